/*
 * Shows a wallet withdrawal form with the two balances passed in as "USD" and "CNY" intent extras,
 * an amount field, a currency choice and the user's bank details. onCreate builds the views and
 * then calls GetBankInfo. Its background thread stores the raw response in Data and signals
 * handler, which parses it into entry and fills the bank rows on the main thread. The submit
 * handler checks the amount against the minimum and the selected balance. It moves on to
 * MyWalletWithConfirmActivity only once entry has been loaded, passing along the bank fields and
 * the amount.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.entity.OstateEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

/**
 * 钱包提现Activity
 */
public class MyWalletWithOhterActivity extends SwipeBackActivity {
	private Context mContext = this;

	private EditText walletmin_et;// 提现金额
	private TextView moneywallet_rmb;// 钱包余额
	private TextView moneywallet_usa;// 钱包余额
	private Button wallet_submit;// 确定提现
	private RadioGroup wallet_money_rg;// 账户类型
	private TextView change_bankcard;// 更改银行卡
	private TextView wallet_name;// 开户人姓名
	private TextView wallet_bankname;// 开户银行
	private TextView wallet_bankcard;// 银行卡号
	private TextView wallet_swift_tv;// SWIFT／国际代码
	private TextView wallet_swift;
	/**
	 * Raw bank-info response, written by the worker thread in GetBankInfo and read by handler
	 * after message 0.
	 */
	private String Data;
	/**
	 * Currency of the withdrawal; stays "USD" until the radio group reports a change, and decides
	 * which balance the amount is checked against.
	 */
	private String CurrencyType = "USD";
	/**
	 * Parsed bank details; null until a response with code 0 arrives, and submit does not continue
	 * to confirmation while it is null.
	 */
	private WalletEntry entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletwithohter_main);
		setNavigationTitle(R.string.withdraw);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		initView();
		// Bank details load asynchronously, so their rows stay empty until handler receives
		// message 0.
		GetBankInfo();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	private void initView() {// 初始化控件
		wallet_money_rg = (RadioGroup) findViewById(R.id.wallet_money_rg);
		moneywallet_usa = (TextView) findViewById(R.id.moneywallet_usa);
		// Both balances come from the launching intent's extras and are reused by the submit
		// checks and the change-card screen.
		moneywallet_usa.setText(String.format(
				getResources().getString(R.string.moneywallet),
				getIntent().getStringExtra("USD")));
		moneywallet_rmb = (TextView) findViewById(R.id.moneywallet_rmb);
		moneywallet_rmb.setText(String.format(
				getResources().getString(R.string.moneywallet),
				getIntent().getStringExtra("CNY")));
		walletmin_et = (EditText) findViewById(R.id.walletmin_et);
		walletmin_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two decimal places: for "12.345" the dot is at index 2 and 6 - 1 -
				// 2 = 3 > 2, so the text is cut to subSequence(0, 5) = "12.34" and the cursor
				// moves to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(
										0,
										s.toString().indexOf(".")
												+ 3);
						walletmin_et.setText(s);
						walletmin_et.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					walletmin_et.setText(s);
					walletmin_et.setSelection(2);
				}
				// A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
				// is left alone.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						walletmin_et.setText(s.subSequence(0, 1));
						walletmin_et.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		change_bankcard = (TextView) findViewById(R.id.change_bankcard);
		change_bankcard.setOnClickListener(onClickListener);// 更改银行卡
		// Styles the whole label like a link: underlined, blue and italic.
		setstyle(0, change_bankcard.length());
		wallet_name = (TextView) findViewById(R.id.wallet_name);
		wallet_bankname = (TextView) findViewById(R.id.wallet_bankname);
		wallet_bankcard = (TextView) findViewById(R.id.wallet_bankcard);
		wallet_swift_tv = (TextView) findViewById(R.id.wallet_swift_tv);
		wallet_swift = (TextView) findViewById(R.id.wallet_swift);
		// 确定
		wallet_submit = (Button) findViewById(R.id.wallet_submit);
		wallet_submit.setOnClickListener(onClickListener);
		wallet_money_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Switches the currency and colours the chosen balance with back_red and
						// the other with result_view.
						if (checkedId == R.id.wallet_money_one) {
							CurrencyType = "USD";
							moneywallet_usa.setTextColor(getResources()
									.getColor(R.color.back_red));
							moneywallet_rmb.setTextColor(getResources()
									.getColor(R.color.result_view));
						} else {
							CurrencyType = "CNY";
							moneywallet_rmb.setTextColor(getResources()
									.getColor(R.color.back_red));
							moneywallet_usa.setTextColor(getResources()
									.getColor(R.color.result_view));
						}
					}
				});
	}

	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mContext, PayLimitActivity.class));
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wallet_submit:// 确定
				// Checks run in order. An empty amount or one below 100 shows walletminmsg. Then
				// the amount is compared only with the balance of the selected currency: with
				// CurrencyType "USD", a "USD" extra of "250" and an input of "300", wallettxdymsg
				// is shown even if the CNY balance is larger.
				if (StringHelper.isNullOrEmpty(walletmin_et.getText()
						.toString())
						|| Double.parseDouble(walletmin_et.getText()
								.toString()) < 100) {
					showToast(getResources().getString(R.string.walletminmsg));
				} else if (Double.parseDouble(walletmin_et.getText().toString()) > Double
						.parseDouble(getIntent().getStringExtra("USD"))
						&& CurrencyType.equals("USD")) {
					showToast(getResources().getString(R.string.wallettxdymsg));
				} else if (Double.parseDouble(walletmin_et.getText().toString()) > Double
						.parseDouble(getIntent().getStringExtra("CNY"))
						&& CurrencyType.equals("CNY")) {
					showToast(getResources().getString(R.string.wallettxdymsg));
				} else if (entry == null) {
					// Bank info is not loaded yet, so it is requested again.
					GetBankInfo();
				} else {// 下一步确认信息
					// This screen is closed before the confirmation screen opens, so going back
					// from there does not return here.
					finish();
					Intent intent = new Intent(mContext,
							MyWalletWithConfirmActivity.class);
					intent.putExtra("CurrencyType", CurrencyType);
					intent.putExtra("BankInfoID", entry.getBankInfoID());
					intent.putExtra("CardholderName",
							entry.getCardholderName());
					intent.putExtra("BankName", entry.getBankName());
					intent.putExtra("BankCard", entry.getBankCard());
					intent.putExtra("SWIFTIDP", entry.getSWIFTIDP());
					intent.putExtra("money", walletmin_et.getText().toString());
					startActivity(intent);
				}
				break;
			case R.id.change_bankcard:// 更改银行卡
				// Forwards both balances so the change-card screen can carry them on.
				Intent intent = new Intent(mContext,
						MyWalletWithdrawalActivity.class);
				intent.putExtra("USD", getIntent().getStringExtra("USD"));
				intent.putExtra("CNY", getIntent().getStringExtra("CNY"));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Applies underline, blue_color and italic spans over [start, end) of change_bankcard's
	 * current text and sets the styled text back.
	 */
	public void setstyle(int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(
				change_bankcard.getText().toString());
		style.setSpan(new UnderlineSpan(), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		change_bankcard.setText(style);
	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * handleMessage can update views, unlike the worker thread that sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// When Data is null or empty the message is ignored and the rows keep their
				// previous text.
				if (!StringHelper.isNullOrEmpty(Data)) {
					try {
						OstateEntity ostate = OstateEntity.getOstateEntity(
								Data, new WalletEntry());
						// Code 0 means success, and obj holds the WalletEntry passed in as the
						// parsing template; any other code shows the server message if there is
						// one.
						if (ostate.code == 0) {
							entry = (WalletEntry) ostate.obj;
							wallet_name.setText(entry.getCardholderName());
							wallet_bankname.setText(entry.getBankName());
							wallet_bankcard.setText(entry.getBankCard());
							// The SWIFT label and value are hidden or shown together, depending on
							// whether the entry has a SWIFT code.
							if (StringHelper.isNullOrEmpty(entry.getSWIFTIDP())) {
								wallet_swift_tv.setVisibility(View.GONE);
								wallet_swift.setVisibility(View.GONE);
							} else {
								wallet_swift_tv.setVisibility(View.VISIBLE);
								wallet_swift.setVisibility(View.VISIBLE);
								wallet_swift.setText(entry.getSWIFTIDP());
							}
						} else {
							if (!StringHelper.isNullOrEmpty(ostate.message)) {
								showToast(ostate.message);
							}
						}
						hideProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressDialog();
					}
				}
			}
		}
	};

	/** 获取银行信息 **/
	private void GetBankInfo() {
		// The request runs off the main thread. Message 0 is sent even after an exception, in
		// which case Data keeps whatever it held before.
		new Thread() {
			@Override
			public void run() {
				try {
					Data = GalriTraCommon.getGalriTraInfo().GetBankInfo(
							getLoginInfo().userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
