/*
 * Lets a user top up the wallet in USD. The amount field and the pay button start disabled, and
 * picking a country through CountryListActivity enables the amount field. A watcher keeps the
 * amount a plain decimal and enables the button once it has text. Tapping the button checks a
 * minimum of 10, sends the top-up on a worker thread, and hands the outcome to the main-thread
 * handler, which opens the payment page for the returned order number or shows a failure toast.
 * The worker and the handler share ostateNomalEntity, which is set before the success message is
 * sent.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.activity.web.ShowByWalletWebViewActivity;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

public class MyWalletWithTopUpActivity extends SwipeBackActivity implements View.OnClickListener
{
	/**
	 * Request code for the country picker; onActivityResult matches it before reading back the
	 * "country" and "code" extras.
	 */
	public static final int PROFILE_REGION_REQUEST = 5903;
	
	private Context mContext = this;
    private RelativeLayout wallet_country_lay;
    private TextView wallet_cz_msg;
    private EditText moneyEdit;
    /**
     * Assigned only here, so the button state in afterTextChanged depends on the amount text
     * alone.
     */
    private String moneyTyep = "USD";
    private Button updateBtn;
    private TextView wallet_country;
    
    private OstateNomalEntity ostateNomalEntity;
    private final int SCUSS = 1;
    private final int FAILD = 2;
    
    /**
     * Country code from the picker; it stays empty until a country is chosen and is sent
     * lower-cased with the top-up.
     */
    private String contrycode = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywallet_topup_layout);
        setNavigationTitle(R.string.walletcz);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.new_help);
        initView();
    }
    
    private void initView()
    {
    	 wallet_country_lay = (RelativeLayout)findViewById(R.id.wallet_country_lay);
    	 
         wallet_cz_msg = (TextView)findViewById(R.id.wallet_cz_msg);
         wallet_cz_msg.setOnClickListener(this);
         // The "@" marks where the styled link part begins; setstyle removes it and styles the
         // text from there to the end.
         setstyle(wallet_cz_msg.getText().toString().indexOf("@"), wallet_cz_msg.length()-1);
         
         
         moneyEdit = (EditText)findViewById(R.id.money_edit);
         
         // Stays disabled until onActivityResult receives a country, so no amount can be typed
         // before contrycode is set.
         moneyEdit.setEnabled(false);
         updateBtn = (Button)findViewById(R.id.walletrecharge);
         updateBtn.setEnabled(false);
         updateBtn.setOnClickListener(this);
         moneyEdit.addTextChangedListener(new TextWatcher() {
 			
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before, int count) {
 				// keep at most two decimal places
 				if(s.toString().contains(".")) {
 					// Counts the characters after the dot: for "12.345" the dot is at 2, so 6 - 1
 					// - 2 = 3 > 2, and the text is cut at 2 + 3, giving "12.34". The setText call
 					// fires the watcher again with the shortened text, which then passes this
 					// check.
 					if(s.length() - 1 - s.toString().indexOf(".") > 2) {
 						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
 						moneyEdit.setText(s);
 						moneyEdit.setSelection(s.length());
 					}
 				}
 				// A lone "." becomes "0." with the cursor placed after the dot.
 				if(s.toString().trim().substring(0).equals(".")) {
 					s = "0" + s;
 					moneyEdit.setText(s);
 					moneyEdit.setSelection(2);
 				}

 				// A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
 				// is kept. Returning skips any further checks on the replaced text.
 				if(s.toString().startsWith("0")&&s.toString().trim().length()>1) {
 					if(!s.toString().substring(1,2).equals(".")) {
 						moneyEdit.setText(s.subSequence(0, 1));
 						moneyEdit.setSelection(1);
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
 				// Runs after every change, including those made by onTextChanged, so the button
 				// follows the final text.
 				if(StringHelper.isNullOrEmpty(moneyTyep)||StringHelper.isNullOrEmpty(s.toString())){
 					updateBtn.setEnabled(false);
         		}else{
         			updateBtn.setEnabled(true);
         		}
 			}
 		});
         
         wallet_country = (TextView)findViewById(R.id.wallet_country);
         wallet_country.setOnClickListener(this);
    }

    
    public void setstyle(int start, int end){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(wallet_cz_msg.getText().toString().replace("@", ""));
        spanBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        spanBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//斜体
        wallet_cz_msg.setText(spanBuilder);
    }
    
    @Override
    protected void onNavRightBtnClick() 
    {
		startActivity(new Intent(mContext, PayLimitActivity.class));
    }

	@Override
	protected boolean isLoginRequired() 
	{
		return false;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.walletrecharge) {
			// Amounts under 10 are refused before any request is made; the text is parsed as a
			// double here.
			if(Double.valueOf(moneyEdit.getText().toString())<10){
				showToast(getResources().getString(R.string.walletczmsg));
				return;
			}
			showProgressDialog(getString(R.string.footer_loading_text));
			// The network call runs off the main thread, and its results reach the UI only through
			// handler messages.
			new Thread(){
				public void run() {
					super.run();
					try {
						String returnStr = GalriTraCommon.getGalriTraInfo().updateTopUpInfo(
								getLoginInfo().userID,moneyEdit.getText().toString(),"USD",contrycode.toLowerCase());
						// An empty reply is treated as a failure.
						if(!StringHelper.isNullOrEmpty(returnStr) ){
							ostateNomalEntity = new OstateNomalEntity(returnStr);
							// A reply code of 0 means success. Any other code, an empty reply or a
							// GalriTraException each send FAILD.
							if(ostateNomalEntity.code == 0){
								handler.sendEmptyMessage(SCUSS);
							}else{
								handler.sendEmptyMessage(FAILD);
							}
						}else{
							handler.sendEmptyMessage(FAILD);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(FAILD);
					}

				};
			}
			.start();
		} else if (id == R.id.wallet_cz_msg) {
			Intent intent = new Intent(mContext, ShowByGetUrlAndNameActivity.class);
			intent.putExtra("name", getResources().getString(R.string.no_pay_methds_2));
			intent.putExtra("url", "https://help-api.example/Pay/PayHelper" +
					"?lang=" + GalriTraCommon.getLanguage());
			startActivity(intent);
		} else if (id == R.id.wallet_country) {
			Intent countryIntent = new Intent(mContext, CountryListActivity.class);
			// The result comes back in onActivityResult under PROFILE_REGION_REQUEST.
			countryIntent.putExtra("intent", "14");
			startActivityForResult(countryIntent, PROFILE_REGION_REQUEST);
		}
	}
	
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler()
    {
    	public void handleMessage(android.os.Message msg) 
    	{
    		super.handleMessage(msg);
    		switch (msg.what) 
    		{
			case SCUSS:
				Intent intent = new Intent(mContext, ShowByWalletWebViewActivity.class);
				// Reads OrderNo from the reply's data object, which the worker stored in
				// ostateNomalEntity before sending SCUSS.
				intent.putExtra("url", "https://pay-api.example/pay/orderpay/"+ostateNomalEntity.data.optString("OrderNo"));
				startActivity(intent);
				hideProgressDialog();
				break;
				
			case FAILD:
				hideProgressDialog();
				showToast(R.string.operate_failed);
				break;

			default:
				break;
			}
    	};
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == PROFILE_REGION_REQUEST && resultCode == RESULT_OK)
    	{
    		// Only a RESULT_OK reply updates the country label, stores the code and unlocks the
    		// amount field.
    		wallet_country.setText(data.getStringExtra("country")+">");
	        contrycode = data.getStringExtra("code");
	        moneyEdit.setEnabled(true);
    	}
    }
}
