/*
 * Screen for an incoming translator request. It wakes the device and keeps the screen on, rings,
 * and shows the requesting user from the NotifiyVo extra. Accepting or rejecting sends a notice on
 * an AsyncTask and closes the screen. If nothing is chosen, a one-minute timer stops the ring and
 * closes it. The wake lock taken in onCreate and the ring are released in onDestroy.
 */
package com.galritra;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.audio.RingUtil;
import com.galritra.entity.Login;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.widget.CircleImageView;

public class TranslatorAcceptActivity extends OChatBaseActivity implements View.OnClickListener{

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	private Context context;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private View submit_btn;
	private View reject_btn;
	private CircleImageView head_img;
	private TextView username_text;
	private TextView text_1;
	private TextView text_2;
	private NotifiyVo notifiyVo;
	/**
	 * Created on the main thread; it only runs the timeout below.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translator_accept);
		setNavigationTitle(R.string.invite_translator);
		context = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// These flags turn the screen on bright even when it was off. The lock is held until
		// onDestroy releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GalriTra");
		wakeLock.acquire();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		RingUtil.getInstance().start(StringsApp.getInstance());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RingUtil.getInstance().close();
				TranslatorAcceptActivity.this.finish();
			}
		}, 1*60*1000);
		// May be null; the view setup and every notice send check for that.
		notifiyVo = (NotifiyVo) getIntent().getSerializableExtra("translator_receve_quest");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The ring is closed before the base teardown, and the wake lock taken in onCreate is
		// released last.
		RingUtil.getInstance().close();
		super.onDestroy();
		wakeLock.release();
	}

	private void initViews(){
		submit_btn = findViewById(R.id.trans_accept_submit);
		reject_btn = findViewById(R.id.trans_accept_reject);
		head_img = (CircleImageView)findViewById(R.id.trans_accept_header);
		username_text = (TextView)findViewById(R.id.trans_accept_username);
		text_1 = (TextView)findViewById(R.id.trans_accept_text_1);
		text_2 = (TextView)findViewById(R.id.trans_accept_text_2);

		// Empty or null fields keep the layout's defaults. text_2 changes only for types 91 and
		// 93: 91 shows the content as it is, and 93 puts it into the chat_with_who format.
		if(notifiyVo != null && notifiyVo.getUser() != null){
			if(!StringHelper.isNullOrEmpty(notifiyVo.getUser().userFace)){
				head_img.setRemoteImageURL(notifiyVo.getUser().userFace);
			}
			if(!StringHelper.isNullOrEmpty(notifiyVo.getUser().userName)){
				username_text.setText(notifiyVo.getUser().userName);
			}
			if(!StringHelper.isNullOrEmpty(notifiyVo.getContent()) && notifiyVo.getType() == 91){
				text_2.setText(notifiyVo.getContent());
			}
			if(!StringHelper.isNullOrEmpty(notifiyVo.getContent()) && notifiyVo.getType() == 93){
				text_2.setText(String.format(getString(R.string.chat_with_who),notifiyVo.getContent()));
			}
		}

		submit_btn.setOnClickListener(this);
		reject_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.trans_accept_submit) {
			// The accept handler skips the notice when no request user is present. The activity
			// finishes once the notice call returns, whether it succeeded or failed.
			new AsyncTask<Object,Object,GalriTraState>() {
				@Override
				protected GalriTraState doInBackground(Object... params) {
					GalriTraState galriTraState = null;
					try {
						// 92: accept the translator request
						if (notifiyVo != null && notifiyVo.getUser() != null) {
							galriTraState = GalriTraCommon.getGalriTraInfo().sendNotice(notifiyVo.getUser().uid,"",92);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					return galriTraState;
				}

				@Override
				protected void onPostExecute(GalriTraState galriTraState) {
					// The returned state is not checked; the screen closes either way.
					finish();
				}
			}.execute();
		} else if (id == R.id.trans_accept_reject) {
			showCancleDialog(context);
		}
	}

	/**
	 * Reuses the five-button long-click layout. btn1 is made invisible, so it still takes its
	 * space, and btn5 is gone. btn2 sends reason "1", btn3 sends reason "2", and btn4 only closes
	 * the sheet.
	 */
	private void showCancleDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.chat_detail_longclick_dialog, null);
		ll.setMinimumWidth(10000);
		TextView promt = (TextView) ll.findViewById(R.id.prmopt);
		promt.setText(getString(R.string.is_sure_to_forward));
		View view1 = ll.findViewById(R.id.btn1);
		Button btnOk = (Button) ll.findViewById(R.id.btn2);
		Button btnCancel3 = (Button) ll.findViewById(R.id.btn3);
		Button btnCancel = (Button) ll.findViewById(R.id.btn4);
		Button view2 = (Button) ll.findViewById(R.id.btn5);
		btnOk.setText(getString(R.string.busy_now));
		btnCancel3.setText(getString(R.string.other_reson));
		btnCancel.setText(getString(R.string.cancel));
		view1.setVisibility(View.INVISIBLE);
		btnOk.setVisibility(View.VISIBLE);
		btnCancel3.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		view2.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AsyncTask<Object,Object,GalriTraState>() {
					@Override
					protected GalriTraState doInBackground(Object... params) {
						GalriTraState galriTraState = null;
						try {
							// 94: reject the translator request, reason "1" (busy)
							if (notifiyVo != null && notifiyVo.getUser() != null) {
								galriTraState = GalriTraCommon.getGalriTraInfo().sendNotice(notifiyVo.getUser().uid,"1",94);
							}
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
						return galriTraState;
					}

					@Override
					protected void onPostExecute(GalriTraState galriTraState) {
						finish();
					}
				}.execute();
				// The sheet closes and the activity finishes right away without waiting for the
				// notice. The AsyncTask keeps running on its own, and its onPostExecute calls
				// finish again later.
				dialog.dismiss();
				TranslatorAcceptActivity.this.finish();
			}
		});
		btnCancel3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AsyncTask<Object,Object,GalriTraState>() {
					@Override
					protected GalriTraState doInBackground(Object... params) {
						GalriTraState galriTraState = null;
						try {
							// 94: reject the translator request, reason "2" (other)
							if (notifiyVo != null && notifiyVo.getUser() != null) {
								galriTraState = GalriTraCommon.getGalriTraInfo().sendNotice(notifiyVo.getUser().uid,"2",94);
							}
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
						return galriTraState;
					}

					@Override
					protected void onPostExecute(GalriTraState galriTraState) {
						finish();
					}
				}.execute();
				dialog.dismiss();
				TranslatorAcceptActivity.this.finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Same bottom-anchored, full-width placement as the other confirmation sheets.
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(ll);
		dialog.show();
	}

}
