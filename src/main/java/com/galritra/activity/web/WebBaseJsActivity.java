/*
 * Hosts a WebView page and exposes native features to its JavaScript through bridge objects.
 * Results go back into the page by loading "javascript:" URLs. Bridge methods are invoked off the
 * main thread, so most of them post a Message code to the shared handler, which runs on the main
 * thread and starts activities, changes views or calls page functions. Activities started for a
 * result return through onActivityResult under request-code constants, where picked photos, camera
 * shots, scans and payments become calls such as GetImagePaths or reloadpage. A single clickTime
 * timestamp debounces nearly every bridge call across all bridge objects together.
 */
package com.galritra.activity.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.galritra.CaptureActivity;
import com.galritra.MovieActivity;
import com.galritra.MovieByUriActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.BeFriendTask;
import com.galritra.action.GetRoomProductTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.BirthActivity;
import com.galritra.activity.MyCategoryActivity;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.ShakeFriendActivity;
import com.galritra.activity.UpdateEmailActivity;
import com.galritra.activity.UpdatePhone;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.cominfo.CertificationADActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.integral.IntegralLotteryRecordActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.silk.pay.SilkWebPayActivity;
import com.galritra.activity.wallet.MyWalletMainActivity;
import com.galritra.activity.wallet.MyWalletResetPasswordActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.entity.ChatOrder;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.ProductNew;
import com.galritra.entity.Room;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.internet.InternetMainActivity;
import com.galritra.net.GalriTraException;
import com.galritra.util.BitmapHelper;
import com.galritra.util.LogHelper;
import com.galritra.util.Palyer;
import com.galritra.util.RxBus;
import com.galritra.util.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseJsActivity extends WebBaseActivity  {
	/**
	 * Server path returned by updataImage for the last camera or crop upload. A worker thread
	 * writes it and the UPDARE_IMAGE handler case reads it. It starts as an empty string, so that
	 * case never concatenates null into the script.
	 */
	private String mStrPath = "";
	/**
	 * File name passed to FeatureFunction.saveTempBitmap when the cropped bitmap from
	 * PROFILE_GET_BITMAP_REQUEST is written out before upload.
	 */
	private static final String TEMP_FILE_NAME = "header.jpg";
	// 发布求购的activity
	private static final int GALLERY_MORE_POSTBUYINGREQUESTACTIVITY = 4;
	// 更新
	private static final int UPDATE_PRODUCT = 6;
	/**
	 * The constants below serve either as request codes for onActivityResult or as "what" values
	 * for the handler. UPDARE_IMAGE is both: it is the request code used by toGallery and also the
	 * message posted after an upload finishes. The two uses never collide because each is
	 * dispatched in its own switch.
	 */
	private static final int GALLERY_MORE_OVERVIEW = 5;
	private static final int GALLERY_MORE = 5906;
	private static final int CAPTUREACTIVITY_RESULT_CODE_KEY = 2;
	private static final int UPDATEPROFILE_RESULT_CODE_KEY = 3;
	/**
	 * Photo cap for the order page. The two-argument GetCamera_OrderWeb.submit opens the picker
	 * only while the page's count is below this value, and asks for the remainder, e.g. count 4
	 * gives 6 - 4 = 2 more.
	 */
	private static final int IMAGE_MAXCOUNT = 6;
	/**
	 * Same cap for the post-buying page, e.g. a page count of 1 lets the picker add 3 - 1 = 2, and
	 * a count of 3 opens nothing.
	 */
	private static final int IMAGE_SEC_MAXCOUNT = 3;
	/**
	 * Type codes the page passes to submit to choose the camera or the gallery; any other value
	 * does nothing.
	 */
	private static final int SUbBMIT_TYPE_CAMERA = 1;
	private static final int SUbBMIT_TYPE_GALLERY = 2;
	/**
	 * Handler message whose obj is a URL string to load into the WebView.
	 */
	private static final int LOAD_HOME = 1111;
	public static final int TO_SHOW_PHOTOS = 4777;
	private static final int HALDLER_HIDEPROGRESSBAR = 1;
	private static final int HANDLER_REFLASH = 5911;
	/**
	 * Request code for the camera capture started by getImageFromCamera; the photo lands at
	 * mPhotoPath.
	 */
	private static final int PROFILE_PHOTO_CAMERA_REQUEST = 5900;
	/**
	 * Request code for the crop started by startPhotoZoom; the cropped bitmap comes back inline in
	 * the "data" extra.
	 */
	private static final int PROFILE_GET_BITMAP_REQUEST = 5905;

	private static final int UPDARE_IMAGE = 5907;
	/**
	 * Handler message that opens CompInfoActivity from loginResult.mLogin and Type, so loginResult
	 * must be set before it is posted.
	 */
	private static final int OVERVIEWACTIVITY_TO_CHATACTIVITY_SQ = 5508;
	/**
	 * Protected so subclasses can post it. A non-null obj is loaded as a URL; a null obj steps
	 * back in WebView history, or finishes the activity when there is no history.
	 */
	protected static final int HANDLER_HTMLAPI_BACK = 5910;
	/**
	 * GO_TO_CHATMAIN carries a room id String in obj, while GO_TO_CHATMAIN_SINGLE carries a Login
	 * for a one-to-one chat.
	 */
	private static final int GO_TO_CHATMAIN = 5941;
	private static final int GO_TO_CHATMAIN_SINGLE = 5943;

	/**
	 * Local image file that the upload threads send. It is set by scalePicture for camera shots
	 * and by saveTempBitmap for crops.
	 */
	private String mImageFilePath;
	/**
	 * mPhotoFile and mPhotoPath are set by getImageFromCamera before the camera starts, and read
	 * back when PROFILE_PHOTO_CAMERA_REQUEST returns.
	 */
	private File mPhotoFile;
	private String mPhotoPath;
	/**
	 * Most recent crop result; the previous bitmap is recycled before it is replaced.
	 */
	private Bitmap mBitmap;
	/**
	 * Latest searchName result. The chat threads write it, and handler cases 1200, 1202, 1204 and
	 * OVERVIEWACTIVITY_TO_CHATACTIVITY_SQ read it. Cases 1200 and 1204 dereference
	 * loginResult.mLogin, so those messages must follow a successful search.
	 */
	private LoginResult loginResult;
	/**
	 * Selection map handed to GalleryMoreActivity and replaced with the map it returns, so images
	 * already chosen carry over to the next time the picker opens.
	 */
	private Serializable mImageMaps = new HashMap<String, String>();
	private AlertDialog dialog;
	/**
	 * Room being joined. JoinRoom sets it before broadcasting the invite, and mReceiver reads it
	 * when the join-success broadcast arrives.
	 */
	private String room_Id;
	private String roomName;

	/**
	 * Shared debounce stamp. A guarded bridge call runs only if more than MaxClickTime ms (1000)
	 * have passed since the last accepted one, whichever method that was. For example, updateEmail
	 * at t=0 blocks toprofile at t=800 but allows it at t=1200. Starting at 0 lets the first call
	 * through.
	 */
	private long clickTime = 0;
	private int MaxClickTime = 1000;

	/**
	 * Sent as the "types" extra when OVERVIEWACTIVITY_TO_CHATACTIVITY_SQ opens CompInfoActivity.
	 */
	private int Type;

	/**
	 * Product id recorded by the two-argument chat bridge call.
	 */
	private String productId;

	protected boolean isFinishWhenToOrderActivity = false;

	/**
	 * Voice player, created lazily by toPlayVoice and stopped in onDestroy.
	 */
	Palyer palyer;

	/**
	 * User id recorded by the three-argument GetCamera_OrderWeb.submit. GALLERY_MORE results
	 * always append it to GetImagePaths, while GALLERY_MORE_OVERVIEW appends it only when it is
	 * non-empty.
	 */
	private String ImageUserId;

	public static final int GO_TO_SHAKEVIEW = 6444;
	/**
	 * GO_TO_SHARE asks the page for its share image. When the page answers, GO_TO_SHARE_WITH_IMAGE
	 * is posted with obj set to String[]{html, imagePath}.
	 */
	public static final int GO_TO_SHARE = 6555;
	public static final int GO_TO_SHARE_WITH_IMAGE = 6556;
	public static final int SHANGQUAN_CHANGE_HANDLER = 6333;
	public static final int WEBORDERCHANGE = 4666;
	public static final int ISNOSCROLL = 4599;
	public static final int REQUESTCODE_SHOW_PHOTOS = 4778;
	/**
	 * Handler message carrying the ShareAddScore response in obj.
	 */
	public static final int ADDSCORE = 10010;
	/**
	 * Request code for SilkWebPayActivity; on RESULT_OK its "url" extra is loaded into the
	 * WebView.
	 */
	public static final int SILK_WEB_PAY = 22102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must run first because the bridges are attached to mWebView. The three
		// default bridges are added before the subclass's own, so a subclass can replace a default
		// by registering under the same name.
		setJavascriptInterface();
		addJavascriptInterface();

	}

	/**
	 * Handles chat broadcasts while the activity is resumed. Create and invite failures hide the
	 * progress dialog and show a toast. A join success opens the room chat, but only when the
	 * reported user list is exactly the current user. Any exception in the join branch, including
	 * a wrong extra type, is caught and only logged.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.galritra.galritra_action_create_failed")) {
				hideProgressDialog();
				showToast(getString(R.string.operate_failed));
			} else if (action.equals("com.galritra.com_galritra_invited_failed_action")) {
				hideProgressDialog();
				showToast(getString(R.string.operate_failed));
			} else if (action.equals("CHAT_EVENT_JOIN_ROOM_SUCCESS")) {
				hideProgressDialog();// 加入聊天室
				try {
					List<Login> userlist = (List<Login>) intent.getSerializableExtra("userlist");
					// Only this user's own join is acted on: a list of exactly one Login whose uid
					// equals the logged-in uid. Other join events are ignored.
					if (userlist != null && userlist.size() == 1 && userlist.get(0).uid.equals(GalriTraCommon.getUid(mContext))) {
						SendMsgHelper helper = new SendMsgHelper(StringsApp.getInstance());
						JSONObject object = new JSONObject();
						try {
							// If either put fails, the exception is only logged and the partly
							// filled object is still sent to the room as a system message.
							object.put("subtype", 5);
							object.put("uname", GalriTraCommon.getLoginResult(StringsApp.getInstance()).userName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						helper.sendOutSystemMessage(object.toString(), room_Id, 1);
						Message message = new Message();
						message.what = GO_TO_CHATMAIN;
						message.obj = room_Id;
						// Navigation goes through the handler, so the chat screen is started by
						// the GO_TO_CHATMAIN case with room_Id as obj; room products are then
						// fetched for that room.
						handler.sendMessage(message);
						new GetRoomProductTask(mContext, room_Id).execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Page scripts reach these objects as window.errHtmlApi, window.htmlApi and window.toFriend.
	 */
	private void setJavascriptInterface() {
		mWebView.addJavascriptInterface(new ErrHtmlApi(), "errHtmlApi");
		mWebView.addJavascriptInterface(new HtmlApi(), "htmlApi");
		mWebView.addJavascriptInterface(new ToFrendInfo(), "toFriend");

	}

	/**
	 * js别名相同的会覆盖之前添加的
	 */
	protected abstract void addJavascriptInterface();

	/**
	 * Called from every onResume and paired with unregisterReceiver in onPause, so the receiver is
	 * registered only while the activity is in the foreground.
	 */
	private void registRecever() {
		IntentFilter filteropen = new IntentFilter();
		filteropen.addAction("com.galritra.galritra_action_create_failed");
		filteropen.addAction("CHATMAINPRODUCT_ACTIVITY_CREAT_SUCCESS");
		filteropen.addAction("CHAT_EVENT_JOIN_ROOM_SUCCESS");
		filteropen.addAction("com.galritra.com_galritra_invited_failed_action");
		registerReceiver(mReceiver, filteropen);
	}

	protected Handler handler = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HALDLER_HIDEPROGRESSBAR: {
				if (loadView != null) {
					// When the view is not in load-only-first mode, isHideProgressBar is cleared
					// as well as hiding loadView. If loadView is null, nothing happens.
					if (!isLoadOnlyFirst) {
						isHideProgressBar = false;
					}
					loadView.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case LOAD_HOME:
				mWebView.loadUrl((String) msg.obj);
				break;
			case UPDARE_IMAGE:

				hideProgressDialog();
				// Passes the uploaded server path to the page's GetImagePaths; the path is placed
				// inside single quotes exactly as the server returned it.
				mWebView.loadUrl("javascript:GetImagePaths('" + mStrPath + "')");
				break;
			case HANDLER_REFLASH: {// 重新加载当前页
				// Posted by errHtmlApi.refresh; reloads the page URL held in mLoadUrl.
				mWebView.loadUrl(mLoadUrl);
				break;
			}
			case ADDSCORE: {
				msg.obj.toString().equals("0");
				break;
			}
			case HANDLER_HTMLAPI_BACK: {
				// A URL supplied by back(url) is loaded as a new page instead of stepping back in
				// history.
				if (msg.obj != null) {
					mWebView.loadUrl((String) msg.obj);
				} else {
					if (mWebView.canGoBack()) {
						// isGoBack and the title are set before goBack. The return skips the
						// finish below, so the activity closes only when there is no history left.
						isGoBack = true;
						setBackTitle();
						mWebView.goBack();
						return;
					}
					finish();
				}
				break;
			}
			case OVERVIEWACTIVITY_TO_CHATACTIVITY_SQ: {
				Intent intent = new Intent(WebBaseJsActivity.this, CompInfoActivity.class);
				intent.putExtra("userName", loginResult.mLogin);
				intent.putExtra("types", Type);
				startActivity(intent);
				hideProgressDialog();
				break;
			}
			case GO_TO_CHATMAIN: {
				Intent intent = new Intent(WebBaseJsActivity.this, ChatMainActivity.class);
				intent.putExtra("room", (String) msg.obj);
				intent.putExtra("isRoom", 1);
				intent.putExtra("isOwner", 0);
				startActivity(intent);
				break;
			}
			case GO_TO_CHATMAIN_SINGLE: {
				Login loginUser = (Login) msg.obj;
				Intent intent = new Intent(mContext, ChatMainActivity.class);
				intent.putExtra("data", loginUser);
				startActivity(intent);
				break;
			}
			case 1200: {// 聊天跳转到聊天页面
				hideProgressDialog();
				// Compares the logged-in uid with the searched user's uid. A different user is
				// befriended in the background and opened in a one-to-one chat; the same user gets
				// the "can not chat mine" toast.
				if (!getLoginInfo().uid.equals(loginResult.mLogin.uid)) {
					new BeFriendTask(loginResult.mLogin.uid).execute();
					Intent intent = new Intent(mContext, ChatMainActivity.class);
					intent.putExtra("data", loginResult.mLogin);
					startActivity(intent);
				} else {
					showToast(R.string.can_not_chat_mine);
				}

				break;
			}
			case 1202:
				// The server's error text is shown only when loginResult, its mState and errorMsg
				// all exist; otherwise the dialog is hidden silently.
				if (loginResult == null || loginResult.mState == null || loginResult.mState.errorMsg == null) {
					hideProgressDialog();
					break;
				}
				showToast("" + loginResult.mState.errorMsg);
				hideProgressDialog();
				break;
			case 1201:
				showToast(R.string.network_error);
				hideProgressDialog();
				break;
			case 1203:
				// Stores false under the current userID in a multi-process preference file.
				SharedPreferences store = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences",
						Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = store.edit();
				editor.putBoolean(getLoginInfo().userID, false);
				editor.commit();
				break;
			case 1204:// 聊天跳转到聊天页面
				hideProgressDialog();
				// obj must be a ready Intent; it is started only when the searched user differs
				// from the logged-in user.
				if (!getLoginInfo().uid.equals(loginResult.mLogin.uid)) {
					startActivity((Intent) msg.obj);
				} else {
					showToast(R.string.can_not_chat_mine);
				}
				break;
			case ISNOSCROLL: {
				boolean isNoScroll = (Boolean) msg.obj;
				// The cast succeeds only when mContext is a SwipeBackWebActivity. Otherwise the
				// exception is swallowed and the scroll flag is not applied.
				try {
					SwipeBackWebActivity iSwipeBack = (SwipeBackWebActivity) mContext;
					iSwipeBack.setIsNoScroll(isNoScroll);
				} catch (Exception e) {

				}
				break;
			}
			case GO_TO_SHAKEVIEW: {
				Intent intent = new Intent(mContext, ShakeFriendActivity.class);
				startActivity(intent);
				break;
			}
			case GO_TO_SHARE: {
				final String html = (String) msg.obj;
				// Below KitKat this case does nothing. The script result arrives JSON-encoded: the
				// literal "null" means no image, and a string arrives quoted, so "\"a.jpg\""
				// becomes a.jpg after the quotes are removed.
				if (GalritraCenter.getInstance().helper.getAndroidSDKVersion() >= Build.VERSION_CODES.KITKAT) {
					mWebView.evaluateJavascript("getShareImg()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							String path = "";
							if (!value.equals("null")) {
								path = value.replace("\"", "");
							}
							Message message = new Message();
							message.obj = new String[] { html, path };
							message.what = GO_TO_SHARE_WITH_IMAGE;

							handler.sendMessage(message);
						}
					});
				}
				break;
			}
			case SHANGQUAN_CHANGE_HANDLER: {
				int temp = msg.arg1;
				break;
			}
			case WEBORDERCHANGE: {
				String orderStatus = (String) msg.obj;
				// The status is saved under file "webfile", key "notice", before the broadcast, so
				// receivers of BROADCast_To_Loadjs can read it back.
				GalritraCenter.getInstance().sharedHelper.putString("webfile", "notice", orderStatus);
				Intent intent = new Intent();
				intent.setAction("BROADCast_To_Loadjs");
				sendBroadcast(intent);
				break;
			}
			case TO_SHOW_PHOTOS: {
				String path = (String) msg.obj;
				if (path != null) {
					// Single quotes are stripped and the rest is split on commas, e.g.
					// "'a.jpg,b.jpg'" becomes [a.jpg, b.jpg]. arg1 is the starting page. Edits
					// made in the browser come back under REQUESTCODE_SHOW_PHOTOS.
					String paths[] = path.replace("'", "").split(",");
					int index = msg.arg1;
					Intent intent = new Intent(mContext, OrderImageBrowse.class);
					intent.putExtra("imgurls", paths);
					intent.putExtra("CurrentItem", index);
					startActivityForResult(intent, REQUESTCODE_SHOW_PHOTOS);
				}

				break;
			}
			default:
				break;
			}
		}

	}; 
	@Override
	protected void initLoadView() {
		super.initLoadView();
		// The title-bar back button reuses the page back path with a null obj, so it steps back in
		// history first and finishes only when there is no history.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(HANDLER_HTMLAPI_BACK);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any voice that toPlayVoice started, so playback does not outlive the screen.
		if (palyer != null) {
			palyer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with registRecever in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Hook called by the debounced translator bridge method; the default does nothing.
	 */
	protected void chooseTranslator(String url) {

	}

	@Override
	protected void onResume() {
		registRecever();// 注册广播接受者
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Each branch turns an activity result into a page call; results other than RESULT_OK are
		// ignored in every branch.
		switch (requestCode) {
		case PROFILE_PHOTO_CAMERA_REQUEST: {

			if (resultCode == Activity.RESULT_OK) {
				// Steps: BitmapHelper.sanxingRotate rotates the shot in place, scalePicture saves
				// a copy whose longer side is at most 1024 px, and a worker thread uploads that
				// copy. The progress dialog is hidden either by UPDARE_IMAGE on success or by 1201
				// on failure, which also shows a network error toast.
				BitmapHelper.sanxingRotate(mPhotoPath);
				File photoFile = new File(mPhotoPath);
				mImageFilePath = scalePicture(mPhotoPath, photoFile);
				showProgressDialog(getString(R.string.footer_loading_text));
				new Thread() {
					public void run() {
						super.run();
						try {
							mStrPath = GalriTraCommon.getGalriTraInfo().updataImage(mImageFilePath);
							handler.sendEmptyMessage(UPDARE_IMAGE);
						} catch (GalriTraException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1201);
						}
					}
				}.start();
			}

			break;
		}
		case PROFILE_GET_BITMAP_REQUEST: {
			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// The old bitmap is recycled before the new crop replaces it, and header.jpg
					// under OChat is deleted before the temp file is written.
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
						mBitmap = null;
					}

					mBitmap = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					File bitmapFile = new File(Environment.getExternalStorageDirectory() + "/OChat/header.jpg");
					if (bitmapFile.exists()) {
						bitmapFile.delete();
					}
					mImageFilePath = FeatureFunction.saveTempBitmap(mBitmap, TEMP_FILE_NAME);
				}
				// No progress dialog is shown for this upload. UPDARE_IMAGE is posted only when
				// the server returns a non-empty path, and a GalriTraException is only logged.
				new Thread() {
					public void run() {
						super.run();
						try {
							mStrPath = GalriTraCommon.getGalriTraInfo().updataImage(mImageFilePath);

							if (!StringHelper.isNullOrEmpty(mStrPath)) {
								handler.sendEmptyMessage(UPDARE_IMAGE);
							}
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			break;
		}

		case GALLERY_MORE_POSTBUYINGREQUESTACTIVITY: {
			if (resultCode == RESULT_OK) {
				if (null != intent) {
					// Each picked URL goes to GetImagePaths in its own call, e.g. three picks give
					// three calls. The returned map replaces mImageMaps so the picker remembers
					// the selection.
					mImageMaps = intent.getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_EXIST");
					String[] imageUrls = intent.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");
					for (int i = 0; i < imageUrls.length; i++) {
						mWebView.loadUrl("javascript:GetImagePaths('" + imageUrls[i] + "')");
					}
				}
			}

			break;
		}
		case CAPTUREACTIVITY_RESULT_CODE_KEY: {
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = intent.getStringExtra("RESULT_VALUE_KEY");
				// toJsString wraps the scan text as an escaped string literal, so quotes or
				// backslashes in a code cannot break the call.
				mWebView.loadUrl("javascript:GetDeskNo(" + toJsString(scanResult) + ")");
			}
			break;
		}
		case UPDATEPROFILE_RESULT_CODE_KEY: {
			if (resultCode == Activity.RESULT_OK) {
				// 直接刷新当前页
				mWebView.loadUrl("javascript:reload()");
			}
			break;
		}

		case UPDATE_PRODUCT: {
			if (resultCode == Activity.RESULT_OK) {
				// 直接刷新当前页
				mWebView.loadUrl("javascript:reloadpage()");
			}
			// 继续执行下面 2400 的刷新
		}
		// Request code used by ToProfile.toprofile. UPDATE_PRODUCT also falls through into this
		// case.
		case 2400: {
			if (resultCode == Activity.RESULT_OK) {
				mWebView.loadUrl("javascript:reloadpage()");
			}
			break;
		}
		case GALLERY_MORE: {
			if (resultCode == RESULT_OK) {
				if (null != intent) {
					mImageMaps = intent.getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_EXIST");
					String[] imageUrls = intent.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");

					String joinedUrls = "";
					// Joins with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c". The
					// list is sent in one call together with ImageUserId.
					for (int i = 0; i < imageUrls.length; i++) {
						 if (i == imageUrls.length - 1) {
						 joinedUrls += imageUrls[i];
						 } else {
						 joinedUrls += imageUrls[i] + ",";
						 }
					}
					mWebView.loadUrl("javascript:GetImagePaths('" + joinedUrls + "','" + ImageUserId + "')");
				}
			}

			break;
		}
		case UPDARE_IMAGE: {
			if (resultCode == RESULT_OK) {

				// Result of toGallery. The URLs are sent as one comma-joined list, with no user
				// id.
				String[] imageUrls = intent.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");

				String joinedUrls = "";
				for (int i = 0; i < imageUrls.length; i++) {
					 if (i == imageUrls.length - 1) {
					 joinedUrls += imageUrls[i];
					 } else {
					 joinedUrls += imageUrls[i] + ",";
					 }
				}
				mWebView.loadUrl("javascript:GetImagePaths('" + joinedUrls + "')");
			}

			break;
		}
		case GALLERY_MORE_OVERVIEW:
			if (resultCode == RESULT_OK) {
				if (null != intent) {
					mImageMaps = intent.getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_EXIST");
					String[] imageUrls = intent.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");
					for (int i = 0; i < imageUrls.length; i++) {
						// Unlike GALLERY_MORE, each URL is sent in its own call, and the user id
						// is added only when ImageUserId is non-empty.
						if (StringHelper.isNullOrEmpty(ImageUserId)) {
							mWebView.loadUrl("javascript:GetImagePaths('" + imageUrls[i] + "')");
						} else {
							mWebView.loadUrl("javascript:GetImagePaths('" + imageUrls[i] + "','" + ImageUserId + "')");
						}

					}
				}
			}
			break;
		case REQUESTCODE_SHOW_PHOTOS: {
			if (resultCode == RESULT_OK && intent != null) {
				// The browser returns the list after edits. It is joined the same way and handed
				// to EditImagePaths; an empty array sends ''.
				String[] imageUrls = intent.getStringArrayExtra("ORDERIMAGEBROWSE_IMAGEURLS");
				if (imageUrls != null) {
					String joinedUrls = "";

					for (int i = 0; i < imageUrls.length; i++) {
						if (i == imageUrls.length - 1) {
							joinedUrls += imageUrls[i];
						} else {
							joinedUrls += imageUrls[i] + ",";
						}
					}

					mWebView.loadUrl("javascript:EditImagePaths('" + joinedUrls + "')");
				}
			}
			break;
		}
		
		case  SILK_WEB_PAY:{
			if (resultCode== Activity.RESULT_OK && intent != null) {
				// The pay screen hands back the next page URL, which replaces the current page.
				mWebView.loadUrl(intent.getStringExtra("url"));
			}
			
			break;
		}

		default:
			break;
		}

	}

	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Creates an empty timestamped file and asks the camera to write the shot there. The result is
	 * handled under PROFILE_PHOTO_CAMERA_REQUEST using mPhotoPath. Any exception is swallowed, so
	 * a failure simply opens no camera.
	 */
	private void getImageFromCamera() {
		try {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
			mPhotoFile = new File(mPhotoPath);
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intentFromCapture, PROFILE_PHOTO_CAMERA_REQUEST);
		} catch (Exception e) {
		}

	}

	/**
	 * A gallery pick, or a camera result that returned data, goes through originalImage. A camera
	 * result without data falls back to OChat/header.jpg, which is cropped when its extension
	 * (".jpg" here) counts as a picture.
	 */
	private void doChoose(boolean isFromGallery, Intent intent) {
		// 选择图片时的处理
		if (isFromGallery) {
			originalImage(intent, isFromGallery);
		} else {
			if (null != intent) {
				originalImage(intent, isFromGallery);
			} else {
				String headerPath = Environment.getExternalStorageDirectory() + "/OChat/header.jpg";
				if (FeatureFunction.isPic(headerPath.substring(headerPath.indexOf("."), headerPath.length()))) {
					startPhotoZoom(Uri.fromFile(new File(headerPath)));
				}
			}

		}
	}

	private void originalImage(Intent intent, Boolean isFromGallery) {
		Uri content = intent.getData();
		// A URI with an authority, such as a content URI, is cropped directly. Otherwise the
		// extension from the last dot of the path decides, e.g. /x/y.png gives ".png".
		if (!TextUtils.isEmpty(content.getAuthority())) {

			// 使用第三方
			startPhotoZoom(intent.getData());

		} else {
			LogHelper.d("may", "path=" + content.getPath());
			String path = content.getPath().toString();
			if (FeatureFunction.isPic(path.substring(path.lastIndexOf("."), path.length()))) {
				startPhotoZoom(content);
			}
		}

	}

	/**
	 * 调用系统裁剪图片，结果在 PROFILE_GET_BITMAP_REQUEST 中处理
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a 1:1 crop scaled to 180x180 and returned inline. The
		// result arrives under PROFILE_GET_BITMAP_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高 
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PROFILE_GET_BITMAP_REQUEST);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is copied literally, then the date and time follow as yyyyMMdd_HHmmss,
		// and ".jpg" is appended, giving names like IMG_<date>_<time>.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 根据路径获得图片并压缩return bitmap
	 */
	public Bitmap getSmallBitmap(String filePath) {
		// First pass reads only the dimensions. The second pass decodes with the sample size from
		// calculateInSampleSize targeting 480x800.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只获取图片的大小信息，而不是将整张图片载入内存
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 计算图片的缩放值
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// When either side is larger than requested, the smaller of the two rounded ratios is used
		// so that neither side drops well below the target. For example, 3000x4000 against 480x800
		// gives round(6.25)=6 and round(5.0)=5, so 5; 1080x1920 gives 2 and 2, so 2. When both
		// sides fit, the result is 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽度和目标宽度的比率
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	private String scalePicture(String imageFileName, File imageFile) {
		// Returns "" when any step throws, e.g. an undecodable file.
		String imageFilePath = "";
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 这个isjustdecodebounds很重要哦～这样就不会加载图片到内存了
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFileName, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			opts.inSampleSize = 1;

			// Coarse pass: the integer ratio of the longer side to 1024, e.g. 3000 / 1024 = 2. The
			// decoder treats this only as a hint and may round it down to a power of two.
			if (width > height) {
				if (width > 1024) {
					opts.inSampleSize = width / 1024;
				}

			} else {
				if (height > 1024) {
					opts.inSampleSize = height / 1024;
				}
			}
			opts.inJustDecodeBounds = false;

			// 要把图片真正加载到内存中去~
			Bitmap bitmap = BitmapFactory.decodeFile(imageFileName, opts);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Exact pass: scales the decoded bitmap so its longer side is 1024. For example, a
			// 3000x2000 photo decoded at 1500x1000 gets scale 1024/1500, so 1024x682 after
			// truncation. A bitmap already at or under 1024 keeps scale 1.
			float scale = 1.0f;
			int maxSide = h > w ? h : w;
			if (maxSide > 1024) {
				scale = (float) 1024 / maxSide;
			}
			int resizeWidth = (int) (w * scale);
			int resizeHeight = (int) (h * scale);
			bitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);

			// The scaled copy keeps the original file's name and goes through saveTempBitmap,
			// whose returned path is what gets uploaded.
			imageFilePath = FeatureFunction.saveTempBitmap(bitmap, imageFile.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFilePath;

	}

	private void ShareAddScore(final String type) {
		// Runs the network call off the main thread and delivers its response as ADDSCORE; any
		// exception is only logged.
		new Thread() {
			public void run() {
				try {
					Message message = new Message();
					message.what = ADDSCORE;
					message.obj = GalriTraCommon.getGalriTraInfo().ShareAddScore(getLoginInfo().userID, type);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Profile editors. Each one is opened under UPDATEPROFILE_RESULT_CODE_KEY, so a RESULT_OK
	 * return makes the page run reload(). Protected bridges like this take effect only if a
	 * subclass registers them in addJavascriptInterface.
	 */
	protected class UpdateProfile {
		@JavascriptInterface
		public void updateEmail() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, UpdateEmailActivity.class);
				startActivityForResult(intent, UPDATEPROFILE_RESULT_CODE_KEY);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void updatePhone() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, UpdatePhone.class);
				startActivityForResult(intent, UPDATEPROFILE_RESULT_CODE_KEY);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void updateCategory() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, MyCategoryActivity.class);
				startActivityForResult(intent, UPDATEPROFILE_RESULT_CODE_KEY);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void updateBirth() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, BirthActivity.class);
				startActivityForResult(intent, UPDATEPROFILE_RESULT_CODE_KEY);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Opens the profile under request 2400, whose OK result makes the page run reloadpage().
	 */
	protected class ToProfile {
		@JavascriptInterface
		public void toprofile() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, O2OProfileActivity.class);
				startActivityForResult(intent, 2400);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Opens the scanner under CAPTUREACTIVITY_RESULT_CODE_KEY with isRegister 2, so the scanned
	 * text is passed to the page's GetDeskNo.
	 */
	protected class JsInterfaceApi {
		@JavascriptInterface
		public void scanning() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				intent.putExtra("isRegister", 2);
				startActivityForResult(intent, CAPTUREACTIVITY_RESULT_CODE_KEY);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	protected class GetCamera_PostBuying {
		@JavascriptInterface
		public void submit(int type, int count) {
			// Unlike the other guards, clickTime is reset even when the call is rejected. Repeated
			// taps therefore keep extending the block, and a call with count 3 opens nothing yet
			// still starts a new one-second window.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime && count < IMAGE_SEC_MAXCOUNT) {
				if (type == SUbBMIT_TYPE_CAMERA) {
					getImageFromCamera();
				} else if (type == SUbBMIT_TYPE_GALLERY) {
					Intent intent = new Intent(WebBaseJsActivity.this, GalleryMoreActivity.class);
					intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", IMAGE_SEC_MAXCOUNT - count);
					// 传图集
					intent.putExtra("GALLERYMOREACTIVITY_IMAGE_EXIST", mImageMaps);
					startActivityForResult(intent, GALLERY_MORE_POSTBUYINGREQUESTACTIVITY);
				}
			}
			clickTime = System.currentTimeMillis();

		}
	}

	/**
	 * Order-page image picking. Camera shots return through PROFILE_PHOTO_CAMERA_REQUEST, and
	 * gallery picks through GALLERY_MORE as one comma-joined GetImagePaths call.
	 */
	public class GetCamera_OrderWeb {
		@JavascriptInterface
		public void submit(int type, int count) {
			// clickTime is updated once the window has passed, even when count is already at
			// IMAGE_MAXCOUNT and nothing opens.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Log.i("zhangsan", "进入1");
				if (count < IMAGE_MAXCOUNT) {
					if (type == SUbBMIT_TYPE_CAMERA) {
						getImageFromCamera();
					} else if (type == SUbBMIT_TYPE_GALLERY) {
						Log.i("zhangsan", "相册1");
						Intent intent = new Intent(WebBaseJsActivity.this, GalleryMoreActivity.class);
						intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", IMAGE_MAXCOUNT - count);
						// 传图集
						intent.putExtra("GALLERYMOREACTIVITY_IMAGE_EXIST", mImageMaps);
						startActivityForResult(intent, GALLERY_MORE);
					}
				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void submit(int type, int count, String userId) {
			// This overload skips the IMAGE_MAXCOUNT cap, requests exactly count images, and
			// records userId so the result is tagged with it.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, GalleryMoreActivity.class);
				intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", count);
				// 传图集
				intent.putExtra("GALLERYMOREACTIVITY_IMAGE_EXIST", mImageMaps);
				ImageUserId = userId;
				startActivityForResult(intent, GALLERY_MORE);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Opens the movie screen with a "sendmvie" marker extra; nothing comes back to the page.
	 */
	public class sendVideo {// html视频
		@JavascriptInterface
		public void tosendVideo() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, MovieActivity.class);
				intent.putExtra("sendmvie", "sendmvie");
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Opens the gallery in send mode with no result expected, unlike the order and post-buying
	 * pickers.
	 */
	public class sendImage {
		@JavascriptInterface
		public void tosendImage() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, GalleryMoreActivity.class);
				intent.putExtra("SendTextandImageActivity", "SendTextandImageActivity");
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}
	}

	public class OverviewApi {
		@JavascriptInterface
		public void ToChat() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void ToProfile() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void scanning() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void call(String tel) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);

				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void chat(final String name) {
			// Needs a network connection and a non-empty name. The search runs on a new thread,
			// stores loginResult and posts 1200 on success, 1202 on a server refusal, and 1201 on
			// an exception or no network.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (GalriTraCommon.verifyNetwork(WebBaseJsActivity.this)) {
					if (!StringHelper.isNullOrEmpty(name)) {
						showProgressDialog(getString(R.string.footer_loading_text));
						new Thread() {
							public void run() {
								super.run();
								try {
									loginResult = GalriTraCommon.getGalriTraInfo().searchName(name);
									if (loginResult != null && loginResult.mLogin != null && loginResult.mState.code == 0) {
										handler.sendEmptyMessage(1200);
									} else {
										handler.sendEmptyMessage(1202);
									}
								} catch (GalriTraException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1201);
								}
							}
						}.start();
					} else {
						hideProgressDialog();
						showToast(R.string.no_manager);
					}
				} else {
					handler.sendEmptyMessage(1201);
				}
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Used by the error page: refresh reloads mLoadUrl through the handler, and setting opens the
	 * system settings screen.
	 */
	private class ErrHtmlApi {
		@JavascriptInterface
		public void refresh() {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_REFLASH;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void setting() {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
	}

	protected class ToFrendInfo {
		@JavascriptInterface
		public void tofriend(String userName) {
			// Tapping one's own name returns before clickTime is updated, so it does not start the
			// debounce window. An empty name shows "no manager", and no network shows an error
			// toast.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (GalriTraCommon.verifyNetwork(WebBaseJsActivity.this)) {
					if (userName != null && userName.equals(getLoginInfo().userName)) {
						return;
					}
					if (!StringHelper.isNullOrEmpty(userName)) {
						Intent intent = new Intent(WebBaseJsActivity.this, CompInfoActivity.class);
						intent.putExtra("userName", userName);
						startActivity(intent);
						hideProgressDialog();
					} else {
						showToast(R.string.no_manager);
					}
				} else {
					showToast(R.string.network_error);
					hideProgressDialog();
				}
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Main bridge, registered as htmlApi. Methods that only post a Message or show a toast are
	 * undebounced, while those that navigate are debounced through clickTime.
	 */
	private class HtmlApi {
		@JavascriptInterface
		public void payresult(String paystatus){
			Log.e("payresult", "payresult");
			RxBus.getDefault().send("orderList");
			close();
		}
		

		@JavascriptInterface
		public void toLotteryRecord(){
			Log.e("toLottery", "toLotteryRecord");
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent lotteryRecordIntent = new Intent(mContext, IntegralLotteryRecordActivity.class);
				startActivity(lotteryRecordIntent);
				clickTime = System.currentTimeMillis();
			}
		}
		
		@JavascriptInterface
		public void gotowallet(){
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent	intent = new Intent(mContext, MyWalletMainActivity.class);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}
		@JavascriptInterface
		public void gotoresetpw(){
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, MyWalletResetPasswordActivity.class);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}
		
		@JavascriptInterface
		public void toShowPhotos(String paths, String index) {

			// index must be a decimal integer string; otherwise Integer.parseInt throws
			// NumberFormatException and no message is sent.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Message message = new Message();
				message.what = TO_SHOW_PHOTOS;
				message.obj = paths;
				message.arg1 = Integer.parseInt(index);
				handler.sendMessage(message);

				clickTime = System.currentTimeMillis();
			}

		}

		/**
		 * 订单状态改变通知
		 */
		@JavascriptInterface
		public void orderchange(String orderStatus) {
			Message message = new Message();
			message.what = WEBORDERCHANGE;
			message.obj = orderStatus;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void isNoScroll(boolean isNoScroll) {
			// The boolean is boxed into obj; the ISNOSCROLL case applies it only when hosted in a
			// SwipeBackWebActivity.
			Message message = new Message();
			message.what = ISNOSCROLL;
			message.obj = isNoScroll;
			handler.sendMessage(message);
		}

		/**
		 * js中提示语
		 */
		@JavascriptInterface
		public void webShowToast(String toast_info) {
			showToast(toast_info);
		}

		@JavascriptInterface
		public void weblogin() {
			showToast(R.string.web_login_success);
		}

		@JavascriptInterface
		public void changeView(String index) {
			Message message = new Message();
			message.what = SHANGQUAN_CHANGE_HANDLER;
			message.arg1 = Integer.parseInt(index);
			handler.sendMessage(message);
		}

		/**
		 * 摇一摇
		 */
		@JavascriptInterface
		public void toShakeView() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				handler.sendEmptyMessage(GO_TO_SHAKEVIEW);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void showByUrl(String url, String name) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(WebBaseJsActivity.this, ShowByGetUrlAndNameActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("url", url);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void showCamera() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, InternetMainActivity.class);
				// SINGLE_TOP reuses an InternetMainActivity already at the top of the stack
				// instead of stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void closeLoadView() {
			handler.sendEmptyMessage(HALDLER_HIDEPROGRESSBAR);
		}

		@JavascriptInterface
		public void tofriend(String userName) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (GalriTraCommon.verifyNetwork(WebBaseJsActivity.this)) {
					if (userName != null && userName.equals(getLoginInfo().userName)) {
						startActivity(new Intent(WebBaseJsActivity.this, CertificationADActivity.class));
						return;
					}
					if (!StringHelper.isNullOrEmpty(userName)) {
						Intent intent = new Intent(WebBaseJsActivity.this, CompInfoActivity.class);
						intent.putExtra("userName", userName);
						startActivity(intent);
						hideProgressDialog();
					} else {
						Toast.makeText(WebBaseJsActivity.this, getString(R.string.no_manager), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WebBaseJsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					hideProgressDialog();
				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void toGallery(int imgCount) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, GalleryMoreActivity.class);
				intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", imgCount);
				startActivityForResult(intent, UPDARE_IMAGE);
				clickTime = System.currentTimeMillis();
			}
		}
		
		@JavascriptInterface
		public void showInput() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput shows the keyboard when hidden and hides it when shown.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void colseInput() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				clickTime = System.currentTimeMillis();
			}

		}

		@JavascriptInterface
		public void toPlayVoice(final String url) {

			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				// One player is shared across calls. Each play request runs playUrl on a fresh
				// thread so that loading the URL does not block the bridge thread.
				if (palyer == null) {
					palyer = new Palyer();
				}
				new Thread() {
					public void run() {
						super.run();
						palyer.playUrl(url);
					};
				}.start();
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void toStopVoice(String type) {

			// "1" pauses and "2" resumes; any other type, or no player yet, only updates
			// clickTime.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (palyer != null) {
					if ("1".equals(type)) {
						palyer.pause();
					} else if ("2".equals(type)) {
						palyer.play();
					}
				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void Login() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(WebBaseJsActivity.this, LoginActivity.class);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}

		}

		@JavascriptInterface
		public void close() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				finish();
				clickTime = System.currentTimeMillis();
			}

		}

		@JavascriptInterface
		public void back() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				// The inner check still passes because clickTime is updated only after back(null)
				// returns.
				back(null);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void back(String backUrl) {
			// Work goes to HANDLER_HTMLAPI_BACK because the WebView history must be changed on the
			// main thread.
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				android.os.Message msg = new android.os.Message();
				msg.what = HANDLER_HTMLAPI_BACK;
				msg.obj = backUrl;
				handler.sendMessage(msg);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void hideProgressBar() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				android.os.Message msg = new android.os.Message();
				msg.what = HALDLER_HIDEPROGRESSBAR;
				handler.sendMessage(msg);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void share(String title, String html) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				android.os.Message msg = new android.os.Message();
				msg.what = GO_TO_SHARE;
				msg.obj = html;
				handler.sendMessage(msg);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void share(String html) {
			share("share", html);
		}

		@JavascriptInterface
		public void movieByUri(String uri) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, MovieByUriActivity.class);

				intent.putExtra("uriPath", uri);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void scanning() {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void JoinRoom(final String roomId) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
				RoomTable roomTable = new RoomTable(db);
				Room room = roomTable.query(roomId);
				room_Id = roomId;
				if (room == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgressDialog(getString(R.string.refreshloading));
						}
					});
					Intent intent = new Intent("com.galritra.invite_muc_action_for_event");
					intent.putExtra("groupname", roomId);
					List<Login> userlist = new ArrayList<Login>();
					userlist.add(GalriTraCommon.getLoginResult(StringsApp.getInstance()));
					intent.putExtra("userlist", (Serializable) userlist);
					sendBroadcast(intent);

				} else {
					Message message = new Message();
					message.what = GO_TO_CHATMAIN;
					message.obj = roomId;
					handler.sendMessage(message);

				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void chat(final String name, final String productID) {
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				productId = productID;
				if (GalriTraCommon.verifyNetwork(WebBaseJsActivity.this)) {
					if (!StringHelper.isNullOrEmpty(name)) {
						new AsyncTask<Object, Object, Intent>() {
							@Override
							protected Intent doInBackground(Object... params) {
								try {
									handler.post(new Runnable() {
										@Override
										public void run() {
											showProgressDialog(getString(R.string.refreshloading));
										}
									});

									loginResult = GalriTraCommon.getGalriTraInfo().searchName(name);
									String productJsonStr = GalriTraCommon.getGalriTraInfo().GetProductByID(productID);
									JSONObject jsonObject = new JSONObject(productJsonStr);
									JSONObject data = jsonObject.getJSONObject("data");
									ProductNew pNew = new ProductNew(data.toString());

									if (loginResult.mState.code == 0 && loginResult.mLogin != null && !StringHelper.isNullOrEmpty(loginResult.mLogin.uid)) {
										SendMsgHelper sendHelper = new SendMsgHelper(mContext);
										sendHelper.sendNewProductMsg(loginResult.mLogin.uid, 0, pNew);
										Intent intent = new Intent(mContext, ChatMainActivity.class);
										intent.putExtra("data", loginResult.mLogin);
										startActivity(intent);
										finish();
									} else {
										if (!(StringHelper.isNullOrEmpty(loginResult.mState.errorMsg))) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													showToast(loginResult.mState.errorMsg);
												}
											});
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected void onPostExecute(Intent result) {
								super.onPostExecute(result);
								hideProgressDialog();
							}

						}.execute();

					} else {
						showToast(R.string.no_manager);
					}
				} else {
					handler.sendEmptyMessage(1201);
				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void chat(final String name) {

			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				if (GalriTraCommon.verifyNetwork(WebBaseJsActivity.this)) {
					if (!StringHelper.isNullOrEmpty(name)) {

						new AsyncTask<Object, Object, LoginResult>() {
							@Override
							protected LoginResult doInBackground(Object... params) {
								LoginResult loginResult = null;
								try {
									loginResult = GalriTraCommon.getGalriTraInfo().searchName(name);
								} catch (GalriTraException e) {
									e.printStackTrace();
								}
								return loginResult;
							}

							@Override
							protected void onPostExecute(LoginResult result) {
								if (result != null && result.mLogin != null) {
									Message message = new Message();
									message.what = GO_TO_CHATMAIN_SINGLE;
									message.obj = result.mLogin;
									handler.sendMessage(message);
								}
							}

						}.execute();

					} else {
						showToast(R.string.no_manager);
					}
				} else {
					handler.sendEmptyMessage(1201);
				}
				clickTime = System.currentTimeMillis();
			}
		}

		@JavascriptInterface
		public void translator(String url) {
			Log.e("chooseTranslator1", url);
			if ((System.currentTimeMillis() - clickTime) > MaxClickTime) {
				chooseTranslator(url);
				clickTime = System.currentTimeMillis();
			}
		}

		// 下单订单--网页端
		@JavascriptInterface
		public void chatOrder(final String name, final String json) {
			Log.d("chatOrder", "userName: " + name + "Json  : " + json);
			if (!StringHelper.isNullOrEmpty(name)) {

				new AsyncTask<Object, Object, Intent>() {
					@Override
					protected Intent doInBackground(Object... params) {
						try {
							final LoginResult result = GalriTraCommon.getGalriTraInfo().searchName(name);
							if (result != null && result.mLogin != null && !StringHelper.isNullOrEmpty(result.mLogin.uid)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										SendMsgHelper sendHelper = new SendMsgHelper(mContext);
										sendHelper.sendOrderMsg(result.mLogin.uid, 0, new ChatOrder(json));
									}
								});

							}
						} catch (GalriTraException e) {
							e.printStackTrace();

						}
						return null;
					}

				}.execute();

			}
		}

		@JavascriptInterface
		public void vote(String data) {
			SendMsgHelper sendHelper = new SendMsgHelper(mContext);
			sendHelper.sendOutSystemMessage(data, 1, 10, null);
			setResult(RESULT_OK);
		}

		@JavascriptInterface
		public void voteChange() {
			setResult(RESULT_OK);
		}

		@JavascriptInterface
		public void hideRightBtn() {
			// hideRightBtn and showRightBtn hand View.GONE or View.VISIBLE straight to the
			// inherited setNavRightBtnVisibility.
			setNavRightBtnVisibility(View.GONE);
		}

		@JavascriptInterface
		public void showRightBtn() {
			setNavRightBtnVisibility(View.VISIBLE);
		}

		@JavascriptInterface
		public void WebPayFunc(String data) {
			// null data is ignored. The pay screen's result is handled under SILK_WEB_PAY, which
			// loads the URL it returns.
			if (data != null) {
				Intent payIntent = new Intent(WebBaseJsActivity.this,SilkWebPayActivity.class);
				payIntent.putExtra("data", data);
				startActivityForResult(payIntent, SILK_WEB_PAY);
			}
		}
		
		@JavascriptInterface
		public void WebCloseFunc(String data) {
			// Finishes at once, with no debounce and ignoring data, unlike close().
			finish();
		}
		
		@JavascriptInterface
		public void toSettingTab(){
		}
	}

}
