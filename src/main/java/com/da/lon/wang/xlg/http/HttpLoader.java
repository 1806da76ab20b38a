/*
 * Sends one request to the URL fixed at construction and hands the JSON reply, parsed by Gson into
 * the class given then, to a registered listener. A caller registers a listener, then calls a
 * loadData overload (GET, entity POST or form POST) or loadReplayData. FinalHttp then drives the
 * matching AjaxCallBack, which forwards start, failure and parsed success to that listener. The
 * loadData overloads and loadReplayData use separate callbacks and listener fields, so each
 * listener only hears about its own kind of request.
 */
package com.da.lon.wang.xlg.http;

import android.content.Context;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class HttpLoader<T> {
	private Context mContext;
	private FinalHttp mFinalHttp;
	private OnWebLoadListener<T> mOnWebLoadListener;
	private OnWebLoadListenerReplay<T> onWebLoadListenerReplay;
	private String mUrl;
	private Class<T> mClassOfT;// 将jsonStr转化成的class
	/**
	 * Zero retries means a failed request reaches onFailure once; nothing is sent until a loadData
	 * call.
	 */
	public HttpLoader(Context context, String url, Class<T> tClass) {
		mFinalHttp = MyApplication.getHttp();
		mFinalHttp.configTimeout(10 * 1000);
		mFinalHttp.configRequestExecutionRetryCount(0);//TODO close conntext default retry
		mFinalHttp.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.3; Nexus 10 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.36");
		mContext = context;
		mClassOfT = tClass;
		mUrl = url;
	}

	/**
	 * The timeout is passed to configTimeout just like the 10 * 1000 default, so it is in
	 * milliseconds.
	 */
	public HttpLoader(Context context, String url, Class<T> tClass, int timeout) {// 自定义超时时间
		mFinalHttp = MyApplication.getHttp();
		mFinalHttp.configTimeout(timeout);
		mFinalHttp.configRequestExecutionRetryCount(0);//TODO close conntext default retry
		mFinalHttp.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.3; Nexus 10 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.36");
		mContext = context;
		mClassOfT = tClass;
		mUrl = url;
	}

	/**
	 * 添加接口回调
	 * @param listener
	 */
	public void setManagerListener(OnWebLoadListener<T> listener) {
		// The listener is stored only when the network is reachable. Otherwise a toast shows and
		// the field keeps its old value, which is null if none was ever set, so the callbacks stay
		// silent.
		if (MyApplication.isNetworkAvailable(mContext)) {
			mOnWebLoadListener = listener;
		} else {
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	public void loadData() {
		mFinalHttp.get(mUrl, ajaxCallBack);
	}
	public void loadData(HttpEntity httpEntity) {
		mFinalHttp.post(mUrl, httpEntity,"application/json", ajaxCallBack);
	}
	public void loadData(AjaxParams params) {
		// Each field is added only if its key text is absent from the encoded parameter string, so
		// values the caller supplied win. The id, user_key and shop_id fields are also skipped
		// when the stored value is an empty string.
		if(!params.getParamString().contains("deviceId=")){
			//这里给所有的接口加上一个设备id
			DeviceUuidFactory factory = new DeviceUuidFactory(MyApplication.getInstance());
			String deviceUuid = factory.getDeviceUuid().toString();
			params.put("deviceId", deviceUuid);
		}
		// A leading "id=", "?id=" and "&id=" are checked so that keys merely ending in "id", such as
		// deviceId, do not count as an id already present.
		if(!params.getParamString().startsWith("id=")&&!params.getParamString().contains("?id=")&&!"".equals(MyApplication.getUserId_2())&&!params.getParamString().contains("&id=")){
			params.put("id", MyApplication.getUserId_2());
		}
		if(!params.getParamString().contains("user_key=")&&!"".equals(MyApplication.getUserKey())){
			params.put("user_key", MyApplication.getUserKey());
		}

		if(!params.getParamString().contains("shop_id=")&&!"".equals(MyApplication.getShopId())){
			params.put("shop_id", MyApplication.getShopId());
		}

		if(!params.getParamString().contains("lan=")){
			params.put("lan", StringTool.getSystemLan());
		}
		if(!params.getParamString().contains("papp")){
			params.put("papp", SharedPreferenceManager.getInstance().getString("app_name",""));
		}
		//appName = paloma
		params.put("appname", "paloma");
		// Like papp, "version" is matched without "=", so the word anywhere in the string, as a
		// key or a value, stops "59" from being added.
		if(!params.getParamString().contains("version")){
			params.remove("version");
			params.put("version", "59");
		}
		// The appname field above and sareaid here are put without checking the caller's params.
		params.put("sareaid",SharedPreferenceManager.getInstance().getString("area_id",""));
		mFinalHttp.post(mUrl, params, ajaxCallBack);

	}
	public void loadData(HttpEntity httpEntity,String content_type) {
		mFinalHttp.post(mUrl, httpEntity,content_type, ajaxCallBack);
	}
	/**
	 * Sends the params as given, without the fields loadData adds, and reports to the listener set
	 * through setReplayManagerListener.
	 */
	public void loadReplayData(AjaxParams params) {
		mFinalHttp.post(mUrl, params, ajaxCallBackReplay);
	}

	private AjaxCallBack<Object> ajaxCallBack = new AjaxCallBack<Object>() {
		@Override
		public void onStart() {
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnStart();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnError(strMsg);
			}
		}

		@Override
		public void onSuccess(Object t) {

			if (mOnWebLoadListener != null) {
				// Only a JsonSyntaxException becomes OnError("解析失败"); any other exception from
				// parsing or from the listener leaves this callback.
				try {
					Logger.e("数据",t.toString());
					Gson gson = new Gson();
					mOnWebLoadListener.onSuccess(gson.fromJson(t.toString(),
							mClassOfT));
				} catch (JsonSyntaxException je) {
					mOnWebLoadListener.OnError("解析失败");
				} 
			}

		}

	};
	private AjaxCallBack<Object> ajaxCallBackReplay = new AjaxCallBack<Object>() {
		@Override
		public void onStart() {
			if (onWebLoadListenerReplay != null) {
				onWebLoadListenerReplay.OnStart();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			if (onWebLoadListenerReplay != null) {
				onWebLoadListenerReplay.OnError(strMsg);
			}
		}

		@Override
		public void onSuccess(Object t) {

			if (onWebLoadListenerReplay != null) {
				try {
					// The reply is read twice: once as a JSONObject to get result.html, and once
					// by Gson into mClassOfT. With no result object the html argument is an empty
					// string. A result without an html object makes html null, and the exception
					// that follows lands in the catch below as OnError.
					JSONObject result = new JSONObject(t.toString()).optJSONObject("result");

					if (result!=null){
						JSONObject html = result.optJSONObject("html");
						Gson gson = new Gson();
						onWebLoadListenerReplay.onSuccess(gson.fromJson(t.toString(),mClassOfT),html.toString());
					}
					else {
						Gson gson = new Gson();
						onWebLoadListenerReplay.onSuccess(gson.fromJson(t.toString(),mClassOfT),"");
					}
				} catch (JsonSyntaxException je) {
					onWebLoadListenerReplay.OnError("解析失败");
				} catch (Exception e) {
					onWebLoadListenerReplay.OnError("解析失败");
				}
			}

		}

	};
	
	public void setReplayManagerListener(OnWebLoadListenerReplay<T> listener) {
		onWebLoadListenerReplay = listener;
	}

	public interface OnWebLoadListener<T> {
		public abstract void onSuccess(T t);

		public abstract void OnStart();

		public abstract void OnError(String error);
	}
	/**
	 * Like OnWebLoadListener, except that onSuccess also receives result.html as text.
	 */
	public interface OnWebLoadListenerReplay<T> {
		public abstract void onSuccess(T t,String html);

		public abstract void OnStart();

		public abstract void OnError(String error);
	}
}
