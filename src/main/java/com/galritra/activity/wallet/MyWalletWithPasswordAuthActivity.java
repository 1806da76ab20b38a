/*
 * Asks for the wallet payment password and reports the result to the caller. The
 * SecurityPasswordEditText drives the submit button: a completed entry stores the digits in
 * password and enables it, and a deletion disables it. Submitting sends changeWalletPassword with
 * operation 3 on an io thread and handles the reply on the main thread. Code 0 returns RESULT_OK
 * with "authenticated" set to true, code 1 turns the forgot-password link into an error message,
 * and any other code shows a toast. Both the back key and the navigation back button ask for
 * confirmation before leaving.
 */
package com.galritra.activity.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.SecurityPasswordEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 钱包支付密码验证Activity
 */
public class MyWalletWithPasswordAuthActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
	private Context mContext = this;
	
	private Button wallet_submit;
	private TextView password_wj;//忘记密码
	private SecurityPasswordEditText PasswordEditText;
	
	/**
	 * Holds the last fully entered password; it is set only by onNumCompleted, so it stays empty
	 * until the field has been filled once.
	 */
	private String password = "";
	
	@Override
	protected int mainLayout() {
		
		return  R.layout.walletpasswordauth_main;
	}
	
	@Override
	protected void initView() {
		PasswordEditText = (SecurityPasswordEditText) findViewById(R.id.PasswordEditText);
		password_wj = (TextView) findViewById(R.id.password_wj);
		wallet_submit = (Button) findViewById(R.id.wallet_submit);
	}
	
	@Override
	protected void initVoid() {
		
		setNavigationTitle(R.string.passwordauth);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		
		setstyle(0, password_wj.length());
		
		// Submit stays disabled until the password field reports a complete entry.
		wallet_submit.setEnabled(false);
		
		// Focus goes to the inner edit field so the soft keyboard opened by showSoftInput types
		// into it.
		PasswordEditText.getSecurityEdit().setFocusable(true);
		PasswordEditText.getSecurityEdit().setFocusableInTouchMode(true);
		PasswordEditText.getSecurityEdit().requestFocus();
		
		PasswordEditText.setSecurityEditCompleListener(
				new SecurityPasswordEditText.SecurityEditCompleListener() {
					@Override
					public void onNumCompleted(String passwordEt) {
						password = passwordEt;
						wallet_submit.setEnabled(true);
					}
				});
		
		PasswordEditText.setSecurityEditDeleteListener(
				new SecurityPasswordEditText.SecurityEditDeleteListener() {
					@Override
					public void onDeleteCompleted() {
						// Deleting a digit disables submit again until the entry is complete once
						// more.
						wallet_submit.setEnabled(false);
					}
				});
		
		password_wj.setOnClickListener(this);
		wallet_submit.setOnClickListener(this);
		
		showSoftInput();
	}
	
	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mContext, PayLimitActivity.class));
	}
	
	@Override
	protected void onNavBackBtnClick() {
		// The dialog is shown before AlertDialogUtil fills in the message and buttons; "no" only
		// dismisses it, while "yes" dismisses it and closes the screen.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		AlertDialogUtil.setTowButAndNotitle(dialog,
				getString(R.string.payment_dialog_msg),
				getString(R.string.no_cancel), getString(R.string.yes_confirm),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is redirected to the confirmation dialog and consumed;
		// repeated key events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onNavBackBtnClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removes every "@" from the link text first, then applies underline, blue_color and italic
	 * over [start, end), so callers pass indices that already allow for the removal.
	 */
	public void setstyle(int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(
				password_wj.getText().toString().replace("@",""));
		style.setSpan(new UnderlineSpan(), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password_wj.setText(style);
	}
	
	private void authPassword(String Password) {
		// Submit is disabled while the request is in flight and re-enabled in both the success and
		// the error callback.
		wallet_submit.setEnabled(false);
		showProgressDialog(getString(R.string.footer_loading_text));
		// The request's subscription is added to the inherited compositeSubscription.
		compositeSubscription.add(
				RestAPI.getInstance().galriTraService()
				.changeWalletPassword(
						GalriTraCommon.getUserId(this), null, Password, 3)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Object>>() {
					@Override
					public void call(ResponseData<Object> data) {
						MyWalletWithPasswordAuthActivity.this.hideProgressDialog();
						wallet_submit.setEnabled(true);
						if (data.state.code == 0) {
							// The result reuses the intent this activity was started with, adding
							// "authenticated" set to true.
							Intent intent = getIntent();
							intent.putExtra("authenticated", true);
							setResult(RESULT_OK, intent);
							MyWalletWithPasswordAuthActivity.this.finish();
						} else if (data.state.code == 1) {
							password_wj.setText(Html.fromHtml(getResources().getString(R.string.walletcgcsmsg)));
							// Start is the index of "@" and end is length - 1 because removing "@"
							// shortens the text by one. For "Wrong. @Reset" (length 13, "@" at 7),
							// the styled text is "Wrong. Reset" and the span covers 7..12, which
							// is "Reset".
							setstyle(password_wj.getText().toString().indexOf("@"), password_wj.length() - 1);
						} else {
							showToast(getResources().getString(R.string.wallet_error));
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// On a request error the progress dialog is hidden and submit is
						// re-enabled, with no message shown.
						MyWalletWithPasswordAuthActivity.this.hideProgressDialog();
						wallet_submit.setEnabled(true);
					}
				})
		);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wallet_submit:
				authPassword(password);
				break;
			case R.id.password_wj:
				startActivity(new Intent(mContext, MyWalletResetPasswordActivity.class));
				break;
			default:
				break;
		}
	}
}
