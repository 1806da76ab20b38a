/*
 * Shows the user's points hub. Each time the screen resumes, it fetches the points summary for the
 * logged-in user on a background thread, stores the raw reply in Data and posts INTEGRALGET to
 * handler. handler parses the reply on the main thread into entry and fills the view: the total
 * goes into integral_singin_jf, and the complete-profile and certification tiles are disabled when
 * their server flags are 1. The click listener reads entry when it opens the invite and present
 * screens, so those extras are added only after a fetch has succeeded.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.IntegralGetEntity;
import com.galritra.entity.OstateEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

public class IntegralFairylandActivity extends GalritraBaseSwipeActivity {
	private LinearLayout integral_record_lay;
	private Context context = this;
	private static final int INTEGRALGET = 1;
	/**
	 * Raw server reply, written by the worker thread and read by handler after INTEGRALGET
	 * arrives; the message post orders the write before the read.
	 */
	private String Data;
	/**
	 * Last parsed points summary. It stays null until a fetch returns code 0 with a body, and each
	 * later successful fetch replaces it.
	 */
	private IntegralGetEntity entry;
	private ImageView integral_singin_im;
	private ImageView integral_invitefriends_im;
	private ImageView integral_perfmation_im;
	private ImageView integral_certification_im;
	private ImageView integral_exchange_im;
	private ImageView integral_luckydraw_im;
	private ImageView integral_examplesof_im;
	private TextView integral_singin_jf;
	private TextView integral_certification_off;
	private TextView integral_perfmation_off;
	@Override
	protected void initView() {
		this.setNavigationTitle(getString(R.string.exchange_fairyland_title));
		this.setNavRightBtnVisibility(View.VISIBLE);
		this.setNavRightBtnImageRes(R.drawable.integral_reght_icon);

		integral_record_lay = (LinearLayout) findViewById(R.id.integral_record_lay);
		integral_record_lay.setOnClickListener(onClickListener);
		integral_singin_im = (ImageView) findViewById(R.id.integral_singin_im);
		integral_singin_im.setOnClickListener(onClickListener);
		integral_invitefriends_im = (ImageView) findViewById(R.id.integral_invitefriends_im);
		integral_invitefriends_im.setOnClickListener(onClickListener);
		integral_perfmation_im = (ImageView) findViewById(R.id.integral_perfmation_im);
		integral_perfmation_im.setOnClickListener(onClickListener);
		integral_certification_im = (ImageView) findViewById(R.id.integral_certification_im);
		integral_certification_im.setOnClickListener(onClickListener);
		integral_exchange_im = (ImageView) findViewById(R.id.integral_exchange_im);
		integral_exchange_im.setOnClickListener(onClickListener);
		integral_luckydraw_im = (ImageView) findViewById(R.id.integral_luckydraw_im);
		integral_luckydraw_im.setOnClickListener(onClickListener);
		integral_examplesof_im = (ImageView) findViewById(R.id.integral_examplesof_im);
		integral_examplesof_im.setOnClickListener(onClickListener);
		integral_certification_off = (TextView) findViewById(R.id.integral_certification_off);
		integral_perfmation_off = (TextView) findViewById(R.id.integral_perfmation_off);
		integral_singin_jf = (TextView) findViewById(R.id.integral_singin_jf);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.integral_singin_im) {
				Intent intent = new Intent(context, IntegralSignInActivity.class);
				startActivity(intent);

			} else if (id == R.id.integral_invitefriends_im) {
				Intent intent = new Intent(context,
						IntegralInviteFriendActivity.class);
				// Before the first successful fetch entry is null, so the invite screen gets no
				// "Integral" extra; otherwise the total is sent as a string, e.g. a total of 120
				// becomes "120".
				if (entry != null)
				intent.putExtra("Integral", entry.getTotal() + "");
				startActivity(intent);

			} else if (id == R.id.integral_perfmation_im) {
				Intent intent = new Intent(context,
						IntegralCompleteInfoActivity.class);
				startActivity(intent);

			} else if (id == R.id.integral_certification_im) {
				Intent intent = new Intent(context,
						IntegralIdentificationComActivity.class);
				startActivity(intent);

			} else if (id == R.id.integral_record_lay) {
				Intent intent = new Intent(context,
						IntegralRecordActivity.class);
				startActivity(intent);

			} else if (id == R.id.integral_exchange_im) {
			} else if (id == R.id.integral_luckydraw_im) {
				Intent intentsxg = new Intent(context,
						ShowByGetUrlAndNameActivity.class);
				// The lottery page URL carries the logged-in user ID and the current language code
				// as query parameters.
				intentsxg
						.putExtra(
								"url",
								"https://api.example//Lottery/index?UserID="
										+ getLoginInfo().userID
										+ "&lan="
										+ GalriTraCommon.getLanguage());
				startActivity(intentsxg);

			} else if (id == R.id.integral_examplesof_im) {
				Intent intent = new Intent(context,
						IntegralPresentFriendActivity.class);
				// Unlike the invite branch, the total goes under "count" as getTotal returns it,
				// with no string conversion.
				if (entry != null)
				intent.putExtra("count", entry.getTotal());
				startActivity(intent);

			}
		}
	};

	@Override
	protected void onResume() {
		GetIntegra();
		super.onResume();
	}

	@Override
	protected void onNavRightBtnClick() {
		Intent sxg_twoactivity = new Intent(this, ShowByGetUrlAndNameActivity.class);
		sxg_twoactivity.putExtra("url", "https://api.example//ScoreAbout/ScoreRule?lang=" + GalriTraCommon.getLanguage());
		this.startActivity(sxg_twoactivity);
	}

	@Override
	protected int mainLayout() {
		return R.layout.integralfairyland_main;
	}

	/**
	 * Shows a progress dialog, then runs the network call off the main thread. The message is
	 * posted even when the call throws, so handler always gets to hide the dialog.
	 */
	private void GetIntegra() {
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			@Override
			public void run() {
				try {
					Data = GalriTraCommon.getGalriTraInfo().GetIntegra(
							getLoginInfo().userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(INTEGRALGET);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		// Runs on the main thread; it hides the dialog first and parses only when Data is
		// non-empty.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INTEGRALGET) {
				hideProgressDialog();
				if (!StringHelper.isNullOrEmpty(Data)) {
					try {
						OstateEntity osEntity = OstateEntity
								.getOstateEntity(Data, new IntegralGetEntity());
						// Code 0 means success; any other code shows the server message as a toast
						// when one is present.
						if (osEntity.code == 0) {
							entry = (IntegralGetEntity) osEntity.obj;
							if (entry != null) {
								integral_singin_jf.setText(entry.getTotal() + "");
								// A flag of 1 disables the tile and shows its "off" label; other
								// values leave the tile unchanged.
								if (entry.getIsCompleteData() == 1) {
									integral_perfmation_im.setEnabled(false);
									integral_perfmation_off
											.setVisibility(View.VISIBLE);
								}
								if (entry.getIsVip() == 1) {
									integral_certification_im.setEnabled(false);
									integral_certification_off
											.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (!StringHelper.isNullOrEmpty(osEntity.message)) {
								showToast(osEntity.message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressDialog();
					}
				}
			}
		};
	};

}
