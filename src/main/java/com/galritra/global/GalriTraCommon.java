/*
 * Keeps app-wide static state and helpers: a cached network flag, the logged-in user's ids, the
 * chosen languages, and builders for web page URLs. saveLoginResult serializes the Login record
 * with Java object streams, Base64-encodes it and stores it in SharedPreferences; getLoginResult
 * reverses this. getUid and getUserId fall back to that stored record whenever their in-memory
 * field still holds "0". Language codes come from an integer preference mapped in getLanguage,
 * while getTranslationLanguage prefers a value saved per uid. Chat state and the ignored update
 * version live in their own preference files and are written with commit.
 */
package com.galritra.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.language.TransLanguage;
import com.galritra.net.GalriTraInfo;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class GalriTraCommon{
	/**是否有网络 */
	private static Boolean mIsNetWorkAvailable=false;
	/**
	 * A single shared instance handed out by getGalriTraInfo; it is created at class load and
	 * never reassigned in this class.
	 */
	private static GalriTraInfo mGalriTraInfo=new GalriTraInfo();
	/**
	 * Preference file names and the keys used inside them; for example LOGIN_SHARED names the file
	 * and LOGIN_RESULT the key that holds the serialized login.
	 */
	public static final String USERNAME="username";
	public static final String PASSWORD="password";
	public static final String LOGIN_RESULT="login";
	public static final String LOGIN_SHARED="login_shared";
	public static final String ISREMENBER="isRemenber";
	public static final String REMENBER_SHARED="remenber_shared";
	public static final String SERVER_SHARED="server_shared";
	public static final String SHOWGUDIEVERSION="version_shared";
	public static final String SERVER_PREFIX="server_prefix";
	public static final String LANGUAGE_CHOOSED="language_choosed";
	public static final String LANGUAGE_SHARED="language_shared";
	//添加忽略更新版本
	public static final String VERSION_IGONRE="version_igonre";
	/**
	 * Key inside the VERSION_IGONRE file that holds the one version code the user chose to skip.
	 */
	public static final String VERSION_CODE_IGONRE="version_code_igonre";
	

	/**
	 * Codes compared in getLanguageName; getLanguage returns these same strings for indexes 0 to
	 * 2.
	 */
	public static final String ENGLISH = "en";
	public static final String CHINESE = "zh";
	public static final String RUSSIAN = "ru";
	
	
	/**系统使用的服务器地址 */
	private static String mSystemServerPrefix ="";
	private static String mSystemName="";
	/**登陆成功后保存的uid */
	private static String mUid="0";
	/**登陆成功后保存的userid,实际用户id */
	private static String mUserId="0";
	
	/**
	 * Only updates the cached flag; verifyNetwork calls this on every check, so getNetWorkState
	 * reflects the last check or the last explicit set.
	 */
	public static void setNetWorkState(boolean canUse){
		mIsNetWorkAvailable=canUse;
	}
	
	public static boolean getNetWorkState(){
		return mIsNetWorkAvailable;
	}
	
	/**
	 * Registers a receiver of the app's own broadcasts. On API 33+ it is registered as not exported,
	 * which Android 14 requires of an app targeting SDK 34; older versions have no such flag.
	 */
	public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks ConnectivityManager for the active network and caches the answer through
	 * setNetWorkState, so later getNetWorkState calls need no context. Having no active network
	 * and having one that is not connected both count as offline.
	 */
	public static boolean verifyNetwork(Context context){
		ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet=ConnMgr.getActiveNetworkInfo();
		if(activeNet!=null){
			if(activeNet.isConnected()){
				setNetWorkState(true);
				return true;
			}else {
				setNetWorkState(false);
				return false;
			}
		}else {
			setNetWorkState(false);
			return false;
		}
	}
	
	/**
	 * Checks only the type of the active network, not whether it is connected; with no active
	 * network it returns false.
	 */
	public static boolean isWifi(Context context){
		ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet=ConnMgr.getActiveNetworkInfo();
		if(activeNet!=null){
			if(activeNet.getType() == ConnectivityManager.TYPE_WIFI){
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	public static GalriTraInfo getGalriTraInfo(){
		return mGalriTraInfo;
	}
	

	/** 设置服务器地址 */
	public static void setServer(String serverAddress){
		// Stored in memory only, so the value is lost when the process restarts.
		GalriTraCommon.mSystemServerPrefix =serverAddress;
	}
	
	/**
	 * Serializes the whole Login object, so Login must be Serializable. A change to that class can
	 * make previously stored bytes fail to deserialize, and getLoginResult then returns null. The
	 * 3000-byte size is only the initial buffer; the stream grows as needed.
	 */
	public static void saveLoginResult(Context context,Login login){
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		ByteArrayOutputStream bo = null;
		ObjectOutputStream oo = null;
		try {
			bo = new ByteArrayOutputStream(3000);
			oo = new ObjectOutputStream(bo);
			oo.writeObject(login);
			// Closing flushes the object stream, so bo holds the complete serialized bytes before
			// they are read below.
			oo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Encoded with Base64.DEFAULT; getLoginResult decodes with the same flag, so the two calls
		// must change together.
		String base = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
		editor.putString(LOGIN_RESULT, base);
		// commit writes synchronously, so a getLoginResult call made right after sees the new
		// record.
		editor.commit();
	}
	/**
	 * Reverses saveLoginResult by reading the Base64 text, decoding it and deserializing a Login.
	 * It returns null for a null context, for a missing entry and for any failure while reading,
	 * so callers must treat null as not logged in.
	 */
	public static Login getLoginResult(Context context){
		if(context==null)return null;
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
		String base64Str=shared.getString(LOGIN_RESULT, "");
		// A missing entry yields the getString default and so ends here with null.
		if(base64Str.equals(""))return null;
		byte[] base64StrData = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(base64StrData);
		try {
			ObjectInputStream oi = new ObjectInputStream(bi);
			return (Login)(oi.readObject());
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static void setUid(String uid){
		mUid=uid;
	}
	
	/**
	 * The field acts as a cache with "0" as the unset marker. While it holds "0", every call reads
	 * the stored login, and with no stored login the result stays "0". For example, after
	 * setUid("42") the stored login is no longer consulted.
	 */
	public static String getUid(Context context){
		String uid="0";
		if(mUid.equals("0")){
			Login login=getLoginResult(context);
			if(login!=null){
				uid=login.uid;
			}
		}else{
			uid=mUid;
		}
		return uid;
	}
	
	public static void setUserId(String userId){
		mUserId=userId;
	}
	
	/**
	 * Uses the same fallback as getUid, but compares with TextUtils.equals, so a null mUserId
	 * takes the else branch and null is returned.
	 */
	public static String getUserId(Context context){
		String userId="0";
		if(TextUtils.equals(mUserId, "0")){
			Login login=getLoginResult(context);
			if(login!=null){
				userId=login.userID;
			}
		}else{
			userId=mUserId;
		}
		return userId;
		
	}
	
    /**
     * Maps the integer language preference to a code, and any index outside 0 to 8 falls back to
     * "en". For example, a stored 4 gives "vn".
     */
    public static String getLanguage() {
        int language = StringsApp.getInstance().getLanguageFromPreferencesInt();

        switch (language) {
            case 0:
                return "zh";
            case 1:
                return "en";
            case 2:
                return "ru";
            case 3:
                return "ar";
            case 4:
                return "vn";
			case 5:
				return "de";
			case 6:
				return "pl";
            case 7:
                return "br";
            case 8:
                return "fa";
            default:
                return "en";

        }
    }
	
	/**
	 * @param context
	 * @return
	 * 跳转移动站页面
	 */
	public static String buildMobileSiteUrl(Context context,String laguagetype){
		Login selfInfo=getLoginResult(context);
		if(selfInfo!=null){
            String userName =selfInfo.userName;
	    	String password = selfInfo.password;
            MD5 md5 = new MD5();
            password= md5.getMD5ofStr(password).toUpperCase();
		    try {
                return String.format("http://m.shop.example/User/UrlLogin?language=1&userName=%s&pwd=%s&returnUrl=/Product/Index",
                        userName,password);
            } catch (Exception e) {
                return  "http://m.shop.example/User/UrlLogin?language=1&userName=%s&pwd=%s&returnUrl=/Product/Index";
            }
		}else {
			return  "http://m.shop.example/User/UrlLogin?language=1&userName=%s&pwd=%s&returnUrl=/Product/Index";	
		}
	}

	
	/**
	 * 
	 * @param agentId
	 * @return
	 * 跳转供货商介绍页面
	 */
	public static String buildAgentInfoUrl(String agentId){
		String urlStr=null;
		if(agentId!=null){
			urlStr=String.format("http://m.shop.example/User/AgentIntroduce/%s", agentId);
		}else{
			urlStr="http://m.shop.example/User/AgentIntroduce/%s";
		}
		return urlStr;
	}
	/**
	 * 
	 * @param userId
	 * @return
	 * 跳转到生成出库函的界面
	 */
	public static String buildOutStorageUrl(String userId){
		String urlStr=null;
		if(userId!=null){
			urlStr=String.format("http://erp.example/order/DeliverOrderListforphone?phoneuserid=%s&lan=ru",userId);
		}else{
			urlStr="http://erp.example/order/DeliverOrderListforphone?phoneuserid=%s&lan=ru";
		}
		return urlStr;
	}
	
	/**
	 * 
	 * @param userId
	 * @return
	 * 跳转交付商品的界面
	 */
	public static String buildDeliverProductUrl(String userId){
		String urlStr=null;
		if(userId!=null){
			urlStr=String.format("http://erp.example/order/PhoneInvoice?phoneuserid=%s",userId);
		}else{
			urlStr="http://erp.example/order/PhoneInvoice?phoneuserid=%s";
		}
		return urlStr;
	}
	
	
	/**
	 * 
	 * @param userId
	 * @return
	 * 跳转到我的店铺的界面
	 */
	public static String buildMyShopUrl(String userId){
		String urlStr=null;
		if(userId!=null){
			// Both placeholders take the same userId, once in the path and once as the phoneuserid
			// query value.
			urlStr=String.format("http://erp.example/customer/customerstoreListForPhone/%s?phoneuserid=%s&lan=ru",userId,userId);
		}else{
			urlStr="http://erp.example/customer/customerstoreListForPhone/%s?phoneuserid=%s&lan=ru";
		}
		return urlStr;
	}
	
	/**
	 * 
	 * @param userId
	 * @return
	 * 跳转签到签退的界面
	 */
	public static String buildSignInOutUrl(String userId){
		String urlStr=null;
		if(userId!=null){
			// The same userId goes into the path and into phoneUserid, as in buildMyShopUrl.
			urlStr=String.format("http://erp.example/SysManager/ViewAttendance/%s?phoneUserid=%s&lan=ru",userId,userId);
		}else{
			urlStr="http://erp.example/SysManager/ViewAttendance/%s?phoneUserid=%s&lan=ru";
		}
		return urlStr;
	}
	
	/**
	 * Only one ignored version is remembered, because each call overwrites the previous code.
	 */
	public static void setUpdateIngonre(Context context,int versionCode){
		SharedPreferences shared = context.getSharedPreferences(VERSION_IGONRE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(VERSION_CODE_IGONRE, versionCode);
		editor.commit();
	}
	
	/**
	 * Returns true only on an exact match with the stored code. With nothing stored, the default 0
	 * is compared, so a versionCode of 0 also reads as ignored.
	 */
	public static boolean IsIgonreUpdate(Context context,int versionCode){
		SharedPreferences shared = context.getSharedPreferences(VERSION_IGONRE, Context.MODE_PRIVATE);
		int intVersionCode=shared.getInt(VERSION_CODE_IGONRE, 0);
		if(intVersionCode==versionCode){
			return true;
		}
		return false;
	}

	/**
	 * A public, non-final static flag; it is neither persisted nor synchronized here.
	 */
	public static boolean mChatInit = false;

	/**
	 * Looks up a translation language keyed by the current uid, so each account keeps its own
	 * choice. When the value is absent or empty, it falls back to the interface language from
	 * getLanguage.
	 */
	public static String getTranslationLanguage(){
		String transLanguage = StringsApp.getInstance().getSharedPreferences("transtion_language_TRANSTION_LANGUAGE", Context.MODE_MULTI_PROCESS).getString(GalriTraCommon.getUid(StringsApp.getInstance()),null);
		if(StringHelper.isNullOrEmpty(transLanguage)){
			return GalriTraCommon.getLanguage();
		}
		return transLanguage;
	}

	/**
	 * First searches a JSON array of TransLanguage entries held by the shared helper, comparing
	 * the lower-cased code with each entry's code. Any parse failure, or no match, drops to the
	 * built-in table below. That table compares the code case-sensitively and returns null for
	 * codes it lacks, such as "vn", "br" or "fa", which getLanguage can produce.
	 */
	public static String getLanguageName(String laguage){
		try {
			String transLanguage = GalritraCenter.getInstance().sharedHelper.getString("transtion_language_TRANSTION_LANGUAGE", "transtion_langLIST_RANSTION_LANGUAGE");
			List<TransLanguage> translist = Arrays.asList(JSONHelper.parseArray(new JSONArray(transLanguage), TransLanguage.class));
			for(TransLanguage trans : translist){
				if(laguage.toLowerCase().equals(trans.getCode())){
					return trans.getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the stored list is missing, cannot be parsed or lacks the code.
		if(laguage.equals(CHINESE)){
			return StringsApp.getInstance().getString(R.string.language_chinese);
		}else if(laguage.equals(ENGLISH)){
			return StringsApp.getInstance().getString(R.string.language_english);
		}else if(laguage.equals(RUSSIAN)){
			return StringsApp.getInstance().getString(R.string.language_russian);
        }else if(laguage.equals("de")){
            return StringsApp.getInstance().getString(R.string.language_German);
        }else if(laguage.equals("fr")){
            return StringsApp.getInstance().getString(R.string.language_French);
        }else if(laguage.equals("pl")){
            return StringsApp.getInstance().getString(R.string.language_Polish);
        }else if(laguage.equals("ar")){
            return StringsApp.getInstance().getString(R.string.language_Arabic);
        }else if(laguage.equals("es")){
            return StringsApp.getInstance().getString(R.string.language_Spanish);
        }else if(laguage.equals("pt")){
            return StringsApp.getInstance().getString(R.string.language_Portuguese);
        }else if(laguage.equals("ja")){
            return StringsApp.getInstance().getString(R.string.language_Japanese);
        }else if(laguage.equals("ko")){
            return StringsApp.getInstance().getString(R.string.language_Korean);
        }else if(laguage.equals("tr")){
            return StringsApp.getInstance().getString(R.string.language_Turkish);
        }else if(laguage.equals("th")){
            return StringsApp.getInstance().getString(R.string.language_Thai);
        }else if(laguage.equals("nl")){
            return StringsApp.getInstance().getString(R.string.language_Dutch);
        }else if(laguage.equals("el")){
            return StringsApp.getInstance().getString(R.string.language_Greek);
        }else if(laguage.equals("cs")){
            return StringsApp.getInstance().getString(R.string.language_Czech);
        }else if(laguage.equals("sv")){
            return StringsApp.getInstance().getString(R.string.language_Swedish);
        }else if(laguage.equals("it")){
            return StringsApp.getInstance().getString(R.string.language_Italian);
        }else if(laguage.equals("ms")){
            return StringsApp.getInstance().getString(R.string.language_Indonesian);
        }
		return null;
	}

	/**
	 * Key in the shared chat preferences for the conversation currently open; getCurrentChatWith
	 * returns null until this is set.
	 */
	private final static String _CURRENT_CHATWITH = "_CURRENT_CHATWITHCURRENT_CHATWITH";// 当前会话
	public static void setCurrentChatWith(String current_chatWith) {
		SharedPreferences shared = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(_CURRENT_CHATWITH, current_chatWith);
		editor.commit();
	}
	public static String getCurrentChatWith(){
		SharedPreferences shared = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		return shared.getString(_CURRENT_CHATWITH, null);
	}

	/**
	 * Holds the time of the last chat history fetched from the server; getGetMsgTime returns 0
	 * until a value is saved.
	 */
	private final static String GET_MESSAGE_TIME = "GET_MESSAGE_TIME_sdfadsfads";//最后从服务器获取的聊天记录时间
	/**
	 * putLong takes a primitive, so passing null here throws a NullPointerException during
	 * unboxing.
	 */
	public static void setGetMsgTime(Long getMessageTime) {
		SharedPreferences shared = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong(GET_MESSAGE_TIME, getMessageTime);
		editor.commit();
	}
	public static Long getGetMsgTime(){
		Long getMessageTime=0L;
		SharedPreferences shared = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		getMessageTime=shared.getLong(GET_MESSAGE_TIME, 0);
		return getMessageTime;
	}
	
	/**
	 * Public constants that nothing in this class reads; their meaning lies with the code that
	 * uses them.
	 */
	public static final int LOAD_SIZE = 20;
	public static final String GET_ROOM_LIST = "get_room_list";
	public static final String GET_ROOM_LIST_FLAG = "flg_get_room_list";
}
