/*
 * The confirm button checks the contact text and the network, then a new thread sends the contact
 * and the remark to the server and stores the raw reply in result. The thread then signals the
 * handler, which closes the progress dialog and parses that reply. Code 0 shows a confirmation and
 * closes the screen; anything else shows the server's message or a general failure.
 */
package com.galritra.activity.regist;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;

/**
 * Password recovery for a user who gets no code: sends a way to reach the user and a remark to
 * the service desk, which answers by hand.
 */
public class ForgetPsNocodeActivity extends GalritraBaseSwipeActivity {
	private static final int SAVE_DONE = 1;
	private EditText contactEdit;
	private EditText remarkEdit;
	private String result;

	@Override
	protected int mainLayout() {
		return R.layout.forget_ps_nocode_layout;
	}

	@Override
	protected void initView() {
		setNavigationTitle(getString(R.string.get_pass));
		contactEdit = (EditText) findViewById(R.id.nocode_contact);
		remarkEdit = (EditText) findViewById(R.id.nocode_remark);
		Button confirmbtn = (Button) findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String contact = contactEdit.getText().toString().trim();
				final String remark = remarkEdit.getText().toString().trim();
				// The contact is required; the remark may be empty.
				if (TextUtils.isEmpty(contact)) {
					showToast(R.string.no_empty);
					return;
				}
				if (!GalriTraCommon.verifyNetwork(ForgetPsNocodeActivity.this)) {
					showToast(R.string.network_error);
					return;
				}
				showProgressDialog(getString(R.string.footer_loading_text));
				new Thread() {
					public void run() {
						try {
							result = GalriTraCommon.getGalriTraInfo().saveForgetPwd(contact, remark);
						} catch (Exception e) {
							e.printStackTrace();
							// A failed call leaves null in result, and the handler is still
							// signalled so the progress dialog closes.
							result = null;
						}
						// The message is sent after result is written, so the handler on the main
						// thread reads the reply that this thread stored.
						handler.sendEmptyMessage(SAVE_DONE);
					}
				}.start();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SAVE_DONE) {
				hideProgressDialog();
				OstateNomalEntity entity = new OstateNomalEntity(result);
				if (entity.code == 0) {
					showToast(R.string.email_back_ok);
					finish();
				} else if (!TextUtils.isEmpty(entity.message)) {
					showToast(entity.message);
				} else {
					showToast(R.string.operate_failed);
				}
			}
		}
	};
}
