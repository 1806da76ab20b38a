/*
 * Walks the user through changing the wallet trade password in three entry boxes. The old password
 * is checked on the server as soon as it is complete (change type 3), and only success unlocks the
 * new-password box. A new password equal to the old one is rejected locally, and the confirmation
 * box enables submit only on an exact match. Submit sends both passwords with change type 1 and
 * closes the screen on success. Deleting in an earlier box disables and clears the later ones, so
 * the boxes are always filled in order.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.SecurityPasswordEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWalletChangePasswordActivity extends SwipeBackActivity {
	private Button wallet_submit;
	private Context mcontext = MyWalletChangePasswordActivity.this;
	private TextView password_wj_old, password_wj_new, password_wj_new_conf;
	/**
	 * oldpassword is stored when the old box completes, before the server has verified it.
	 * newpassword is stored only when the new box differs from the old value.
	 */
	private String newpassword, oldpassword;
	private SecurityPasswordEditText PasswordEditTextold, PasswordEditTextnew,
			PasswordEditTextnewconf;

	private Subscription mSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletchangepw_main_lay);
		setNavigationTitle(R.string.walleteditpw);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		initView();
	}

	private void initView() {
		wallet_submit = (Button) findViewById(R.id.wallet_submit);
		wallet_submit.setEnabled(false);
		wallet_submit.setOnClickListener(onClickListener);
		password_wj_old = (TextView) findViewById(R.id.password_wj_old);
		password_wj_new = (TextView) findViewById(R.id.password_wj_new);
		password_wj_new_conf = (TextView) findViewById(R.id.password_wj_new_conf);
		PasswordEditTextold = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextold);
		PasswordEditTextnew = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextnew);
		PasswordEditTextnewconf = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextnewconf);
		// The later boxes start disabled and unhighlighted; only a successful type-3 check in the
		// response handler enables the new box.
		PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
		PasswordEditTextnewconf.setBG(false);
		PasswordEditTextnew.getSecurityEdit().setEnabled(false);
		PasswordEditTextnew.setBG(false);

		PasswordEditTextold
				.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
					@Override
					public void onNumCompleted(String password) {
						// 检验原密码
						oldpassword = password;
						// Verification sends an empty old password and the typed one in the
						// new-password slot with type 3; the response handler decides whether the
						// next box unlocks.
						ChangeSetTradePassword("", password, 3);
					}
				});
		PasswordEditTextold
				.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {
					@Override
					public void onDeleteCompleted() {
						PasswordEditTextnew.getSecurityEdit().setEnabled(false);
						PasswordEditTextnew.setBG(false);
						PasswordEditTextnew.clearSecurityEdit();
						PasswordEditTextnewconf.getSecurityEdit().setEnabled(
								false);
						PasswordEditTextnewconf.setBG(false);
						PasswordEditTextnewconf.clearSecurityEdit();
						wallet_submit.setEnabled(false);
					}
				});
		PasswordEditTextnew
				.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
					@Override
					public void onNumCompleted(String password) {
						// oldpassword is already set here, because this box can only be enabled
						// after the old box completed and passed verification.
						if (oldpassword.equals(password)) {
							password_wj_new.setVisibility(View.VISIBLE);
							
							PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
							PasswordEditTextnewconf.setBG(false);
						}else{
							password_wj_new.setVisibility(View.INVISIBLE);
							PasswordEditTextnewconf.getSecurityEdit().setEnabled(true);
							PasswordEditTextnewconf.setBG(true);
							newpassword = password;
						}
					}
				});
		PasswordEditTextnew
				.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {
					@Override
					public void onDeleteCompleted() {
						PasswordEditTextnewconf.getSecurityEdit().setEnabled(
								false);
						PasswordEditTextnewconf.setBG(false);
						PasswordEditTextnewconf.clearSecurityEdit();
						wallet_submit.setEnabled(false);
					}
				});
		PasswordEditTextnewconf
				.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
					@Override
					public void onNumCompleted(String password) {
						// Submit is enabled only on an exact match. Deleting in the new box
						// afterwards disables submit and clears this box through its delete
						// listener.
						if (password.equals(newpassword)) {
							password_wj_new_conf.setVisibility(View.INVISIBLE);
							wallet_submit.setEnabled(true);
						} else {
							password_wj_new_conf.setVisibility(View.VISIBLE);
							wallet_submit.setEnabled(false);
						}
					}
				});
		PasswordEditTextnewconf
				.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {
					@Override
					public void onDeleteCompleted() {
						// Any deletion here shows the mismatch label and disables submit until the
						// box is completed again.
						password_wj_new_conf.setVisibility(View.VISIBLE);
						wallet_submit.setEnabled(false);
					}
				});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wallet_submit:
				// 提交
				ChangeSetTradePassword(oldpassword, newpassword, 1);
				break;
			// password_wj_old only gets this listener after the server answers code 1, so the
			// reset link is active only from then on.
			case R.id.password_wj_old:
				// 跳到重置密码
				Intent forgetpwwebviewIntent = new Intent(mcontext,
						MyWalletResetPasswordActivity.class);
				startActivity(forgetpwwebviewIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves both verification (type 3) and submission (type 1); the progress dialog is hidden on
	 * both the success and error paths. Code 0 unlocks the new box for type 3, and for other types
	 * shows a success toast and closes. Code 1 turns the old-password hint into a styled reset
	 * link. Other codes show the hint for type 3 and the server's message as a toast otherwise.
	 */
	private void ChangeSetTradePassword(String oldPwd, String newPwd,
			final int changeType) {
		showProgressDialog(getString(R.string.footer_loading_text));

		mSubscription = RestAPI
				.getInstance()
				.galriTraService()
				.changeWalletPassword(GalriTraCommon.getUserId(this), oldPwd,
						newPwd, changeType)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Object>>() {
					@Override
					public void call(ResponseData<Object> responseData) {
						hideProgressDialog();

						if (responseData.state.code == 0) {
							if (changeType == 3) {
								PasswordEditTextnew.getSecurityEdit().setEnabled(true);
								PasswordEditTextnew.setBG(true);
								password_wj_old.setVisibility(View.INVISIBLE);
							} else {
								showToast(getResources().getString(
										R.string.remark_friend_success));
								finish();
							}
						} else if (responseData.state.code == 1) {
							password_wj_old.setVisibility(View.VISIBLE);
							password_wj_old
									.setText(Html
											.fromHtml(getResources()
													.getString(
															R.string.walletcgcsmsg)));
							// Passes the index of "@" in the rendered hint and one less than its
							// length, so the string must contain exactly one "@".
							setstyle(password_wj_old.getText().toString()
									.indexOf("@"), password_wj_old.length() - 1);
							password_wj_old.setOnClickListener(onClickListener);

						} else {
							if (changeType == 3) {
								password_wj_old.setVisibility(View.VISIBLE);
							} else {
								StringsApp.getInstance().showToast(
										responseData.state.message);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
					}
				});
	}

	public void setstyle(int start, int end) {
		String text = password_wj_old.getText().toString();
		text = text.replace("@", "");
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new UnderlineSpan(), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.blue_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password_wj_old.setText(style);
	}
	
	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mcontext, PayLimitActivity.class));
	}

	@Override
	protected void onDestroy() {
		// Stops the last pending request so its response cannot touch views after the activity is
		// gone.
		if (mSubscription != null)
			mSubscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
