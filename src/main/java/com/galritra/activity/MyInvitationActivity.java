/*
 * Shows the user's invitation code, which is their user ID, on a button and offers four actions:
 * copy the code to the clipboard, open the rules page in a web activity, open the invitation
 * record list, or share an invitation link built from the user ID and language. initVoid uses the
 * views that initView looks up, so it depends on initView having run first.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的邀请码
 */
public class MyInvitationActivity extends GalritraBaseSwipeActivity implements
		View.OnClickListener {
	private Context context = this;
	private ImageView my_invitation_icon;
	private TextView my_invitation_rules_txt;
	private Button invitation_btn, my_invitation_how, my_invitation_money;

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected int mainLayout() {
		return R.layout.my_invitation_main;
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.my_invitation);
		my_invitation_icon = (ImageView) findViewById(R.id.my_invitation_icon);
		my_invitation_rules_txt = (TextView) findViewById(R.id.my_invitation_rules_txt);
		invitation_btn = (Button) findViewById(R.id.invitation_btn);
		my_invitation_how = (Button) findViewById(R.id.my_invitation_how);//邀请记录
		my_invitation_money = (Button) findViewById(R.id.my_invitation_money);
	}

	@Override
	protected void initVoid() {
		// The banner height scales with screen width; for example, a width of 750 gives
		// 750*500/750 = 500 px, with integer division truncating.
		my_invitation_icon
				.getLayoutParams()
				.height =
						(ScreenUtils.getScreenWidth() * 500) / (640 + 110);
		my_invitation_rules_txt.setText(Html
				.fromHtml(getString(R.string.my_invitation_rules)));
		// The button shows the label followed by the user ID, and the same ID is what gets copied
		// when it is tapped.
		invitation_btn.setText(getString(R.string.my_invitation_code) + ":"
				+ getLoginInfo().userID);

		my_invitation_rules_txt.setOnClickListener(this);
		invitation_btn.setOnClickListener(this);
		my_invitation_how.setOnClickListener(this);
		my_invitation_money.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitation_btn:

			copy(getLoginInfo().userID,
					context);
			break;
		case R.id.my_invitation_rules_txt://邀请规则
			Intent i = new Intent(context, ShowByGetUrlAndNameActivity.class);
			// The rules page gets the app's current language as a query parameter.
			i.putExtra(
					"url",
					"https://invite.example//ScoreAbout/InviteRule?lang="+ GalriTraCommon.getLanguage());
			startActivity(i);
			break;
		case R.id.my_invitation_how://邀请记录
			Intent recordIntent = new Intent(context, MyInvitationRecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.my_invitation_money://分享邀请链接
			// The link carries the user ID and language, and the shared text is the label, a
			// space, then the URL.
			String urlStr = "https://portal.example//share/Invitation?UserId="+ getLoginInfo().userID+"&Lan="+GalriTraCommon.getLanguage();
			center.helper.shareinfo(urlStr, getResources().getString(R.string.my_invitation_share)+" "+urlStr);
			break;
		default:
			break;
		}
	}

	// 复制内容到剪切板
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The trimmed text is placed on the clipboard through the text-only ClipboardManager.
		cmb.setText(content.trim());
		String string = getString(R.string.information_copy_ok);
		// The dialog and timer are kept in fields so the TimerTask can reach them later.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		AlertDialogUtil.setNoButNoTitleAndTextAlert(dialog, string);
		timer = new Timer();
		// After 2000 ms the task runs on the timer's own thread, cancels the timer and dismisses
		// the confirmation dialog.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				dialog.dismiss();
			}
		}, 2000);
		// Nothing in this class re-enables the button, so the code can be copied once per visit to
		// this screen.
		invitation_btn.setEnabled(false);
	}

	private Timer timer;
	private AlertDialog dialog;
}
