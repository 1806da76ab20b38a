/*
 * Hosts a WebView screen that picks a page from intent extras, or from a "data" query parameter on
 * the intent's URI, and hands loading to WebViewUtil with JavaScriptExit as the page bridge.
 * onCreate wires the views, registers three not-exported broadcast receivers, configures the
 * WebView and runs init, whose switch on flag chooses the URL; onDestroy unregisters the same
 * receivers before destroying the WebView. Broadcasts from other screens push results into the
 * page by calling named JavaScript functions. Camera or gallery results either open
 * ChooseImageAvtivity or upload the images collected in MyApplication, and back handling depends
 * on title bar visibility and whether the page came from a URI.
 */
package com.da.lon.wang.xlg.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.imgupload.ChooseImageAvtivity;
import com.da.lon.wang.xlg.imgupload.ImageInfo;
import com.da.lon.wang.xlg.util.JavaScriptExit;
import com.da.lon.wang.xlg.util.LogUtils;
import com.da.lon.wang.xlg.util.MyBitmapFactory;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.listeners.OnWebRefreshListener;
import com.galritra.selection.ui.common.InviteJs;
import com.galritra.selection.ui.common.MyWebChromeClient;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.ShareView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;
import com.galritra.global.GalriTraCommon;

public class WebViewActivity extends BaseActivity implements
		View.OnClickListener,WebViewUtil.OnHintTitleLayoutListener,WebViewUtil.OnLoading{
	private ImageButton backButton;
	private WebView webView;
	private JavaScriptExit javaScriptExit;
	private ImageButton rightButton;
	private String trade_number;
	private String title;
	private String merger_sn;
	private String orders_id, sattr;
	/**
	 * Chooses the page in init: read from the "flag" extra, or forced to 1800 in onCreate when the
	 * intent URI carries a data parameter.
	 */
	private int flag;
	private String url_ad;
	/**
	 * Created in init and used by the receivers, onNewIntent and onDestroy, so it must exist
	 * before any of them run.
	 */
	private WebViewUtil webViewUtil;
	private View titleLayout;
	private TextView titleTextView;
	private LinearLayout webview_ll;
	private MyWebChromeClient myWebChromeClient;
	private String url;

	// 刷新回复
	private final BroadcastReceiver replaySuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The content is escaped before it is spliced into a single-quoted JavaScript literal,
			// so a quote or line break cannot end the string early.
			String content = escapeJs(intent.getStringExtra("content"));
			String type = intent.getStringExtra("type");
			// Each type maps to one page function and returns after calling it; an unrecognised
			// type is ignored.
			if (type.equals("replay")) {
				webView.loadUrl("javascript:comment_show('" + content + "')");
				return;
			}
			if (type.equals("topic")) {
				webView.loadUrl("javascript:topic_show('" + content + "')");
				return;
			}
			if (type.equals("music")) {
				webView.loadUrl("javascript:addscenc('" + content + "')");
				return;
			}
			if (type.equals("modify_photo")) {
				webView.loadUrl("javascript:head_show('" + content + "')");
				return;
			}

			if (type.equals("comment_order")) {
				webView.loadUrl("javascript:evalu_show('" + content + "')");
				return;
			}
			if (type.equals("sell_order")) {
				webView.loadUrl("javascript:tuikuan_show('" + content + "')");
				return;
			}
			if (type.equals("suggest_message")) {
				webView.loadUrl("javascript:yijian_show('" + content + "')");
				return;
			}
			if (type.equals("order_picture")) {
				webView.loadUrl("javascript:orderdeliveryimg('" + content + "')");
				return;
			}
			if (type.equals("customer_upload")) {
				// The callback name comes from WebViewUtil's static field when the broadcast
				// arrives, not from a fixed name here.
				webView.loadUrl("javascript:" + WebViewUtil.customer_javascriptfunction + "('" + content + "')");
				return;
			}
		}
	};

	// 转义后作为JS单引号字符串参数使用
	private static String escapeJs(String value) {
		// A null value is returned unchanged, and Java string concatenation then turns it into the
		// text null inside the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// 注册成功
	private final BroadcastReceiver registSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the current page through webViewUtil after a registration broadcast.
			webViewUtil.loadUrl();
		}
	};

	// 支付成功
	private final BroadcastReceiver wxPaySuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Codes 0 and -1 both show a toast and load the return page; -2 only shows the cancel
			// toast, and any other code does nothing.
			String errCode = intent.getStringExtra("errCode");
			if (errCode.equals("0")) {
				Toast.makeText(WebViewActivity.this,
						getString(R.string.pay_success), Toast.LENGTH_LONG)
						.show();
				webViewUtil.loadUrl(Utils
						.constructUrl(WebViewUtil.wx_back_success_url));
			} else if (errCode.equals("-1")) {
				Toast.makeText(WebViewActivity.this,
						getString(R.string.pay_failed), Toast.LENGTH_LONG)
						.show();
				webViewUtil.loadUrl(Utils
						.constructUrl(WebViewUtil.wx_back_success_url));
			} else if (errCode.equals("-2")) {
				Toast.makeText(WebViewActivity.this,
						getString(R.string.cancel), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Reads the response line by line and joins the lines with no separator, so line breaks are
	 * dropped. Any failure is printed and whatever was read so far, possibly an empty string, is
	 * returned. It blocks on the network, so setTitle calls it from a worker thread.
	 */
	public static String getWebHtml(String url) {
		String value = "";
		try {
			URL uu = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) uu.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String s = "";
			while ((s = br.readLine()) != null) {
				value = value + s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Built during construction on the main thread, so messages posted from setTitle's worker
	 * thread update titleTextView on the UI thread.
	 */
	Handler titleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			titleTextView.setText(msg.obj.toString());
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only the first start.
		MyApplication.clearActivityList();
	}


	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ouka_webview);
		backButton = (ImageButton) findViewById(R.id.ouka_back);
		webView = (WebView) findViewById(R.id.ouka_webview);
		backButton.setOnClickListener(this);
		titleLayout = findViewById(R.id.titleLayout);
		rightButton = (ImageButton) findViewById(R.id.ouka_party_right);
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		// JavaScriptExit wraps this same WebView and is passed to WebViewUtil in init, except in
		// case 1800, which passes null.
		javaScriptExit = new JavaScriptExit(webView);
		// Each receiver registered here has a matching unregister call in onDestroy.
		registerReplaySuccessReceiver();
		registRegistSuccessReceiver();
		registWxPaySuccessReceiver();
		initWebView();
		// A URI with a non-empty data parameter marks the page as opened from the web and selects
		// flag 1800; init still replaces url and flag if the intent also carries extras.
		url = getWebParameter(getIntent());
		if (!TextUtils.isEmpty(url)) {
			isWebOpen = true;
			flag = 1800;
		}
		// Failures in init are only printed, so the activity stays open with whatever was set up
		// before the exception.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		// The chrome client gets titleTextView and this activity as its loading listener, and it
		// later also receives the permission and activity results forwarded below.
		myWebChromeClient = new MyWebChromeClient(this, titleTextView);
		myWebChromeClient.setLoading(this);
		webView.setWebChromeClient(myWebChromeClient);
		// 设置滚动条属性
		// 屏蔽滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		// 水平滚动条
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		// Pages are loaded from the network, not from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with multiple-window support below, this lets page scripts open windows, which
		// the WebView routes to the chrome client.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLightTouchEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);// 允许访问文件
		settings.setNeedInitialFocus(false);// 是否需要获取焦点
		settings.setSupportMultipleWindows(true);
		settings.setDomStorageEnabled(true);// 启用DOM存储
	}

	/**
	 *
	 * intent中传过来的需要在webView显示的url
	 */
	private String getWebParameter(Intent intent) {
		// Returns the URI's data query parameter, or null when there is no URI or the parameter is
		// empty; for example, a URI ending in ?data=abc yields abc.
		Uri uri = intent.getData();
		if (uri != null) {
			String id = uri.getQueryParameter("data");
			if (!StringTool.isEmpty(id)) {
				return id;
			}
		}
		return null;
	}

	private long firstTime = 0L;
	/**
	 * When set, onBackPressed goes to MainActivity instead of walking WebView history.
	 */
	private boolean isWebOpen = false; // 是否是从web端打开的

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent does not rerun init; the url, which may be null, is handed to the page's
		// refresh listener instead.
		url = getWebParameter(intent);

		if (!TextUtils.isEmpty(url)) {
			titleLayout.setVisibility(View.VISIBLE);
			isWebOpen = true;
			// History is cleared so back navigation cannot return to pages from the earlier link.
			webView.clearHistory(); // 清除历史记录
		}

		// 通知页面刷新
		OnWebRefreshListener onWebRefreshListener = webViewUtil.getOnWebRefreshListener();
		if (onWebRefreshListener != null) {
			onWebRefreshListener.onRefreshListener(url);
		}
		super.onNewIntent(intent);
	}

	private void init() throws Exception {
		webViewUtil = new WebViewUtil(this);
		webViewUtil.setHintTitleLayoutListener(this);
		// Extras replace the URI values. A bundle without "url" leaves url null and ends init, and
		// a missing "flag" reads as 0, which matches no case.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			url_ad = bundle.getString("url_ad");
			merger_sn = bundle.getString("merger_sn");
			orders_id = bundle.getString("orders_id");
			trade_number = bundle.getString("trade_number");
			flag = bundle.getInt("flag");
			sattr = bundle.getString("sattr");
		}
		// Every case needs a non-empty url, even those that load a fixed page and ignore it.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		switch (flag) {
		case 1:
			// On the pay-selection page, the back button is rebound to load the orders page in the
			// WebView instead of running onBackPressed.
			if (url.indexOf("cartnew-choicepay") != -1) {
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						webViewUtil
								.setWebView(Utils
										.constructUrl("http://m.shop.example/Member-orders.html"),
										javaScriptExit, webView, 0);
						webViewUtil.setOnloadingListener(WebViewActivity.this);
					}
				});
			}
			webViewUtil.setWebView(Utils.constructUrl(url), javaScriptExit, webView,
					0, titleTextView);
			webViewUtil.setOnloadingListener(this);
			break;

		case 2:
			// The share button shows only for active pages, matched in either query form or
			// dash-separated path form.
			if (url.indexOf("type=active") != -1||url.indexOf("type-active")!=-1) {
				rightButton.setVisibility(View.VISIBLE);
			}
			webViewUtil.setWebView(Utils.constructUrl(url), javaScriptExit,webView, 0, titleTextView);
			webViewUtil.setOnloadingListener(this);
			break;
		case 100: // 我的订单
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Member-orders.html?"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 200: // 我的收货地址
			webViewUtil.setWebView(Utils
					.constructUrl("http://m.shop.example/Member-ordersaddress.html?"), javaScriptExit,
					webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 300: // 我的账户安全
			webViewUtil.setWebView(Utils
					.constructUrl("http://m.shop.example/Member-myanquan.html?"), javaScriptExit,
					webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 400:
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Member-orders.html?"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 500: // 我的意见
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Member-myyijian.html?"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 600: // 我的资料
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Member-setinfo.html?"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 700: // 我的账户
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Member-myaccount.html?"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 800: // 我的钱包
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Wallet-index.html?"),
					javaScriptExit, webView, 0, titleTextView);
			webViewUtil.setOnloadingListener(this);
			break;
		case 900: // 广告
			webViewUtil.setWebView(Utils.constructUrl(url_ad), javaScriptExit,
					webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1000:
			webViewUtil.setWebView(Utils.constructUrl(url), javaScriptExit,
					webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1100:
			webViewUtil.setWebView(Utils.constructUrl(url), javaScriptExit,
					webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1200: // 忘记密码
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/Public-Forgot"),
					javaScriptExit, webView, 0, titleTextView);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1300:// 我的订单详情
			// merger_sn, orders_id and trade_number are spliced in as given, so a missing extra
			// appears as the text null in the path.
			webViewUtil.setWebView(Utils
					.constructUrl("http://m.shop.example/Member-orderdetail-msn-" + merger_sn + ".html"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1400: // 我的订单物流跟踪
			webViewUtil.setWebView(Utils
					.constructUrl("http://m.shop.example/Member-ordertracking-order_id-" + orders_id + ".html"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1500: // 物流
			webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/merchant-senddelivery-order_id-"
					+ orders_id + "-trade_number-" + trade_number + ".html"),
					javaScriptExit, webView, 0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1600: // 物流
			webViewUtil
					.setWebView(Utils.constructUrl("http://m.shop.example/merchant-senddelivery-order_id-"
							+ orders_id + ".html"), javaScriptExit, webView,
							0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1700: // 我的消息
			webViewUtil.setWebView(Utils
					.constructUrl("http://m.shop.example/Message-index.html"), javaScriptExit, webView,
					0);
			webViewUtil.setOnloadingListener(this);
			break;
		case 1800: // 邀请
			// Only this case exposes InviteJs to page scripts under the name given below, and it
			// passes no JavaScriptExit to WebViewUtil.
			InviteJs inviteJs = new InviteJs(this);
			inviteJs.setWebView(webView);
			webView.addJavascriptInterface(inviteJs, "GalriTraApp");
			webViewUtil.setWebView(Utils.constructUrl(url), null,
					webView, 0, titleTextView);
			webViewUtil.setOnloadingListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the page source on a worker thread and strips spaces. It then finds the first marker
	 * present (htitle, then new-header, then head-tip) and takes the text between the next > and
	 * the following <. For example, <div class="htitle">Cart</div> yields Cart. Nothing is posted
	 * when no marker is found.
	 */
	private void setTitle(final String url) {
		try {
			new Thread() {
				public void run() {
					String str = getWebHtml(url);
					str = str.replace(" ",
							"");
					if (str.indexOf("htitle") != -1) {
						str = str.substring(str.indexOf("htitle"), str.length());
						title = str.substring(str.indexOf(">") + 1,
								str.indexOf("<"));
						Message message = new Message();
						message.obj = title;
						titleHandler.sendMessage(message);
					} else if (str.indexOf("new-header") != -1) {
						// Inside new-header, tb-wz, then i-h-x, then an h2 element is tried, and
						// an empty title is posted when none is present.
						str = str.substring(str.indexOf("new-header"),
								str.length());
						if (str.contains("tb-wz")) {
							str = str.substring(str.indexOf("tb-wz"),
									str.length());
							title = str
									.substring(str.indexOf(">") + 1, str.indexOf("<"));
						} else if (str.contains("i-h-x")) {
							str = str.substring(str.indexOf("i-h-x"),
									str.length());
							title = str.substring(str.indexOf(">") + 1,
									str.indexOf("<"));
						} else if (str.indexOf("<h2>") != -1) {
							title = str.substring(str.indexOf("<h2>") + 4,
									str.indexOf("</h2>"));
						} else {
							title = "";
						}
						Message message = new Message();
						message.obj = title;
						titleHandler.sendMessage(message);
					} else if (str.indexOf("head-tip") != -1) {
						str = str.substring(str.indexOf("head-tip"),
								str.length());
						title = str.substring(str.indexOf(">") + 1,
								str.indexOf("<"));
						Message message = new Message();
						message.obj = title;
						titleHandler.sendMessage(message);
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Clears webViewUtil's title listener so it no longer refers to this activity.
		webViewUtil.setHintTitleLayoutListener(null);
		unregisterReplaySuccessReceiver();
		unregistRegistSuccessReceiver();
		unregistWxPaySuccessReceiver();
		// Child views are removed before the WebView is destroyed, and the WebView is not used
		// after this.
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

	// 刷新回复与评论
	private void registerReplaySuccessReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xlg.repaly.success");
		GalriTraCommon.registerNotExported(this, replaySuccess, intentFilter);
	}

	private void unregisterReplaySuccessReceiver() {
		// Called only from onDestroy, paired with the registration made in onCreate.
		unregisterReceiver(replaySuccess);
	}

	// 注册成功
	private void registRegistSuccessReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xlg.regist.success");
		GalriTraCommon.registerNotExported(this, registSuccess, intentFilter);
	}

	private void unregistRegistSuccessReceiver() {
		unregisterReceiver(registSuccess);
	}

	// 微信支付结果
	private void registWxPaySuccessReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xlg.wx.pay.success");
		GalriTraCommon.registerNotExported(this, wxPaySuccess, intentFilter);
	}

	private void unregistWxPaySuccessReceiver() {
		unregisterReceiver(wxPaySuccess);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ouka_back) {
			onBackPressed();
		} else if (id == R.id.ouka_party_right) {
			try {
				// Any failure while showing ShareView is reported with a short toast.
				new ShareView(this).show();
			} catch (Exception e) {
				Toast.makeText(WebViewActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With the title bar hidden, back always finishes. With it visible, a page opened from a
		// URI returns to MainActivity; otherwise WebView history is walked before finishing.
		if (titleLayout.getVisibility() == View.VISIBLE) {
			if (isWebOpen) {// 是否由web打开
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	// 选择完相机或者图片后的返回处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chrome client sees every result first, so its own requests are handled whatever the
		// codes below do.
		if(myWebChromeClient!=null){
			myWebChromeClient.onActivityResult(requestCode, resultCode, data);
		}
		String photoPath = null;
		switch (requestCode) {
		// Camera result: the photo path stored by WebViewUtil is added to MyApplication's image
		// list. ChooseImageAvtivity then opens with type replay unless WebViewUtil.isHaveChoose is
		// set; both isMyoption branches start the same screen.
		case 2000:
			try {
				if (resultCode == RESULT_OK) {// 照相返回
					photoPath = WebViewUtil.getPhotoPath();
					if (!TextUtils.isEmpty(photoPath)) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.path = photoPath;
						MyApplication.getInstance().addImageInfo(imageInfo);
						if (!WebViewUtil.isHaveChoose) {
							if (MyApplication.isMyoption()) {
								Intent intent = new Intent(this,
										ChooseImageAvtivity.class);
								intent.putExtra("type", "replay");
								startActivity(intent);
							} else {
								Intent intent = new Intent(this,
										ChooseImageAvtivity.class);
								intent.putExtra("type", "replay");
								startActivity(intent);
							}
						}
					}
				} else if (resultCode != RESULT_CANCELED
						&& !WebViewUtil.isHaveChoose) {
					if (MyApplication.isMyoption()) {
						suggestMessage();
					} else {
						Intent intent = new Intent(this,
								ChooseImageAvtivity.class);
						intent.putExtra("type", "replay");
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Gallery result: like 2000, but with isMyoption set the collected images are uploaded. On
		// a non-OK result, the upload runs only if the image list is non-empty.
		case 2001:
			try {
				if (resultCode == RESULT_OK) {
					photoPath = WebViewUtil.getPhotoPath();
					if (!TextUtils.isEmpty(photoPath)) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.path = photoPath;
						MyApplication.getInstance().addImageInfo(imageInfo);
						if (!WebViewUtil.isHaveChoose) {
							if (MyApplication.isMyoption()) {
								suggestMessage();
							} else {
								Intent intent = new Intent(this,
										ChooseImageAvtivity.class);
								intent.putExtra("type", "replay");
								startActivity(intent);
							}
						}
					}
				} else if (!WebViewUtil.isHaveChoose) {
					if (MyApplication.isMyoption()) {
						if (MyApplication.getInstance().imageInfos == null
								|| MyApplication.getInstance().imageInfos
										.size() == 0) {

						} else {
							suggestMessage();
						}
					} else {
						Intent intent = new Intent(this,
								ChooseImageAvtivity.class);
						intent.putExtra("type", "replay");
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 28: // 点击返回退出上传头像
			try {
				// Reports to the page through clickOnAndroid action 4 with no payload, whatever
				// the result code.
				javaScriptExit.clickOnAndroid(4, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传反馈意见
	 */
	private void suggestMessage() {
		// Each image in MyApplication's list is compressed to compressImage<i>.jpg and attached as
		// file<i>. Images that fail to save are skipped, so the numbering can have gaps, such as
		// file0 and file2.
		HttpLoader<ResultBean> httpLoader = new HttpLoader<ResultBean>(
				WebViewActivity.this, "http://api.shop.example/Login-yijian", ResultBean.class);
		AjaxParams params = new AjaxParams();
		File file;
		try {
			List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
			for (int i = 0; imageInfos != null && i < imageInfos.size(); i++) {
				file = MyBitmapFactory.saveMyBitmap("compressImage" + i
						+ ".jpg", MyBitmapFactory.getMatrixImage(imageInfos
						.get(i).path));
				if (file != null) {
					params.put("file" + i, file);
				}
			}
			params.put("token",
					XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALT"));
			httpLoader
					.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {

						@Override
						public void OnStart() {
							WebViewActivity.this.showDialog(getString(R.string.loading));
						}

						@Override
						public void OnError(String errorMsg) {
							dismissDialog();
							Toast.makeText(WebViewActivity.this,
									getString(R.string.fail), Toast.LENGTH_SHORT)
									.show();
							// isMyoption is reset on error and on any non-null response, so the
							// next photo result goes back to ChooseImageAvtivity; a null response
							// leaves it set.
							MyApplication.setMyoption(false);
						}

						@Override
						public void onSuccess(ResultBean reslut, String resultStr) {
							dismissDialog();
							if (reslut != null) {
								// Only code 000000 counts as success; the raw response text is
								// then passed to the page through clickOnAndroid action 1.
								if (reslut.getCode().equals("000000")) {
									Toast.makeText(WebViewActivity.this, getString(R.string.success),
											Toast.LENGTH_SHORT).show();
									javaScriptExit.clickOnAndroid(1, resultStr);
									LogUtils.v("上传成功******************");
								} else {
									Toast.makeText(WebViewActivity.this,
											reslut.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
								MyApplication.setMyoption(false);
							}
						}
					});
			httpLoader.loadReplayData(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Cookies are cleared on every finish, including each path taken by onBackPressed and
		// onHint.
		Utils.clearCookies(this);
		super.finish();
	}

	/**
	 * @desc 设置标题栏的可见性并执行返回
	 */
	@Override
	public void onHint(int flag) {
		// flag is used directly as a View visibility constant, and the back logic then runs
		// against that new visibility.
		titleLayout.setVisibility(flag);
		onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results are forwarded so the chrome client can continue any request it
		// started.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(myWebChromeClient != null){
			myWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onStart(String url) {
		// Shows the loading dialog when a page starts; onComplete and onError both dismiss it.
		showDialog();
	}

	@Override
	public void onComplete(String url) {
		dismissDialog();
	}

	@Override
	public void onError() {

		dismissDialog();
	}
   
    /**
     * The location callback does nothing here.
     */
    @Override
    public void onGetLocation(String url) {

 
    }
 
}
