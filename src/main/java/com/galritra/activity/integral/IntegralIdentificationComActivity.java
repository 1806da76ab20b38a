/*
 * Shows the user's score next to a button that opens the certification screen. Each resume starts
 * GetMyScore, which fetches the score for the logged-in user on a worker thread and posts it as a
 * String in a MYSCORE message. mHandler hides the progress dialog and writes the score into
 * int_invfri_jf when the message carries one.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.cominfo.CertificationADActivity;
import com.galritra.global.GalriTraCommon;

public class IntegralIdentificationComActivity extends GalritraBaseSwipeActivity {
	private Button int_cer_btn;
	private Context mContext = this;
	private TextView int_invfri_jf;
	/**
	 * Message code shared by the worker thread and mHandler; mHandler ignores any other code.
	 */
	private final int MYSCORE = 9000;

	@Override
	protected void initView() {
		int_invfri_jf = (TextView) findViewById(R.id.int_invfri_jf);
		int_cer_btn = (Button) findViewById(R.id.int_cer_btn);
		int_cer_btn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.int_cer_btn) {
				Intent intent = new Intent(mContext,
						CertificationADActivity.class);
				startActivity(intent);
			}

		}
	};

	@Override
	protected int mainLayout() {
		return R.layout.integra_certification_main;
	}

	@Override
	protected void onResume() {
		GetMyScore();
		super.onResume();
	}

	private void GetMyScore() {
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = MYSCORE;
					msg.obj = GalriTraCommon.getGalriTraInfo().GetMyScore(
							getLoginInfo().userID);
					// Sent when the fetch succeeds. If it throws, an empty message is posted so
					// the progress dialog still closes.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MYSCORE);
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == MYSCORE) {
				hideProgressDialog();
				// A failed fetch posts an empty message with no obj, so the score label keeps its
				// previous text.
				if (message.obj != null) {
					int_invfri_jf.setText((String) message.obj);
				}
			}
		}
	};
}
