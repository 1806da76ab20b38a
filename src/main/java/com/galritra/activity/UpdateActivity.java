/*
 * Lets the user edit either their first name or their signature, chosen by the itemtype extra (0
 * or 1), starting from the Login passed in the login extra. initComponent finds the views and
 * reads both extras, and must run before setNavigationTitle, which uses mType and mLogin to shape
 * the single text field. Pressing confirm posts a loading message to mHandler and calls
 * editCheckUser. On success its callback writes the new value into the stored login info, saves it
 * and posts 11113, so the handler closes the screen with RESULT_OK. Every request outcome reaches
 * mHandler as a what code, and dialogs and toasts are shown from there.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the header arrow and the confirm button; the background layout
 * and both text watchers use their own anonymous listeners.
 */
public class UpdateActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TextView TitleName;	
	private ImageView TitleRightbtn;
	private EditText mMarkFirstNameText;
	private EditText mMarkLastNameText;
	private Button confirmbtn;
	private LinearLayout linearLayout;
	private ImageButton firstBtn;
	private ImageButton secBtn;
	/**
	 * 0 edits the first name and 1 the signature; any other value skips both branches of
	 * setNavigationTitle but still runs its two nav-button calls.
	 */
	private int mType;
	private Context mContext;
	/**
	 * Both branches of setNavigationTitle read a field from this object, so the caller must pass
	 * the login extra.
	 */
	private Login mLogin;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.profile_edit_name);
		// Order matters: initComponent sets mType and mLogin and finds the views that
		// setNavigationTitle then configures.
		initComponent();
		setNavigationTitle();		
	}

	private void initComponent(){
		mType = getIntent().getIntExtra("itemtype", 0);
		mLogin = (Login)getIntent().getSerializableExtra("login");
		
		mMarkFirstNameText = (EditText)findViewById(R.id.markfirstname);
		// For type 0 this watcher strips, as the user types, any character that stringFilter
		// rejects. Writing back the filtered text fires the watcher again, but that pass finds
		// nothing to change, so it stops. Example: typing "Al-" leaves "Al" with the cursor at the
		// end.
		mMarkFirstNameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					String editable = mMarkFirstNameText.getText().toString();
						if (mType == 0){
							String str  = stringFilter(editable.toString());
							if(!editable.equals(str)){
								mMarkFirstNameText.setText(str);
								mMarkFirstNameText.setSelection(str.length());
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
		
		mMarkLastNameText =(EditText)findViewById(R.id.marklastname);
		TitleName = (TextView) findViewById(R.id.o2oheader_title_text);

		TitleRightbtn = (ImageView) findViewById(R.id.header_arrow_img);
		TitleRightbtn.setOnClickListener(this);
		
		confirmbtn = (Button)findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(this);
		linearLayout = (LinearLayout)findViewById(R.id.mainlayout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the background hides the keyboard from the first-name field.
				GalritraCenter.getInstance().helper.hidekeybo(mMarkFirstNameText);
			}
		});
		
	}

	private void setNavigationTitle() {
		if (mType == 0){
			TitleName.setText(getString(R.string.update_nichgeng));
			mMarkFirstNameText.setHint(R.string.profile_edit_text_first_hint);
			// The character watcher is already attached, so this initial name passes through
			// stringFilter; the length filter and the button watcher are added afterwards and act
			// only on later edits.
			mMarkFirstNameText.setText(mLogin.firstName);
			InputFilter[] filters = {new InputFilter.LengthFilter(12)};//过滤器，最多为12
			mMarkFirstNameText.setFilters(filters);
			mMarkFirstNameText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					 // Confirm is enabled only for two or more characters: "A" disables it, "Al"
					 // enables it. Until the first edit the button keeps whatever state the layout
					 // gives it.
					 int number = s.length(); 
					 if (number < 2 ) 
					     confirmbtn.setEnabled(false);   
					 else
						 confirmbtn.setEnabled(true);
				}
			});
			TextView mHintText = (TextView)findViewById(R.id.new_hint_text);
			mHintText.setVisibility(View.VISIBLE);

			RelativeLayout mfirstLayout =(RelativeLayout) findViewById(R.id.first_layout);
			// Side paddings of 30dp and a top padding of 15dp, converted to pixels by dip2px; the
			// bottom padding stays 0.
			mfirstLayout.setPadding(dip2px(this, 30), dip2px(this, 15), dip2px(this, 30), 0);
			
			RelativeLayout mLastLayout =(RelativeLayout) findViewById(R.id.relat_lastname);
			// The last-name row is hidden in both branches, so only mMarkFirstNameText is edited
			// for either type.
			mLastLayout.setVisibility(View.GONE);

		}
		
		else if (mType == 1) {
			TitleName.setText(getString(R.string.update_sign));
			// For a signature the same field becomes a multi-line box anchored at the top and 336
			// pixels high, with neither the length filter nor the character filter.
			mMarkFirstNameText.setSingleLine(false);
			mMarkFirstNameText.setGravity(Gravity.TOP); 
			TextView mHintText = (TextView)findViewById(R.id.hint_text);
			mHintText.setVisibility(View.VISIBLE);
			RelativeLayout mLastLayout =(RelativeLayout) findViewById(R.id.relat_lastname);
			mLastLayout.setVisibility(View.GONE);
			mMarkLastNameText.setVisibility(View.GONE);
			mMarkFirstNameText.setHint(R.string.profile_edit_text_remarks_hint);
			mMarkFirstNameText.setHeight(336);
			mMarkFirstNameText.setText(mLogin.userSign);
		}
		setNavRightBtnImageRes(R.drawable.done_icon);
		setNavRightBtnVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.header_arrow_img) {
			finish();
		} else if (id == R.id.confirmbtn) {
			// Reads itemtype from the intent again, which gives the same value that initComponent
			// stored in the field.
			int mType = getIntent().getIntExtra("itemtype", 0);
			if (mType == 0){
				String editable = mMarkFirstNameText.getText().toString().trim();
				String editable_last = mMarkLastNameText.getText().toString().trim();
				// Only the first name must be non-empty after trimming; a blank signature is still
				// sent.
				if (editable.equals("")){
					showToast(R.string.profile_input_first_name);
					return;
				}
				 hideSoftInput();
				 // Message 11112 opens the progress dialog with the loading text; every result
				 // code the handler receives later closes it again.
				 Message message = new Message();
				 message.obj =getString(R.string.add_more_loading);
				 message.what = 11112;
				 mHandler.sendMessage(message);
				 editCheckUser("UserName", editable);
			}else if (mType == 1){
				String editable = mMarkFirstNameText.getText().toString().trim();
				 hideSoftInput();
				 Message message = new Message();
				 message.obj =getString(R.string.add_more_loading);
				 message.what = 11112;
				 mHandler.sendMessage(message);
				 editCheckUser("UserSin", editable);
			}
		}
		
	}
	

	/**
	 * Created as a field initializer on the main thread, so every message is handled there. 11112
	 * shows progress, 11113 is success, 11818 is a refusal by the server, 11306 a failed request,
	 * and 11307 shows its text, or the timeout string when that text is empty.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11818:
				hideProgressDialog();
				showToast(R.string.remark_friend_failed);
				break;
			case 11112:
				String title = (String) msg.obj;
				showProgressDialog(title);
				break;
			case 11307:
				hideProgressDialog();
				String str = (String) msg.obj;
				if (str == null || str.equals("")) {
					str = getString(R.string.timeout);
				}
				showToast(str);
				break;
			case 11113:
				StringsApp.getInstance().updateSettingTab();
				hideProgressDialog();
				// The result carries no data; the new value reaches the caller only through the
				// saved login info.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
			default:
				break;
					
			}
		};
	};
	private void editCheckUser(String Type ,final String content){
		// The request runs on the IO scheduler and both callbacks run on the main thread. The
		// content is the trimmed text taken in onClick.
		RestAPI.getInstance().galriTraService().EditUserInfo("Android",getLoginInfo().userID,"3",content).subscribeOn(Schedulers.io()).
		observeOn(AndroidSchedulers.mainThread()).
		subscribe(new Action1<ResponseData<Login>>() {
			@Override
			public void call(ResponseData<Login> data) {
				// A state code of 0 means success; any other code posts 11818 and leaves the
				// stored login unchanged.
				if(data.state.code == 0){
					// The content is stored as userSign for a signature and as firstName otherwise.
					if (mType == 1) {
						getLoginInfo().userSign = content;
					} else {
						getLoginInfo().firstName = content;
					}
					// The addPowerNum from the response replaces the stored one, and the whole
					// login is saved before 11113 ends the screen.
					getLoginInfo().addPowerNum = data.data.addPowerNum;
					GalriTraCommon.saveLoginResult(UpdateActivity.this, getLoginInfo());
					 Message message = new Message();
					 message.what = 11113;
					 mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(11818);
				}
			}

		},new Action1<Throwable>(){

			@Override
			public void call(Throwable e) {
				// Any thrown error, including a failed connection, ends in the network-error
				// toast.
				mHandler.sendEmptyMessage(11306);
			}
		});
		
	}
	
	 /**
     *             根据手机分辨率从DP转换为PX
      * @param context
      * @param dpValue
      * @return
      */
     public int dip2px(Context context, float dpValue) {
             final float scale = context.getResources().getDisplayMetrics().density;
             // Adding 0.5 before truncation rounds to the nearest pixel: 15dp at density 1.5 gives
             // 22.5 + 0.5 = 23, and 30dp at density 2 gives 60.5, truncated to 60.
             return (int) (dpValue * scale + 0.5f);
     }
   	@Override
	protected boolean isLoginRequired() {
		return true;
	} 
   	
   	public String stringFilter(String str) throws PatternSyntaxException {
   	    // Keeps ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5 and removes
   	    // everything else, spaces and punctuation included. Example: "Ann Bo_9" becomes "AnnBo9".
   	    String   regEx   =   "[^a-zA-Z0-9\u4E00-\u9FA5]";
   	    Pattern   p   =   Pattern.compile(regEx);
   	    Matcher   m   =   p.matcher(str);
   	    return   m.replaceAll("").trim();
   	  } 
   	

   
}
