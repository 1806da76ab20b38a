/*
 * Collects bank details for a wallet withdrawal. A worker thread asks the server whether the
 * current country allows cashing and stores the answer in QXtag. Handler message 0 then shows
 * either the bank form (tixiantwo) or tixianone. Three text watchers enable the next button only
 * when the holder, bank name and card number all have text. Tapping it saves the details on
 * another worker thread, and message 1 turns the result, held in galriTraState, into a toast or a
 * move to MyWalletWithOhterActivity. Choosing a country repeats the cashing check, and the help
 * link opens a chat with a fixed user.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

public class MyWalletWithdrawalActivity extends SwipeBackActivity 
{
	/**
	 * Request code for the country picker, matched in onActivityResult.
	 */
	public static final int PROFILE_REGION_REQUEST = 5903;
	
	private Context mContext = this;
	/**
	 * Request code passed when opening ChatMainActivity from the help link.
	 */
	private final int CHATMAIN_RESOULT = 3004;
	private RelativeLayout wdrl_contry_lay;
	private ImageView wdrl_contry_img;
	private TextView wdrl_contry_tv;
	private EditText cardholder_et;
	private EditText bank_et ;
	private EditText cardnum_et;
	private EditText swift_et;
	private LinearLayout swift_lay;
	/**
	 * Result of the last cashing check. The worker thread writes it and the handler reads it. If
	 * the check throws, it is left unchanged, so a failed first check leaves it false and shows
	 * tixianone.
	 */
	private boolean QXtag = false;
	private LinearLayout tixianone;
	private LinearLayout tixiantwo;
	private TextView galritra;
	private Button wallet_next;
	/**
	 * Set by the watchers in isNullEdittext; the next button is enabled only when all three are
	 * true.
	 */
	private boolean hasCardholder = false;
	private boolean hasBankName = false;
	private boolean hasCardNumber = false;
	private Login mLogin;
	private String reslut;
	/**
	 * Result of the last save. It is set to null when the save throws, which message 1 treats as a
	 * silent failure.
	 */
	private GalriTraState galriTraState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_main_lay);
		setNavigationTitle(R.string.add_bank);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		initView();
	}
	
	private void initView() 
	{
		mLogin = GalriTraCommon.getLoginResult(mContext);
		wdrl_contry_img = (ImageView)findViewById(R.id.wdrl_contry_img);
		wdrl_contry_tv = (TextView)findViewById(R.id.wdrl_contry_tv);
		
		// When the stored login record has a country, the flag, name and code are filled in and
		// the cashing check starts at once. Its message is queued to the main thread, so it is
		// handled only after initView has finished finding the panels it shows.
		if(mLogin != null && !StringHelper.isNullOrEmpty(mLogin.userCountryName)){
			wdrl_contry_img.setImageResource(GalritraCenter.getInstance().helper.getImage(mLogin.userCountryName));
			wdrl_contry_tv.setText(mLogin.userCountryName);
			contrycode = mLogin.userCountry;
			CountryIsCashing(contrycode);
		}
		
		wdrl_contry_lay = (RelativeLayout)findViewById(R.id.wdrl_contry_lay);
		wdrl_contry_lay.setOnClickListener(onClickListener);
		
		cardholder_et = (EditText)findViewById(R.id.cardholder_et);
		// Only these three fields get a watcher; the SWIFT field does not affect the next button.
		isNullEdittext(cardholder_et);
		bank_et = (EditText)findViewById(R.id.bank_et);
		isNullEdittext(bank_et);
		cardnum_et = (EditText)findViewById(R.id.cardnum_et);
		isNullEdittext(cardnum_et);
		swift_et = (EditText)findViewById(R.id.swift_et);
		
		tixianone = (LinearLayout)findViewById(R.id.tixianone);
		tixiantwo = (LinearLayout)findViewById(R.id.tixiantwo);
		galritra = (TextView)findViewById(R.id.galritra);
		galritra.setText(getResources().getString(R.string.wallettxerror));
		galritra.setOnClickListener(onClickListener);
		// The "@" in the message marks where setstyle starts the underlined, coloured, italic
		// part.
		setstyle(galritra.getText().toString().indexOf("@"),galritra.length()-1);
		
		wallet_next = (Button)findViewById(R.id.wallet_next);
		// Stays disabled until all three required fields have text.
		wallet_next.setEnabled(false);
		wallet_next.setOnClickListener(onClickListener);
		
		swift_lay = (LinearLayout)findViewById(R.id.swift_lay);
	}

	public void setstyle(int start, int end){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(galritra.getText().toString().replace("@", ""));
        spanBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        spanBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//斜体
        galritra.setText(spanBuilder);
    }
	
	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mContext, PayLimitActivity.class));
	}
	
	/**
	 * Adds a watcher to a required field. The field's id picks which of the three flags to update,
	 * and after each change the button is enabled only if every flag is true. A null field gets no
	 * watcher.
	 */
	private void isNullEdittext(final EditText walletEdittext){
		if(walletEdittext != null){
			walletEdittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					if(walletEdittext.getId() == R.id.cardholder_et){
						if(!StringHelper.isNullOrEmpty(s.toString())){
							hasCardholder = true;
		            	}else{
		            		hasCardholder = false;
		            	}
					}else if(walletEdittext.getId() == R.id.bank_et){
						if(!StringHelper.isNullOrEmpty(s.toString())){
							hasBankName = true;
		            	}else{
		            		hasBankName = false;
		            	}
					}else if(walletEdittext.getId() == R.id.cardnum_et){
						if(!StringHelper.isNullOrEmpty(s.toString())){
							hasCardNumber = true;
		            	}else{
		            		hasCardNumber = false;
		            	}
					}
					wallet_next.setEnabled(hasCardholder&&hasBankName&&hasCardNumber);
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}
	}
	
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.wdrl_contry_lay) {
				Intent countryIntent = new Intent(mContext, CountryListActivity.class);
				countryIntent.putExtra("intent", "14");
				startActivityForResult(countryIntent, PROFILE_REGION_REQUEST);
			} else if (id == R.id.galritra) {
				SQLiteDatabase sdb = DBHelper.getInstance(mContext).getReadableDatabase();
				UserTable ut = new UserTable(sdb);
				// Looks up the user "314152" in the local user table. If it is absent, the record
				// is fetched from the server in an AsyncTask; otherwise the local one is used.
				// Both paths broadcast a session-count reset for that user's uid and then open the
				// chat.
				if(ut.query("314152") == null)
				{
					
					new AsyncTask<Object, Object, LoginResult>() {

						@Override
						protected LoginResult doInBackground(Object... params) {
							try 
							{
								return GalriTraCommon.getGalriTraInfo().searchUserById("314152");
							}
							catch (GalriTraException e) 
							{
								e.printStackTrace();
								return null;
							}
						}

						@Override
						protected void onPostExecute(LoginResult result) {
							// A failed or empty lookup ends here without opening the chat.
							if(result != null && result.mLogin != null)
							{
								Login serviceUser = result.mLogin;
								Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
								intent.putExtra("fromid", serviceUser.uid);
								sendBroadcast(intent);
								Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
								chatIntent.putExtra("data", serviceUser);
								startActivityForResult(chatIntent, CHATMAIN_RESOULT);
							}
						}
					}.execute();
					
					
				}else
				{
					Login serviceUser = ut.query("314152");
					// A local record with groupId 0 or higher is marked as a friend before it is
					// passed to the chat screen.
					if(serviceUser.groupId>=0)serviceUser.isFriend = 1;    
					Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
					intent.putExtra("fromid", serviceUser.uid);
					sendBroadcast(intent);
					Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
					chatIntent.putExtra("data", serviceUser);
					startActivityForResult(chatIntent, CHATMAIN_RESOULT);
				}
				
			} else if (id == R.id.wallet_next) {
				// Handler message 1 closes this dialog once the save thread finishes, whatever the
				// outcome.
				showProgressDialog(getString(R.string.footer_loading_text));
				SaveBankInfo(cardholder_et.getText().toString(), bank_et.getText().toString(), cardnum_et.getText().toString(), 
						swift_et.getText().toString(), contrycode);
			}
		}
	};
	
	/**
	 * Country code sent with the cashing check and with the saved bank details; it comes from the
	 * login record or the picker.
	 */
	private String contrycode;
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 0 follows each cashing check. When cashing is allowed, the bank form is
			// shown, with the SWIFT row hidden only for "CN" or "cn" and shown for every other
			// code.
			if(msg.what == 0)
			{
				hideProgressDialog();
				Log.e("@@@", contrycode);
				if(QXtag){
					if(contrycode.equals("CN") || contrycode.equals("cn")){
						swift_lay.setVisibility(View.GONE);
					}else{
						swift_lay.setVisibility(View.VISIBLE);
					}
					tixianone.setVisibility(View.GONE);
					tixiantwo.setVisibility(View.VISIBLE);
				}else{
					tixianone.setVisibility(View.VISIBLE);
					tixiantwo.setVisibility(View.GONE);
				}
			}else if(msg.what == 1){
				// If the save threw, galriTraState is null; the handler then closes the progress
				// dialog and returns.
				hideProgressDialog();
				if(galriTraState == null){
					return;
				}
				// Code 0 means the details were saved: this screen closes and
				// MyWalletWithOhterActivity opens with the USD and CNY extras this activity was
				// started with. Any other code shows the server's error message.
				if(galriTraState.code == 0){
					showToast(getResources().getString(R.string.add_block_success));
					finish();
					Intent intent = new Intent(mContext, MyWalletWithOhterActivity.class);
					intent.putExtra("USD", getIntent().getStringExtra("USD"));
					intent.putExtra("CNY", getIntent().getStringExtra("CNY"));
					startActivity(intent);
				}else{
					showToast(galriTraState.errorMsg);
				}
			}
		};
	};
	
	/**
	 * Asks the server, off the main thread, whether the country (sent lower-cased) allows cashing.
	 * Message 0 is sent whether or not the call throws, so the progress dialog is always closed
	 * and the panels are redrawn from QXtag.
	 */
	private void CountryIsCashing(final String code){
		new Thread(){
			
			public void run() {
				try {
					QXtag = GalriTraCommon.getGalriTraInfo().CountryIsCashing(
							getLoginInfo().userID,code.toLowerCase());
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	/**
	 * Saves the bank details on a worker thread and always sends message 1 afterwards;
	 * galriTraState carries the outcome, or null on an exception.
	 */
	private void SaveBankInfo(final String CardholderName, final String BankName, final String BankCard, final String SWIFTID,
			final String CountryCode){
		new Thread(){
			
			public void run() {
				try {
					galriTraState = GalriTraCommon.getGalriTraInfo().SaveBankInfo(
							getLoginInfo().userID,CardholderName,BankName,BankCard,SWIFTID,CountryCode);
				} catch (Exception e) {
					e.printStackTrace();
					galriTraState = null;
				}
				handler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==PROFILE_REGION_REQUEST && resultCode==RESULT_OK){
			mLogin = GalriTraCommon.getLoginResult(mContext);
			// The picked country is applied only when the stored login record already has a
			// country. The flag and label then use the picked name, the picked code replaces
			// contrycode, and the cashing check runs again behind a progress dialog.
			if(mLogin != null && mLogin.userCountry != null && !mLogin.userCountry.equals("")){
				wdrl_contry_img.setImageResource(GalritraCenter.getInstance().helper.getImage(data.getStringExtra("country")));
				wdrl_contry_tv.setText(data.getStringExtra("country"));
				contrycode = data.getStringExtra("code");
				showProgressDialog(getString(R.string.footer_loading_text));
				CountryIsCashing(contrycode);
			}
		}
	}
	
	@Override
	protected boolean isLoginRequired() 
	{
		return false;
	}
}
