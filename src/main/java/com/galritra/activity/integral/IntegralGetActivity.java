/*
 * Shows the earn-points screen. On every resume it fetches the logged-in user's points summary on
 * a background thread and hands the raw reply to handler through the INTEGRALGET message. handler
 * parses it into entry and fills the view: the total with a localized prefix, the disabled state
 * of the complete-profile and certification tiles, and an optional banner image and caption.
 * Tapping the banner opens the points hub, the other tiles open the task screens, and the invite
 * tile forwards entry's total once one has been parsed.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.IntegralGetEntity;
import com.galritra.entity.Login;
import com.galritra.entity.OstateEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

public class IntegralGetActivity extends GalritraBaseSwipeActivity {
	private Context context = this;
	private ImageView integralget_headimg;
	private static final int INTEGRALGET = 1;
	private TextView integralget_headimg_text;
	private TextView integral_num_tv;
	/**
	 * Raw reply from the worker thread, read by handler once INTEGRALGET arrives.
	 */
	private String Data;
	/**
	 * Null until a reply with code 0 and a body has been parsed.
	 */
	private IntegralGetEntity entry;
	private ImageView integral_singin_im;
	private ImageView integral_invitefriends_im;
	private ImageView integral_perfmation_im;
	private ImageView integral_certification_im;
	private TextView integral_certification_off;
	private TextView integral_perfmation_off;
	@Override
	protected void initView() {
		this.setNavigationTitle(getString(R.string.makepoints));
		this.setNavRightBtnVisibility(View.VISIBLE);
		this.setNavRightBtnImageRes(R.drawable.integral_reght_icon);
		
		integralget_headimg = (ImageView) findViewById(R.id.integralget_headimg);
		integralget_headimg.setOnClickListener(onClickListener);
		integralget_headimg_text = (TextView) findViewById(R.id.integralget_headimg_text);
		integral_num_tv = (TextView) findViewById(R.id.integral_num_tv);
		
		integral_singin_im = (ImageView) findViewById(R.id.integral_singin_im);
		integral_singin_im.setOnClickListener(onClickListener);
		integral_invitefriends_im = (ImageView) findViewById(R.id.integral_invitefriends_im);
		integral_invitefriends_im.setOnClickListener(onClickListener);
		integral_perfmation_im = (ImageView) findViewById(R.id.integral_perfmation_im);
		integral_perfmation_im.setOnClickListener(onClickListener);
		integral_certification_im = (ImageView) findViewById(R.id.integral_certification_im);
		integral_certification_im.setOnClickListener(onClickListener);
		integral_perfmation_off = (TextView) findViewById(R.id.integral_perfmation_off);
		integral_certification_off = (TextView) findViewById(R.id.integral_certification_off);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.integral_singin_im) {
				toActivity(IntegralSignInActivity.class);
			} else if (id == R.id.integral_invitefriends_im) {
				Intent intent = new Intent(context,
						IntegralInviteFriendActivity.class);
				if (entry != null)
				intent.putExtra("Integral", entry.getTotal()+"");
				startActivity(intent);
			} else if (id == R.id.integral_perfmation_im) {
				Intent intent = new Intent(context,
						IntegralCompleteInfoActivity.class);
				startActivity(intent);
			} else if (id == R.id.integral_certification_im) {
				Intent intent = new Intent(context,
						IntegralIdentificationComActivity.class);
				startActivity(intent);
			} else if (id == R.id.integralget_headimg) {
				Intent intent = new Intent(context,
						IntegralFairylandActivity.class);
				startActivity(intent);
		
			}
		}

	};

	@Override
	protected boolean isLoginRequired() {
		// This screen opens without a login, but GetIntegra and the invite branch still read
		// getLoginInfo().userID.
		return false;
	}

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
		return R.layout.integralget_main;
	}

	/**
	 * The message is posted after the try block, so it is sent whether the network call succeeded
	 * or threw, and the progress dialog does not stay open.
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
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INTEGRALGET) {
				hideProgressDialog();
				if (!StringHelper.isNullOrEmpty(Data)) {
					try {
						OstateEntity osEntity = OstateEntity
								.getOstateEntity(Data, new IntegralGetEntity());
						if (osEntity.code == 0) {
							entry = (IntegralGetEntity) osEntity.obj;
							if (entry != null) {
								// Puts the localized label in front of the total, e.g. a label of
								// "My points" and a total of 50 give "My points 50".
								integral_num_tv.setText(getString(R.string.my_integral)+" "+entry.getTotal());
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
								// The banner image and caption change only when the server sends
								// non-empty values; otherwise the layout's own content stays.
								if (!TextUtils.isEmpty(entry.getImg())) {
									GalritraCenter.getInstance().helper
									.setOconnectDefaultImage(
											entry.getImg(),
											integralget_headimg,
											ImageLoader.getInstance(),
											ImageOptionsBuilder
													.getInstance()
													.getProductOptions());
								}
								if (!TextUtils.isEmpty(entry.getText())) {
									integralget_headimg_text.setText(entry.getText());
								}
							}
						} else {
							if (!StringHelper.isNullOrEmpty(osEntity.message)) {
								showToast(osEntity.message);
							}
						}
						// The dialog was already hidden when the message arrived; this line and
						// the catch branch hide it again after parsing.
						hideProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressDialog();
					}
				}
			}
		};
	};

}
