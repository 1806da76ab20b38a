/*
 * Shows the invite-a-friend screen: the points total received as the "Integral" extra, and the
 * logged-in user ID as the invitation code. The copy button puts that ID on the clipboard and
 * shows a confirmation dialog that a Timer closes after two seconds. The share button passes a
 * registration link built from the same ID to the shared helper. The navigation button opens the
 * invite rules page in the web view screen.
 */
package com.galritra.activity.integral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class IntegralInviteFriendActivity extends GalritraBaseSwipeActivity {

	private Context context = this;
	private TextView int_invfri_jf;
	private TextView int_invfri_yqm;
	private Button int_invfri_copy;
	private Button int_invfri_share;
	private AlertDialog dialog;
	private Timer timer;

	@Override
	protected void initView() {
		this.setNavigationTitle(getString(R.string.yaoqiang_friend));
		this.setNavRightBtnVisibility(View.VISIBLE);
		this.setNavRightBtnImageRes(R.drawable.integral_reght_icon);
		int_invfri_jf = (TextView) findViewById(R.id.int_invfri_jf);
		// The extra is a String. When the caller had no parsed total the extra is absent,
		// getStringExtra returns null, and the label shows no text.
		int_invfri_jf.setText(getIntent().getStringExtra("Integral"));
		int_invfri_yqm = (TextView) findViewById(R.id.int_invfri_yqm);
		// The invitation code label is filled only when a user ID is present.
		if (getLoginInfo().userID!=null) {
			int_invfri_yqm.setText(getLoginInfo().userID);
		}
		int_invfri_copy = (Button) findViewById(R.id.int_invfri_copy);
		int_invfri_copy.setOnClickListener(onClickListener);
		int_invfri_share = (Button) findViewById(R.id.int_invfri_share);
		int_invfri_share.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.int_invfri_copy) {
				copy(getLoginInfo().userID,
						context);
			} else if (id == R.id.int_invfri_share) {
				GalritraCenter
						.getInstance()
						.helper
						.shareinfo(
								"https://api.example/User/Register?id="
										+ getLoginInfo().userID,
								getResources()
										.getString(R.string.invitation_share)
										+ "https://api.example/User/Register?id="
										+ getLoginInfo().userID);
			}
		}
	};

	@Override
	protected void onNavRightBtnClick() {
		Intent sxg_twoactivity = new Intent(this, ShowByGetUrlAndNameActivity.class);
		sxg_twoactivity.putExtra("url", "https://api.example//ScoreAbout/InviteRule?lang=" + GalriTraCommon.getLanguage());
		this.startActivity(sxg_twoactivity);
	}

	@Override
	protected int mainLayout() {
		return R.layout.integralinvitefriend_main;
	}

	/**
	 * Copies the trimmed user ID, shows the confirmation and schedules its close 2000 ms later.
	 * The copy button is then disabled, so copying again needs a fresh instance of this screen.
	 */
	public void copy(String userID, Context mContext) {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(userID.trim());
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		AlertDialogUtil.setNoButNoTitleAndTextAlert(dialog,
				getString(R.string.information_copy_ok));
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Cancelling from inside the task ends the timer's thread after this one run.
				timer.cancel();
				dialog.dismiss();
			}
		},2000);
		int_invfri_copy.setEnabled(false);
	}
}
