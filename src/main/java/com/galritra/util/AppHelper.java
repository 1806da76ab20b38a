/*
 * Collects app-wide helpers built around a Context and the GalritraCenter: per-user values kept in
 * the center's sharedHelper (UUID, user token, operation records, wallet client and token JSON),
 * navigation to chat, image-browse, map and web screens, logout, and formatting and lookup
 * utilities. Many methods read the current login through GalriTraCommon.getLoginResult and key
 * stored values by its userID, so they expect a logged-in user. Database and network work runs off
 * the main thread through RxJava schedulers or an AsyncTask, and the results come back on the main
 * thread to start activities or show toasts. The country table is loaded from an asset on the
 * first lookup and then cached in the instance.
 */
package com.galritra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.BrowseSmoothImageActivity;
import com.galritra.activity.PhotoBrowseViewpagerActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Country;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.OperationRecord;
import com.galritra.entity.Token;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.view.photoView.browsephotoview.NewPhotoView;
import com.galritra.widget.AsyncImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Each instance keeps the Context used for resources, system services and preferences, and the
 * center whose sharedHelper holds the stored values.
 */
public class AppHelper {
	private Context context;
	private GalritraCenter center;
	
	public AppHelper(Context context,GalritraCenter center){
		this.context=context;
		this.center=center;
	}


	/**
	 * Reads the stored id and, when it is empty, generates a random UUID and saves it under the
	 * same group and key, so later calls return that same value for as long as the preferences
	 * last.
	 */
	public String getUUID() {
		String uuid=center.sharedHelper.getString("uuid", "weiyima");
		if(TextUtils.isEmpty(uuid)){
			uuid=UUID.randomUUID().toString();
			center.sharedHelper.putString("uuid", "weiyima", uuid);
		}
		return uuid;
	}
	
	/**
	 * Returns true only when both the UserToken object and its Token field are present and
	 * non-null; the token is then saved under the given userid's "usertoken" entry through the
	 * singleton center rather than the field.
	 */
	public boolean putUserToken(JSONObject json,String userid){

		if(json.has("UserToken")&&!json.isNull("UserToken")){
			JSONObject UserToke= json.optJSONObject("UserToken");
			if(UserToke.has("Token")&&!UserToke.isNull("Token")){
				String token=UserToke.optString("Token");
				GalritraCenter.getInstance().sharedHelper.putMultiString(userid, "usertoken", token);
				return true;
			}

		}
		return false;
	}

	/**
	 * Returns "" when there is no login result; otherwise it returns the token that putUserToken
	 * saved for the logged-in user's userID.
	 */
	public String getUserToken(){
		String uuid="";
		if(GalriTraCommon.getLoginResult(context)!=null){
			String UserId=GalriTraCommon.getLoginResult(context).userID;
			uuid=center.sharedHelper.getMultiString(UserId, "usertoken");
		}
		return  uuid;
	}
	/**
	 * Time in milliseconds of the last share chooser that shareBySelf launched, used for its
	 * two-second guard.
	 */
	private long clickTime=0;
	
	/**
	 * Ignores calls made within 2000 ms of the last launch: with clickTime at 10000 and a call at
	 * 11500 the difference is 1500, so nothing opens. mcontext must be an Activity, because it is
	 * cast to one to get the chooser title.
	 */
	public void shareBySelf(String suject,String shareContent,Context mcontext){
		if((System.currentTimeMillis()-clickTime)>2000){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_SUBJECT, suject);  
			intent.putExtra(Intent.EXTRA_TEXT, shareContent);  			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.startActivity(Intent.createChooser(intent, ((Activity)mcontext).getTitle()));
			// Updated only after startActivity returns, so a call that throws does not start the
			// two-second wait.
			clickTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * Clears the session in a set order: stored login, global uid, user id and server, the
	 * room-list flag, the server prefix and all notifications. It then restarts the task at the
	 * registration screen, broadcasts the logout action and finally clears the app-level state.
	 */
	public void exitLogin(Context context,boolean tologin) {
		
		SharedPreferences.Editor userinfo = context.getSharedPreferences(
				"login_shared", Context.MODE_PRIVATE).edit();
		userinfo.remove("login");
		userinfo.commit();
		GalriTraCommon.setUid("");
		GalriTraCommon.setUserId("");
		GalriTraCommon.setServer("");
		StringsApp.getInstance()
				.getSharedPreferences("get_room_list", Context.MODE_MULTI_PROCESS).edit()
				.putInt("flg_get_room_list", 0).commit();
		SharedPreferences.Editor settings = context.getSharedPreferences("server_shared", Context.MODE_PRIVATE).edit();
        settings.remove("server_prefix");
        settings.commit();
		
		NotificationManager notificationManager=(NotificationManager) context.getSystemService("notification");
		 notificationManager.cancelAll();

		Intent intent=new Intent(context,NewRegistActivity.class);
		// makeRestartActivityTask builds a new intent that clears the existing task, so earlier
		// screens cannot be reached with Back. Extras must be added after this line because the
		// intent is replaced here.
		intent = Intent.makeRestartActivityTask(intent.getComponent());
		if (tologin) {
			intent.putExtra("forceQuit", true);
		}
		context.startActivity(intent);
		context.sendBroadcast(new Intent(
				"com.galritra.com.galritra.intent.action.ACTION_LOGIN_OUT"));																																																												
		StringsApp.getInstance().clearAfterLogout();
	}
	
	public void shareinfo(String SUBJECT, String TEXT){
		// Passes an empty URL to the three-argument overload.
		shareinfo(SUBJECT, TEXT, "");
	}

    public void shareinfo(String SUBJECT, String TEXT, String BM_URL){}
    
	public void shareinfo2(String SUBJECT, String TEXT, String BM_URL){}
	
	// 隐藏键盘
	public void hidekeybo(View v) {
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to close.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				0);
	}

	/**
	 * Shows a cancelable dialog with a 600-pixel QR code, the user's head image, verification
	 * badge, country flag and name. An empty shopQcodeUrl encodes the app download page for the
	 * current user instead. Any exception while building the QR code, head image or flag is
	 * printed and the dialog is still shown.
	 */
	public void Qrcode(final Context mcontext, String shopQcodeUrl, String orText){
		final Dialog bottomDialog = new Dialog(mcontext,				
				R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout content = (LinearLayout) inflater.inflate(
				R.layout.qrcode_info_layout, null);
		ImageView imageview = (ImageView) content
				.findViewById(R.id.imageview);
		TextView textView=(TextView) content.findViewById(R.id.text_userName);
		TextView text_user=(TextView) content.findViewById(R.id.or_text);

		
		ImageView ivCountry=(ImageView) content.findViewById(R.id.chat_tab_img_flag);
		AsyncImageView ivHeadIcon=(AsyncImageView) content.findViewById(R.id.chat_tab_img_head);

		Login loginResult = GalriTraCommon.getLoginResult(mcontext);
		try {
			String uid=loginResult.userID;
			if (TextUtils.isEmpty(shopQcodeUrl)) {
				String langCode=GalriTraCommon.getLanguage();
				// Only "zh" selects the "cn" page; every other language, such as "fr", falls back
				// to "en".
				if(langCode.equals("zh")){
					langCode="cn";
				}else{
					langCode="en";
				}
				String appUrl = "https://www.app-site.example/"+langCode+"/app/download.html";
				String url = appUrl+ "?userId=" + uid;
				imageview.setImageBitmap(BitmapHelper.createQRCodeBitmap(url, 600));
			}else{
				imageview.setImageBitmap(BitmapHelper.createQRCodeBitmap(shopQcodeUrl, 600));
			}
			
			ImageLoader.getInstance().displayImage(loginResult.userFace,	ivHeadIcon,ImageOptionsBuilder.getInstance().getUserOptions());
			// The verification badge shows only when authstatus is 2 and the user is not the
			// system account.
			if(loginResult.authstatus==2&&!GalritraCenter.getInstance().helper.isSystemUser(loginResult.userID)){
				ivHeadIcon.isShowRZ(true);
			}else{
				ivHeadIcon.isShowRZ(false);
			}
			// Turns the country name into a drawable id through getImage, which yields 0 when no
			// drawable has that name.
			ivCountry.setImageResource(getImage(loginResult.userCountryName,mcontext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(orText)) {
			text_user.setText(orText);
		}
		
		setNameHelp(textView, loginResult);
		bottomDialog.setContentView(content);
		bottomDialog.setCancelable(true);
		bottomDialog.show();
		
	}
	
	/**
	 * Builds a drawable name by lowercasing and replacing spaces and parentheses with underscores,
	 * then asks Resources for its id. For example, "United States (US)" becomes "united_states
	 * (us)"-style steps ending in "united_states__us_"; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getImage(String langCode,Context mcontext) {
		String drawableName = langCode.toLowerCase().replaceAll(" ", "_");
		drawableName = drawableName.replace("(", "_");
		drawableName = drawableName.replace(")", "_");

		return mcontext.getResources().getIdentifier(
				drawableName, "drawable", mcontext.getPackageName());
	}
	
	/**
	 * Same mapping as the two-argument overload, but it uses the stored context and returns 0 for
	 * a null or empty name instead of calling toLowerCase on it.
	 */
	public int getImage(String langCode) {
		if(!TextUtils.isEmpty(langCode)){
			String drawableName = langCode.toLowerCase().replaceAll(" ", "_");
			drawableName = drawableName.replace("(", "_");
			drawableName = drawableName.replace(")", "_");

			return context.getResources().getIdentifier(
					drawableName, "drawable", context.getPackageName());
		}
		return 0;
	}
	
	/**
	 * Returns Build.VERSION.SDK_INT, boxed and unboxed back into an int.
	 */
	public int getAndroidSDKVersion(){   
		   int version=0;   
		   try{   
		     version=Integer.valueOf(Build.VERSION.SDK_INT);     
		   }catch (NumberFormatException e){   
		   }   
		   return version;   
		}

    public boolean isVersionNotSupport(Context context){
    	return false;
    }
	/**
	 * Reads the integer meta-data "appversion" from the manifest and appends it to "" to make a
	 * decimal string; Bundle.getInt yields 0 when the key is absent, and the result stays "" when
	 * the package lookup fails.
	 */
	public String getVersion(){		
		String appversion="";
		try {
			appversion=appversion+context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("appversion");
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		return appversion;
	}
	
	/**
	 * Reads the string meta-data "appversionname"; Bundle.getString gives null when that key is
	 * missing.
	 */
	public String getLocalVersionName(){		
		String versionname="";
		try {
			versionname=context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appversionname");
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		return versionname;
	}
    public String getSystemLocale(){
    	// Language code of the current configuration locale, such as "en".
    	return context.getResources().getConfiguration().locale.getLanguage();
    }

	/**
	 * True only for the one fixed system account id; null returns false.
	 */
	public boolean isSystemUser(String userId){
		if(userId==null){
			return false;
		}
		return userId.equals("143521");
	}

	/**
	 * Compares against a single fixed id with equals on the argument.
	 */
	public boolean isDeveloper(String userId){
		return userId.equals("140357");
	}
	
	public boolean checkCameraDevice(Context context){
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns true only when the keyguard is not in restricted input mode and PowerManager reports
	 * the screen on, so a screen that is lit but locked gives false.
	 */
	public boolean isScreenOn(){
		boolean isUnlocked=true;
		PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if(mKeyguardManager.inKeyguardRestrictedInputMode()){
			isUnlocked=false;
		}else{
			isUnlocked=true;
		}
		if (isUnlocked&&mPowerManager.isScreenOn()) {
			return true;
		}
		return false;
	}
	
	@SuppressLint("DefaultLocale")
	public String decodeUnicode(String theString) {
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len;) {
			aChar = theString.charAt(x++);
			if (aChar == '\\') {
				aChar = theString.charAt(x++);
				if (aChar == 'u') {
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = theString.charAt(x++);
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Each digit shifts the total one hex place: "0041" goes 0, 0, 0, 4,
							// then 4*16+1 = 65, which appends 'A'.
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed   \\uxxxx   encoding.");
						}
					}
					outBuffer.append((char) value);
				} else {
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					outBuffer.append(aChar);
				}
			} else {
				outBuffer.append(aChar);
			}
		}
		return outBuffer.toString();
	}
	
	/**
	 * Maps a country code to a country name. It stays null until the first lookup calls
	 * getCountryMap.
	 */
	private Map<String, String> country_map;
	/**
	 * Reads the whole countrycode.json asset into one string and parses it as an array of objects
	 * with "country" and "code" fields. A later duplicate code overwrites an earlier one. On any
	 * exception the map keeps the entries added so far and is not null, so lookups do not try
	 * loading it again.
	 */
	public void getCountryMap() {
		country_map = new HashMap<String, String>();
		try {

			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open("countrycode.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			while ((line = bufReader.readLine()) != null)
				Result.append(line);

			JSONArray result = new JSONArray(Result.toString());

			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);

				Country country = new Country();
				country.country = obj.getString("country");
				country.countryID = obj.getString("code");
				country_map.put(country.countryID, country.country);
			}
			Country country = new Country();
			country.country = "OTHERS";
			country.countryID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过国家码获取国家名
	 * @param key
	 */
	public String getCountryName(String key) {
		// A null or empty key returns "OTHERS". The key is uppercased before lookup, so "us" finds
		// a code stored as "US", and any code not in the table also gives "OTHERS".
		if (StringHelper.isNullOrEmpty(key)) {
			return "OTHERS";
		}
		if (country_map == null) {
			getCountryMap();
		}
		key = key.toUpperCase();
		if (country_map.containsKey(key)) {
			return country_map.get(key);
		} else{
			return "OTHERS";
		}
	}

	/**
	 * 通过国家名获取国家码: the code of countrycode.json for a country name, as the country list
	 * returns it; null for a name that is not in the table.
	 */
	public String getCountryCode(String name) {
		// Does a linear scan over the names with an exact, case-sensitive equals. If two codes
		// share a name, the one returned depends on HashMap iteration order.
		if (country_map == null) {
			getCountryMap();
		}
		for (Map.Entry<String, String> entry : country_map.entrySet()) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	/*** 把操作保存到sp中 */
	public void putOperationToSp(String code) {
		// Stamps the code with the current time in the default time zone, for example "2020-01-02
		// 03:04:05". It adds the code to the stored record, or to a new record when none exists,
		// and writes the record back under the logged-in user.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());
		OperationRecord recore = getOperationFromSP();

		if (recore == null) {
			recore = new OperationRecord();
		}

		recore.setCodeAndTime(code, time);
		putOperationToSP(recore);
	}
	
	/**
	 * Stores the record's serialized operations under the logged-in user's "operationrecord"
	 * entry; this dereferences the login result, so a user must be logged in.
	 */
	private void putOperationToSP(OperationRecord recore) {
		String key = "operationrecord";
		String uid = GalriTraCommon.getLoginResult(context).userID;
		center.sharedHelper.putMultiString(uid, key, recore.getOperation());
	}
	
	/**
	 * Returns null when nothing is stored or the stored text is not a valid JSON array; otherwise
	 * it rebuilds a record from that array.
	 */
	public OperationRecord getOperationFromSP() {
		String key = "operationrecord";
		String uid = GalriTraCommon.getLoginResult(context).userID;
		String oper = center.sharedHelper.getMultiString(uid, key);

		OperationRecord operation = null;
		if (!TextUtils.isEmpty(oper)) {
			try {
				JSONArray opers = new JSONArray(oper);
				operation = new OperationRecord();
				operation.setOperations(opers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return operation;
	}
	
	/**
	 * Removes the logged-in user's "operationrecord" entry, so the next getOperationFromSP returns
	 * null.
	 */
	public void clearOperationFromSP() {
		String key = "operationrecord";
		String uid = GalriTraCommon.getLoginResult(context).userID;
		center.sharedHelper.removeMultiKeyValue(uid, key);
	}
	
	/**
	 * Passes the source view's screen position and size so the browse screen can start its image
	 * from that spot. Both the base activity's start animation and the system transition (0, 0)
	 * are turned off so only that effect shows.
	 */
	public void toBrowseSmoothImageActivity(Activity context, String url,
			View img) {
		if (context instanceof OChatBaseActivity) {
			((OChatBaseActivity) context).setIsNostartAnim(true);
		}
		Intent intent = new Intent(context, BrowseSmoothImageActivity.class);
		intent.putExtra("imageurl", url);
		int[] location = new int[2];
		img.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", img.getWidth());
		intent.putExtra("height", img.getHeight());
		context.startActivity(intent);
		context.overridePendingTransition(0, 0);
	}
	
	public void toBrowseViewpagerImageActivity(Context mcontext, List<String> urls,
			SparseArray<ImageView> imagePositionArray,int position) {
		// Returns without starting anything when there are no URLs to show.
		if (urls == null || urls.isEmpty()) {
			return;
		}
		if (mcontext instanceof OChatBaseActivity) {
			((OChatBaseActivity) mcontext).setIsNostartAnim(true);
		}

		Intent intent = new Intent(mcontext, PhotoBrowseViewpagerActivity.class);
		// The list is passed as Serializable, so the caller's List must be serializable, as
		// ArrayList is.
		intent.putExtra("urls", (Serializable) urls);

		ArrayList phInfoList = new ArrayList();
		// SparseArray.get looks up by key, not by index, so this expects views keyed by positions
		// 0 to size-1; a missing key passes null to getImageViewInfo.
		for (int i = 0; i < imagePositionArray.size(); i++) {
			phInfoList.add(NewPhotoView.getImageViewInfo(imagePositionArray
					.get(i)));
		}
		intent.putExtra("position", position);

		intent.putParcelableArrayListExtra("infos", phInfoList);		
		mcontext.startActivity(intent);

	}
	
	/**
	 * Changes margins only when the view's layout params support them and does nothing otherwise;
	 * requestLayout makes the new margins take effect.
	 */
	public void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	
	
	
	public void setNameHelp(TextView tv,Login mLogin){
		tv.setText(getNameHelp(mLogin));	
	}
	
	public String getNameHelp(Login mLogin){
		// The displayed name is the login's userName as stored.
		return mLogin.userName;
	}
	
	/**
	 * Sends the named event with the user id as "af_customer_user_id", using the application
	 * context so an activity context is not kept.
	 */
	public void setAppflyer(String userId,String EventName){
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_customer_user_id", userId);
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), EventName,eventValue);
	}
	
	public void setAppflyer(String EventName){
		// Uses the current user's id from GalriTraCommon.
		String userId = GalriTraCommon.getUserId(context);
		setAppflyer(userId, EventName);
	}
	
	/**
	 * While the image loads, the view's background is a random drawable from the random_color
	 * array. A load that produces a bitmap clears it to transparent, while a failed load keeps the
	 * colored placeholder. A null loader falls back to the singleton ImageLoader.
	 */
	public void setOconnectDefaultImage(String imgurl,final ImageView img,ImageLoader loader,DisplayImageOptions options){
		final TypedArray typedArray = context.getResources().obtainTypedArray(R.array.random_color);
		final Random rand = new Random();
		if (loader == null) {
			loader = ImageLoader.getInstance();
		}
		loader.displayImage(imgurl, img, options,
				new ImageAnimationListener(context){
			                @Override
			                public void onLoadingStarted(String imageUri, View view) {
			                	view.setBackgroundDrawable(typedArray
		            					.getDrawable(rand.nextInt(
		            							typedArray.length())));
			                }
			                
			                @Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
			                	if (loadedImage != null) {
		            				view.setBackgroundColor(Color.TRANSPARENT);
		            			}
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
		});
	}
	/**
	 * Limits the weighted length of the text to length, where chars below 128 count 1 and all
	 * others count 2. The existing text is counted first. If it already exceeds the limit, the
	 * filter returns its prefix before the char that crossed it. Otherwise it keeps as much of the
	 * input as fits.
	 */
	public InputFilter getfilter(final int length){		
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				int dindex = 0;
				int count = 0;

	            // The existing text is counted in full, including any span being replaced between
	            // dstart and dend.
	            while (count <= length && dindex < dest.length()) {
	                char c = dest.charAt(dindex++);
	                if (c < 128) {
	                    count = count + 1;
	                } else {
	                    count = count + 2;
	                }
	            }

	            if (count > length) {
	                return dest.subSequence(0, dindex - 1);
	            }

	            int sindex = 0;
	            while (count <= length && sindex < source.length()) {
	                char c = source.charAt(sindex++);
	                if (c < 128) {
	                    count = count + 1;
	                } else {
	                    count = count + 2;
	                }
	            }

	            // The last char read pushed the count over the limit, so it is dropped. With
	            // length 4, existing "ab" (2) and input "中文", the first char makes 4 and the
	            // second 6, so only "中" is returned.
	            if (count > length) {
	                sindex--;
	            }

	            return source.subSequence(0, sindex);
			}
		};
		return filter;
	}
	
	/**
	 * Gives the expected number of digits for a two-letter region code, ignoring case, so "GB"
	 * becomes "gb" and returns 11. An empty code or one that is not listed returns 0.
	 */
	public int phoneCodeVerification(String phoneCode){
		if(TextUtils.isEmpty(phoneCode)){
			return 0;
		}
		phoneCode=phoneCode.toLowerCase();
		 if(phoneCode.equals("cn")){
			return 11;
		}else if(phoneCode.equals("de")){
			return 10;
		}else if(phoneCode.equals("jp")){
			return 11;
		}else if(phoneCode.equals("us")||phoneCode.equals("au")){
			return 10;
		}else if(phoneCode.equals("kr")){
			return 11;
		}else if(phoneCode.equals("my")){
			return 10;
		}else if(phoneCode.equals("ae")){
			return 9;
		}else if(phoneCode.equals("in")){
			return 10;
		}else if(phoneCode.equals("id")){
			return 11;
		}else if(phoneCode.equals("br")){
			return 8;
		}else if(phoneCode.equals("vn")||phoneCode.equals("ca")){
			return 10;
		}else if(phoneCode.equals("nz")){
			return 9;
		}else if(phoneCode.equals("ly")){
			return 8;
		}else if(phoneCode.equals("tw")){
			return 10;
		}else if(phoneCode.equals("th")){
			return 9;
		}else if(phoneCode.equals("hk")){
			return 8;
		}else if(phoneCode.equals("ch")){
			return 10;
		}else if(phoneCode.equals("gb")){
			return 11;
		}else if(phoneCode.equals("fr")||phoneCode.equals("at")){
			return 10;
		}else if(phoneCode.equals("cz")){
			return 9;
		}else if(phoneCode.equals("nl")||phoneCode.equals("ph")||phoneCode.equals("be")){
			return 10;
		}else if(phoneCode.equals("sg")){
			return 8;
		}else if(phoneCode.equals("pk")){
			return 11;
		}else if(phoneCode.equals("no")){
			return 8;
		}else if(phoneCode.equals("pl")||phoneCode.equals("ua")||phoneCode.equals("es")){
			return 9;
		}else if(phoneCode.equals("it")||phoneCode.equals("ru")||phoneCode.equals("by")||phoneCode.equals("kz")){
			return 10;
		}else if(phoneCode.equals("mo")){
			return 8;
		}else{
			return 0;
		}
	}
	
	public void toChatWith(final String uid, final Context context){
		// Opens chat without a preloaded user, so the user is looked up by uid.
		toChatWith(uid, context, null);
	}
	
	/**
	 * defer runs the lookup on the io scheduler at subscription time. A supplied fromUser is used
	 * directly; otherwise the local user table is checked by uid, and then the server. The checked
	 * GalriTraException is wrapped so it reaches the error action, which only logs it.
	 */
	public void toChatWith(final String uid, final Context context, final Login fromUser){
		Observable.defer(new Func0<Observable<Login>>() {
			
			@Override
			public Observable<Login> call() {
				if (fromUser != null) {
					return Observable.just(fromUser);
				}
				SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
				UserTable userTable = new UserTable(db);
				Login singleUser = userTable.query(uid);
				// A local user with groupId 0 or above is marked as a friend before it is passed
				// on.
				if (singleUser != null && singleUser.groupId >= 0) {
					singleUser.isFriend = 1;
				}
				if (singleUser != null) {
					return Observable.just(singleUser);
				}
				try {
					return Observable.just(GalriTraCommon.getGalriTraInfo().searchUserById(uid).mLogin);
				} catch (GalriTraException e) {
					throw new RuntimeException(e);
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Login>() {

			@Override
			public void call(Login t) {
				// TextUtils.equals copes with null ids. Chatting with oneself only shows a toast;
				// otherwise the session count for that uid is reset by broadcast before the chat
				// screen opens.
				if (!TextUtils.equals(t.uid, GalriTraCommon.getUid(context))) {
					Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
					intent.putExtra("fromid", t.uid);
					context.sendBroadcast(intent);
					Intent chatMain = new Intent(context,ChatMainActivity.class);
					chatMain.putExtra("data", t);
					context.startActivity(chatMain);
				} else {
					StringsApp.getInstance().showToast(R.string.can_not_chat_mine);
				}
			}

		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				Log.e("error", t.toString());
			}
		});
	}
	
	/**
	 * Same flow as toChatWith, but the user is looked up by userId: first in the local table, then
	 * through getUserbyName on the server, with no preloaded user to pass in.
	 */
	public void toChatWithUserId(final String userId, final Context context){
		Observable.defer(new Func0<Observable<Login>>() {

			@Override
			public Observable<Login> call() {
				SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
				UserTable userTable = new UserTable(db);
				Login singleUser = userTable.queryUserId(userId);
				if (singleUser != null && singleUser.groupId >= 0) {
					singleUser.isFriend = 1;
				}
				if (singleUser != null) {
					return Observable.just(singleUser);
				}
				try {
					return Observable.just(GalriTraCommon.getGalriTraInfo().getUserbyName(userId).mLogin);
				} catch (GalriTraException e) {
					throw new RuntimeException(e);
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Login>() {

			@Override
			public void call(Login t) {
				if (!TextUtils.equals(t.uid, GalriTraCommon.getUid(context))) {
					Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
					intent.putExtra("fromid", t.uid);
					context.sendBroadcast(intent);
					Intent chatMain = new Intent(context,ChatMainActivity.class);
					chatMain.putExtra("data", t);
					context.startActivity(chatMain);
				} else {
					StringsApp.getInstance().showToast(R.string.can_not_chat_mine);
				}
			}

		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				Log.e("error", t.toString());
			}
		});
	}
	
	/**
	 * Sends the friend request on a background thread; an exception there is printed and gives
	 * null. The success toast shows only for a non-null result with code 0, and every other case
	 * shows the failure toast.
	 */
	public void addfriend(final String uid) {
		new AsyncTask<Object, Object, GalriTraState>() {

			@Override
			protected GalriTraState doInBackground(Object... params) {
				try {
					return GalriTraCommon.getGalriTraInfo().addFriend(uid);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(GalriTraState result) {
				if (result != null && result.code == 0) {
					StringsApp.getInstance().showToast(R.string.send_friend_apply_success);
				} else {
					StringsApp.getInstance().showToast(R.string.send_friend_apply_failed);
				}
			}
		}.execute();
	}
	
	/**
	 * Parses the JSON into a Login and saves it; any parse or insert failure is printed and
	 * nothing is saved.
	 */
	public void saveLoginToDb(String content){
		try {
			JSONObject obj = new JSONObject(content);
			Login login = new Login(obj);
			saveLoginToDb(login);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveLoginToDb(Login login){
		// The insert goes through the handle returned by getReadableDatabase, with the login's own
		// groupId.
		SQLiteDatabase dbReadable = DBHelper.getInstance(context).getReadableDatabase();
		UserTable userTable = new UserTable(dbReadable);
		userTable.insert(login, login.groupId);
	}

	public static void i(String fullName, String msg) {
	}
	
	/**
	 * 启动导航
	 */
	public void navigate(Context context,Hall hall){
		if(isAvailable(context, "com.autonavi.minimap")){
    		try {  
    			Intent intent = Intent.getIntent(
					 "androidamap://navi?sourceApplication=DemoApp&lat="+hall.latitude+"&lon="+hall.longitude+"&dev=0&style=2");
    			context.startActivity(intent);
		     } catch (URISyntaxException e) {  
			    e.printStackTrace(); 
		     } 
		}else{
    		 if (isAvailable(context, "com.baidu.BaiduMap")) {//是否安装了百度地图
					try {  
						Intent intent = Intent.getIntent(
	    					"intent://map/direction?" +
	    					"destination=latlng:"+hall.latitude+","+hall.longitude+"|name:"+hall.name+        //终点   
	    					"&mode=driving" +          //导航路线方式   
	    					"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"); 
						context.startActivity(intent); //启动调用
					} catch (URISyntaxException e) {  
						e.printStackTrace(); 
					} 

			 }else{
				 //Google地图 
		    	if(isAvailable(context,"com.google.android.apps.maps")){
		    		Uri mapUri = Uri.parse("google.navigation:q="+hall.latitude+","+hall.longitude+",+ "+hall.name);  
		    		Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);  
		    		mapIntent.setPackage("com.google.android.apps.maps");  
		    		context.startActivity(mapIntent);
		    	}else{
		    		if (isAvailable(context,"com.mapbar.android.mapbarmap")) {
		    			Intent intent = new Intent(Intent.ACTION_VIEW);
		    			intent.setData(Uri.parse("geo:"+hall.latitude+","+hall.longitude+","+hall.name));
		    			intent.setClassName("com.mapbar.android.mapbarmap", "com.mapbar.android.mapbarmap.FilterServiceActivity");
		    			context.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);  
			             intent.setData(Uri.parse("http://m.amap.com/?q="+hall.latitude+","+hall.longitude));  
			             context.startActivity(intent); 
					}		    	 
		    		
		    	}
			 }
		}
	}
	
	/**
	 * 判断指定包名的应用是否已安装
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAvailable(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 从packageInfos中将包名逐一取出，压入packageNames中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}
	
	/**
	 * Emits time, time-1, and so on down to 0, one value per second, starting at once; take(time +
	 * 1) ends the stream after 0. For example, 3 gives 3, 2, 1, 0 over about three seconds. A
	 * negative time is clamped to 0, so only 0 is emitted. Values are delivered on the main
	 * thread.
	 */
	public static Observable<Integer> countdown(int time) {
		if (time < 0) {
			time = 0;
		}

		final int countTime = time;
		return Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).map(new Func1<Long, Integer>() {
					@Override
					public Integer call(Long increaseTime) {
						return countTime - increaseTime.intValue();
					}
				}).take(time + 1);
	}
	
	/**
	 * Interpolates each ARGB channel separately: it shifts and masks out alpha, red, green and
	 * blue, adds fraction times the difference truncated to int, and shifts the channels back into
	 * place. From 0xFF000000 to 0xFFFFFFFF at 0.5 the result is 0xFF7F7F7F, since 127.5 truncates
	 * to 127. Both values must be Integer, or the casts throw ClassCastException.
	 */
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		return startA + (int) (fraction * (endA - startA)) << 24
				| startR + (int) (fraction * (endR - startR)) << 16
				| startG + (int) (fraction * (endG - startG)) << 8
				| startB + (int) (fraction * (endB - startB));
	}
	
	/**
	 * Saves the client info as Gson JSON under the per-user group "user_info_" plus userId.
	 */
	public void saveOMoneyClientInfo(OMoneyClientInfo omClientInfo, String userId) {
		center.sharedHelper.putString("user_info_" + userId, "omoney_client_info",
				new Gson().toJson(omClientInfo));
	}

	/**
	 * Gson returns null when nothing is stored, so callers get null for a user without saved
	 * client info.
	 */
	public OMoneyClientInfo getOMoneyClientInfo(String userId) {
		String string = center.sharedHelper.getString("user_info_" + userId,
				"omoney_client_info");
		Gson gson = new Gson();
		return gson.fromJson(string, new TypeToken<OMoneyClientInfo>() {
		}.getType());
	}
	
	/**
	 * Builds a Basic auth header from the saved key and secret joined by ':' and Base64-encoded
	 * with NO_WRAP so no newline is added. It requires saved client info for userId. The request
	 * runs on io, and results come back on the main thread.
	 */
	public Observable<OMoneyTokenInfo> getOMoneyTokenOb(String userId) {
		String key_secret_str = getOMoneyClientInfo(userId).oMoneyKey + ":"
				+ getOMoneyClientInfo(userId).oMoneySecret;
		String base64 = Base64.encodeToString(new String(key_secret_str).getBytes(),
				Base64.NO_WRAP);
		return RestAPI.getInstance()
				.payService()
				.gettoken("Basic " + base64)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}
	
	/**
	 * Reads the token JSON saved by saveOMoneyToken for this user; null when nothing is stored.
	 */
	public OMoneyTokenInfo getOMoneyToken(String userId) {
		String string = center.sharedHelper.getString("user_info_" + userId,
				"omoney_token_info");
		Gson gson = new Gson();
		return gson.fromJson(string, new TypeToken<OMoneyTokenInfo>() {
		}.getType());
	}

	public void saveOMoneyToken(OMoneyTokenInfo omClientInfo, String userId) {
		center.sharedHelper.putString("user_info_" + userId, "omoney_token_info",
				new Gson().toJson(omClientInfo));
	}
	
	/**
	 * Fetches the client info from the server on io, with results on the main thread. It does not
	 * save the result; saveOMoneyClientInfo does that.
	 */
	public Observable<ResponseData<OMoneyClientInfo>> getOMoneyClientInfoOb(String whichUserId) {
		return RestAPI.getInstance()
				.galriTraService()
				.getOMoneyClientInfo(whichUserId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	/**
	 * One app-wide token is kept under "http_cache", not per user, and each save replaces the
	 * previous one.
	 */
	public void saveToken(Token token) {
		center.sharedHelper.putString("http_cache", "token", new Gson().toJson(token));
	}

	public Token getToken() {
		String token = center.sharedHelper.getString("http_cache", "token");
		return new Gson().fromJson(token, new TypeToken<Token>() {
		}.getType());
	}
	
	/** 抽奖820 champ */
	public void onebuy(final Context context, CompositeSubscription cs, final String url, String email) {
		final int missionId;
		if (url.toLowerCase().contains("championguessing")) {
			missionId = 16;
		} else if (url.toLowerCase().contains("luckyshopping")) {
			missionId = 15;
		} else if (url.toLowerCase().contains("odoor.io")) {
			missionId = 17;
		} else {
			missionId = -1;
		}

		Subscription subscription = RestAPI.getInstance().galriTraService().fetchaAmusementUrl(
				email, url).subscribeOn(Schedulers.computation())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<String>>() {

			@Override
			public void call(ResponseData<String> t) {
				if (!TextUtils.isEmpty(t.data)) {
					Intent intent = new Intent(context, ShowByGetUrlAndNameActivity.class);
					intent.putExtra("url", t.data);
					intent.putExtra("isNoTitle", true);
					context.startActivity(intent);
				} else {
					StringsApp.getInstance().showToast(t.state.message);
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				Log.e("error", Log.getStackTraceString(t));
			}
		});
		
		if (missionId != -1) {
			RestAPI.getInstance()
			.galriTraService()
			.complateMission(GalriTraCommon.getUserId(context), "POWER", missionId, 0.0f)
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<ResponseData<Float>>() {
	
				@Override
				public void call(ResponseData<Float> t) {
					// The mission report is only logged, and only when the returned value is
					// exactly 0.0.
					if (t.data == 0.0f) {
						Log.e("onebuy", missionId + " Complete");
					}
				}
			}, new Action1<Throwable>() {
	
				@Override
				public void call(Throwable t) {
					Log.e("error", Log.getStackTraceString(t));
				}
			});
		}
		// Only the URL-fetch subscription is added to cs, so unsubscribing cs cancels the page
		// fetch but not the mission report.
		if (cs != null) {
			cs.add(subscription);
		}
	}
	
	/**
	 * Truncates toward zero to four decimals, then formats with exactly four decimal places,
	 * adding group separators when seperate is true. 1234.56789 gives "1234.5678" or "1,234.5678",
	 * and -1.23456 gives "-1.2345". Separator characters follow the default locale.
	 */
	public String getSilkNum(double silk, boolean seperate) {
		BigDecimal bigD = BigDecimal.valueOf(silk);
		bigD = bigD.setScale(4, RoundingMode.DOWN);

		String pattern = "0.0000";
		String patternSeparate = "###,###,###,##0.0000";

		DecimalFormat mDecimalFormat = null;
		if (!seperate) {
			mDecimalFormat = new DecimalFormat(pattern);
		} else {
			mDecimalFormat = new DecimalFormat(patternSeparate);

		}
		return mDecimalFormat.format(bigD);
	}
	
	public String getSilkNum(double silk) {
		// Uses the format without group separators.
		return getSilkNum(silk, false);
	}
}
