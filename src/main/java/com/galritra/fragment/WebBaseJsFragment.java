/*
 * Connects the fragment's WebView to native screens through JavaScript bridges, so page scripts
 * can reload the page, open system settings, profiles, chat, the shake screen, videos, a URL or a
 * gallery picker, and toggle scrolling. initView registers three bridge objects under the names
 * errHtmlApi, toFriend and htmlApi, then calls the subclass hook addJavascriptInterface. Bridge
 * methods are called by the WebView on a background thread, so most of them post a Message to the
 * shared handler, which starts activities or touches the WebView. Most bridge methods share
 * clickTime to drop calls that arrive within MaxClickTime milliseconds of the last accepted one.
 * Gallery picks return through onActivityResult and are passed back to the page's GetImagePaths
 * function.
 */
package com.galritra.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galritra.MovieByUriActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.ShakeFriendActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

public abstract class WebBaseJsFragment extends WebBaseFragment {
	
	private static final int GO_TO_USERINFO = 4399;
	private static final int ISNOSCROLL = 4599;
	private static final int ISORDERNOSCROLL = 4600;
	private final int UPDATE_ORDER = 5908;
	/**
	 * Request code for the GalleryMoreActivity launch in toGallery, matched again in
	 * onActivityResult.
	 */
	private static final int UPDARE_IMAGE = 5907;
	
	private static final int HANDLER_REFLASH = 5911;
	public static final int GO_TO_SHAKEVIEW = 6444;
	private static final int GO_TO_CHATMAIN_SINGLE= 4499;
	/**
	 * Time of the last accepted call, shared by tofriend, toGallery, toShakeView, showByUrl,
	 * movieByUri and chat, so one accepted call blocks all of them for MaxClickTime (1000 ms).
	 */
	private long clickTime = 0;
	private int MaxClickTime = 1000;

	/**
	 * Registered as errHtmlApi, so a page can retry loading or open the device settings.
	 */
	private class ErrHtmlApi{
		
		@JavascriptInterface
		public void refresh(){
			// The reload goes through the handler as HANDLER_REFLASH rather than calling mWebView
			// here on the bridge thread.
			Message msg = new Message();
			msg.what = HANDLER_REFLASH;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void setting(){
			 // Starts the system settings screen directly, with no handler and no click guard.
			 Intent intent=new Intent(Settings.ACTION_SETTINGS); 
			 startActivity(intent);
		}
	}
	
	@Override
	protected void initView(View mRoot) {
		super.initView(mRoot);
		setJavascriptInterface();
		addJavascriptInterface();
	}
	
	private void setJavascriptInterface(){
		mWebView.addJavascriptInterface(new ErrHtmlApi(),"errHtmlApi");
		mWebView.addJavascriptInterface(new ToFrendInfo(), "toFriend");
		mWebView.addJavascriptInterface(new HtmlApi(), "htmlApi");
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPDARE_IMAGE:
			if(resultCode == getActivity().RESULT_OK){
				String[] url = data.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");
				String image_url = "";
				// Each element except the last is followed by a comma, so a single URL yields no
				// comma.
				for (int i = 0; i < url.length; i++) {
					if(i == url.length - 1){
						image_url += url[i];
					}else {
						image_url += url[i] + "," ;
					}
				}
				mWebView.loadUrl("javascript:GetImagePaths('"+ image_url+ "')");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registered under the name toFriend; opens the profile screen for a user name the page
	 * supplies.
	 */
	protected class ToFrendInfo{
		@JavascriptInterface
		public void tofriend(String userName){
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if(GalriTraCommon.verifyNetwork(getActivity())){
					// Tapping one's own name returns silently and, because clickTime is not
					// updated on this path, does not start the click window.
					if(userName != null && userName.equals(getLoginInfo().userName)){
						return;
					}
					// A non-empty name goes to the handler as GO_TO_USERINFO, which opens
					// CompInfoActivity; an empty or null name shows the no_manager message
					// instead.
					if (!StringHelper.isNullOrEmpty(userName)) {
						Message msg = new Message();
						msg.what = GO_TO_USERINFO;
						msg.obj = userName;
						handler.sendMessage(msg);
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.no_manager), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				// The window restarts even when the network check failed or the name was empty.
				clickTime = System.currentTimeMillis();
			}

		 }
	}
	
	/**
	 * Registered under the name htmlApi; holds the page actions for gallery, shake, URL, video,
	 * chat and scroll toggles.
	 */
	private class HtmlApi{
		@JavascriptInterface
        public void updateOrderInfo(){
        	handler.sendEmptyMessage(UPDATE_ORDER);
        }
		
		@JavascriptInterface
		public void toGallery(int count){
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(getActivity(),GalleryMoreActivity.class);
				intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", count);
				startActivityForResult(intent, UPDARE_IMAGE);
				clickTime = System.currentTimeMillis();
			}
		}
		
		//摇一摇
	    @JavascriptInterface
	    public void toShakeView(){
	    	if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
	    		handler.sendEmptyMessage(GO_TO_SHAKEVIEW);
	    		clickTime = System.currentTimeMillis();
	    	}
	    }
	    
	    //跳转url
	    @JavascriptInterface
		public void showByUrl(String url,String name){
	    	Log.e("inred", "url=" + url);
	    	if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
	    		if(!url.toLowerCase().startsWith("http://")
	    				&& !url.toLowerCase().startsWith("https://")){
					url = "http://" + url;
				}
	    		Intent intent = new Intent(getActivity(),ShowByGetUrlAndNameActivity.class);
	    		intent.putExtra("name", name);
	    		intent.putExtra("url", url);
	    		startActivity(intent);
	    		clickTime = System.currentTimeMillis();
	    	}
	    }
	    
		/**
		 * pullToRefresh开关
		 * 
		 * @param bool
		 */
		@JavascriptInterface
		public void isNoScroll(boolean bool) {
			// The flag is boxed into msg.obj under ISNOSCROLL; unlike the navigation methods,
			// these toggles have no click guard.
			Message msg = new Message();
			msg.what = ISNOSCROLL;
			msg.obj = bool;
			handler.sendMessage(msg);
		}
		/**
		 * pullToRefresh开关
		 * 
		 * @param bool
		 */
		@JavascriptInterface
		public void isNoOrderScroll(boolean bool) {
			// Same as isNoScroll but sent under ISORDERNOSCROLL.
			Message msg = new Message();
			msg.what = ISORDERNOSCROLL;
			msg.obj = bool;
			handler.sendMessage(msg);
		}
		
		/**
		 * 播放视频
		 */
		@JavascriptInterface
		public void movieByUri(String uriPath){
			if(System.currentTimeMillis() - clickTime > MaxClickTime){
				Intent intent = new Intent(getActivity(), MovieByUriActivity.class);
				// uriPath is passed to MovieByUriActivity unchanged.
				intent.putExtra("uriPath", uriPath);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}
		
		
		/**
		 *  单聊
		 */
		@JavascriptInterface
		public void chat(final String userName){
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (GalriTraCommon.verifyNetwork(getActivity())) {
					if (!StringHelper.isNullOrEmpty(userName)) {
						// The progress dialog is hidden by the GO_TO_CHATMAIN_SINGLE or 1201
						// messages, or in onPostExecute when the search finds no login.
						showProgressDialog(getActivity().getResources().getString(R.string.footer_loading_text));
						// searchName runs in doInBackground off the main thread; onPostExecute
						// then runs on the main thread to decide between opening chat and showing
						// a message.
						new AsyncTask<Object, Object, LoginResult>() {
							@Override
							protected LoginResult doInBackground(Object... arg0) {
								try {
									return GalriTraCommon.getGalriTraInfo().searchName(
											userName);
								} catch (GalriTraException e) {
									e.printStackTrace();
								}
								// Returning null makes onPostExecute report the search error.
								return null;

							}

							@Override
							protected void onPostExecute(LoginResult result) {
								// Three outcomes: a found Login opens chat through
								// GO_TO_CHATMAIN_SINGLE, a result without a Login shows
								// no_manager, and a null result goes to 1201.
								if (result != null) {
									if (result.mLogin != null) {
										Message msg = new Message();
										msg.what = GO_TO_CHATMAIN_SINGLE;
										msg.obj = result.mLogin;
										handler.sendMessage(msg);
									} else {
										hideProgressDialog();
										StringsApp.getInstance().showToast(
												R.string.no_manager);
									}
								} else {
									// Code 1201 is shared by search failure and network failure;
									// both show network_error and hide the dialog.
									handler.sendEmptyMessage(1201);
								}
							}
						}.execute();

					} else {
						StringsApp.getInstance().showToast(
								R.string.no_manager);
					}

				} else {
					// network error
					handler.sendEmptyMessage(1201);
				}
				// The window restarts right after the search is started, before its result
				// arrives.
				clickTime = System.currentTimeMillis();
			}

		}
	}
	
	/**
	 * Subclass hook, called from initView after the three fixed bridges are registered.
	 */
	abstract protected void addJavascriptInterface();
	
	
	/**
	 * Created with the creating thread's looper; it receives the bridge messages and does their
	 * work (starting activities, loading URLs, hiding the dialog) on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case GO_TO_USERINFO:
					String userName = (String)msg.obj;
					Intent intent = new Intent(getActivity(),CompInfoActivity.class);
					intent.putExtra("userName",userName);
					startActivity(intent);
					break;
				case HANDLER_REFLASH:
					// Reloads mLoadUrl, the address held by the base class.
					mWebView.loadUrl(mLoadUrl);
					
					break;
				case GO_TO_SHAKEVIEW:
					startActivity(new Intent(getActivity(), ShakeFriendActivity.class));
					break;
				case 1201:
					StringsApp.getInstance().showToast(
							R.string.network_error);
					hideProgressDialog();
					break;
				// Hides the dialog shown by chat, then passes the found Login as the "data" extra
				// to ChatMainActivity.
				case GO_TO_CHATMAIN_SINGLE:
					hideProgressDialog();
					Login bean = ((Login) msg.obj);
					Intent chatIntent = new Intent(getActivity(),
							ChatMainActivity.class);
					chatIntent.putExtra("data", bean);
					startActivity(chatIntent);
			}
		}
	};

}
