/*
 * Lets the user pick the app language from a list and applies it. A click maps the row to a
 * language index. When the screen was opened from login, the index goes straight to the handler.
 * Otherwise a progress dialog shows while a worker thread sends the matching code through
 * changeAppLang. The handler then applies the language locally and broadcasts it. Finally it
 * either opens the launch screen or closes all activities and opens LoginActivity.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.login.LoginActivity;
import com.galritra.adapter.LanguageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

/**
 * 语言更新类
 */
public class O2oLanguageActivity extends SwipeBackActivity {
	public static final String CAHNGE_LANGUAGE_ACTION = "CAHNGE_LANGUAGE_ACTION";

	private static final String TAG = "O2oLanguageActivity";

	private Spinner mSpinnerSelectLanguageChange;

	// 语言选择
	private ListView ChooseLanList;

	private ImageView rightImageBtn;
	private TextView TitleText;
	private RelativeLayout ImageRight;

	private GalritraCenter center;

	/**
	 * Current language read from GalriTraCommon and handed to LanguageAdapter when the list is
	 * built.
	 */
	private String mlan;

	private final int LANGUAGECHANGESUCCESS = 137;
	private final int LANGUAGECHANGEFAIL = 153;
	/**
	 * Set from the "isFromLogin" intent extra; it skips the server call and makes the handler
	 * return the user to LoginActivity.
	 */
	private boolean isFromLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_chang);
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		center = GalritraCenter.getInstance();
		mlan = GalriTraCommon.getLanguage();

		initContentView();

		ChooseLanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 2 is remapped to index 4, so tapping it sends "vn" and applies language 4;
				// every other row keeps its own position as the index.
				if (position == 2) {
					position = 4;
				}
				// No progress dialog is shown on this path, though the handler still calls
				// hideProgressDialog.
				if (isFromLogin) {
					Message msg = new Message();
					msg.what = LANGUAGECHANGESUCCESS;
					msg.arg1 = position;
					handler.sendMessage(msg);
					return;
				}
				showProgressDialog(getString(R.string.add_more_loading));
				final int language = position;
				new Thread(new Runnable() {

					@Override
					public void run() {
						String lan = "";
						// The index picks only the code sent to the server; the handler receives
						// the same index, not the code.
						switch (language) {

						case 0:
							lan = "zh";
							break;
						case 1:
							lan = "en";
							break;
						case 2:
							lan = "ru";
							break;
						case 3:
							lan = "ar";
							break;
						case 4:
							lan = "vn";
							break;
						case 5:
							lan = "de";
							break;
						case 6:
							lan = "pl";
							break;
						case 7:
							lan = "br";
							break;
						case 8:
							lan = "fa";
							break;
						}
						// Any exception from changeAppLang is printed and dropped, and the success
						// message is still sent, so the local switch happens regardless of the
						// server call.
						try {
							GalriTraCommon.getGalriTraInfo().changeAppLang(
									GalriTraCommon.getUserId(O2oLanguageActivity.this),
									lan);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = LANGUAGECHANGESUCCESS;
						msg.arg1 = language;
						handler.sendMessage(msg);
					}
				}).start();

			}

		});

	}

	protected boolean isLoginRequired() {
		return false;
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case LANGUAGECHANGESUCCESS:
				// 切换语言后跳转
				languageChange(msg.arg1);
				// Not from login and with no "lan" extra, the launch activity opens, and its
				// onResume forwards to the main screen; in every other case all activities are
				// closed and login opens.
				if (!isFromLogin && StringHelper.isNullOrEmpty(getIntent().getStringExtra("lan"))) {
					Intent intent = new Intent(O2oLanguageActivity.this,
							GalritraLaunchMainActivity.class);
					startActivity(intent);
				} else {
					StringsApp.getInstance().finishAll(true);
					Intent intent = new Intent(O2oLanguageActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case LANGUAGECHANGEFAIL:
				showToast(R.string.operate_failed);
				break;
			}
		};
	};

	protected void initContentView() {

		TitleText = (TextView) findViewById(R.id.nav_header_title);
		TitleText.setText(getString(R.string.language_change));

		ImageRight = (RelativeLayout) findViewById(R.id.nav_header_right_btn);
		ImageRight.setVisibility(View.VISIBLE);
		rightImageBtn = (ImageView) findViewById(R.id.nav_header_right_btn_image);
		ChooseLanList = (ListView) findViewById(R.id.language_change);

		final LanguageAdapter adapter = new LanguageAdapter(
				O2oLanguageActivity.this, mlan);
		ChooseLanList.setAdapter(adapter);

	}

	// 切换语言并通知服务
	protected void languageChange(int Language) {
		// Applies the language locally first, then broadcasts the index under "Language" with this
		// action for any receivers registered for it.
		StringsApp.getInstance().languageChange(Language, true);
		Intent intent = new Intent(
				"LANGUAGEACTIVITY_CHANG_LANGUAGE_FORSERVICES");
		intent.putExtra("Language", Language);// 传递选中语言
		sendBroadcast(intent);
	}

	@Override
	protected void onNavRightBtnClick() {

	}

}
