/*
 * Shows one product's detail screen. onCreate takes the product number from the saved preference,
 * then from the "product_number" intent extra, and last from a "pnum" query parameter on the
 * intent's data URI. init() then fetches the product into the shared field bean and has initView
 * build a two-page snap layout: a gallery and price page on top, and web-based detail tabs below.
 * Button taps pass through onClick to the share view, the cart, collect, or a ProductsPopupWindow,
 * and the popup reports back through click(). click() calls addCart, which reads the chosen spec
 * indices from SingleManager and encodes them with getCartValue and getValue. Most handlers return
 * early while bean is still null, and the cart badge is refreshed on every resume and after each
 * successful add.
 */
package com.da.lon.wang.xlg.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.store.StoreDetailActivity;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.bean.DetailListBean;
import com.da.lon.wang.xlg.bean.IdsBean;
import com.da.lon.wang.xlg.bean.OrderListBean;
import com.da.lon.wang.xlg.bean.PlmPriceBean;
import com.da.lon.wang.xlg.bean.ZanBean;
import com.da.lon.wang.xlg.dialog.PlmPriceDialog;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.AnimationUtil;
import com.da.lon.wang.xlg.util.LocalManageUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.SingleManager;
import com.da.lon.wang.xlg.util.ToastUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.da.lon.wang.xlg.view.CancelPopWindow;
import com.da.lon.wang.xlg.view.LoadingDialog;
import com.da.lon.wang.xlg.view.McoyProductContentPage;
import com.da.lon.wang.xlg.view.McoyProductDetailInfoPage;
import com.da.lon.wang.xlg.view.McoySnapPageLayout;
import com.da.lon.wang.xlg.view.MyViewPager;
import com.da.lon.wang.xlg.view.ProductsPopupWindow;
import com.da.lon.wang.xlg.view.ProductsShowMessagesPopupWindow;
import com.da.lon.wang.xlg.view.QuestionPopupWindow;
import com.da.lon.wang.xlg.view.ScrollWebView;
import com.jauker.widget.BadgeView;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.CheckPackageName;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.view.GoodsMessageDialog;
import com.galritra.selection.widget.ShareView;
import com.galritra.selection.widget.StockView;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.http.AjaxParams;
import com.galritra.global.GalriTraCommon;

/**
 * Serves as the click listener for its own buttons and as the CallBack3 target that each
 * ProductsPopupWindow it opens reports button presses to.
 */
public class ProductsActivity extends BaseActivity implements View.OnClickListener, ProductsPopupWindow.CallBack3 {
	
	/**
	 * Request loaders are kept as fields; zanLoader and cartLoader are created again on every
	 * collect or add-to-cart tap.
	 */
	private HttpLoader<IdsBean> loader6;
	private HttpLoader<ZanBean> zanLoader;

	private ImageButton backButton;
	private ScrollWebView one_webview;
	public int index = 1;
	String device_id = MyApplication.getDeviceId_2();
	int min = 1;
	long start = System.currentTimeMillis();
	/**
	 * One minute after construction when min is 1: start plus 1 * 60 * 1000 = 60000 ms.
	 */
	final long end = start + min * 60 * 1000;
	/**
	 * Set to true only when the product number came from a URI "pnum" parameter; onBackPressed
	 * then opens MainActivity before finishing.
	 */
	private int isBuy = 0;
	private ShareView shareView = null;
	private boolean isWebOpen = false;
	private TextView collectBox, buyButton, cartView;

	private HttpLoader<DetailListBean> loader;

	private Timer timer;

	private TextView addcartButton;

	private ImageButton ringButton,smileButton;
	private View shareButton;
	private LinearLayout popupwindowLayout, topLayout;

	private TextView detailView1, detailView2, detailView3;

	private ProductsPopupWindow contentWindow;
	private CancelPopWindow cancelPopWindow;
	private DetailBean bean;

	private Context context;
	private View view;
	private HttpLoader<OrderListBean> cartLoader;

	private QuestionPopupWindow questionWindow;

	private LoadingDialog dialog;

	/**
	 * One dot view per gallery image, rebuilt by getcontentview and indexed by pager position in
	 * setImageBackground.
	 */
	private ImageView[] tips;

	private LinearLayout ouka_product_ll;
	private int select_color;
	private int unselect_color;
	private ImageView img_line;
	private int mScreen1_4;
	/**
	 * Static, so the first measured width is shared by every instance of this screen; 0 means not
	 * measured yet.
	 */
	private static int width;
	private MyViewPager pager; // 产品图片显示控件
	private ImageView imageView;
	ImageView aniImage;

	private McoySnapPageLayout mcoySnapPageLayout = null;
	private McoyProductContentPage bottomPage = null;
	private McoyProductDetailInfoPage topPage = null;
	protected SharedPreferences mUserInfoSp;

	private ProductsShowMessagesPopupWindow productsShowMessagesPopupWindow;

	
	/**
	 * Measures the width through ScreenTool only while the cache is 0, and returns the cached
	 * value on every later call.
	 */
	public static int getScreenWidth(Context context) {
        if (width == 0) {
            width = ScreenTool.getWidth(context);
        }
        return width;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This flag decides whether the extra pricing features run: the getpriceData request,
		// stair price rows, the stock and source badges, and the plm price layouts.
		isPastilakuPackage = CheckPackageName.checkPackageName(this, "com.galritra.paloma");
		this.mUserInfoSp = PreferenceUtils.getInstance().getPreferences();
		setContentView(R.layout.ouka_products_main);
		messageDialog = new GoodsMessageDialog(this);
		// Any exception from the basic UI setup is swallowed so that creating the screen
		// continues.
		try {
			Utils.setBasicUI(this);
		} catch (Exception e) {

		}
		ouka_product_ll = (LinearLayout) findViewById(R.id.ouka_product_ll);
		buyButton = (TextView) findViewById(R.id.ouka_products_bottom);
		backButton = (ImageButton) findViewById(R.id.detail_back);
		smileButton = (ImageButton) findViewById(R.id.detail_smile);
		rateTx = (TextView) findViewById(R.id.rateTx);

		ringButton = (ImageButton) findViewById(R.id.detail_ring);
		shareButton = findViewById(R.id.detail_share);
		collectBox = (TextView) findViewById(R.id.ouka_products_collect);
		cartView = (TextView) findViewById(R.id.ouka_products_cart);
		addcartButton = (TextView) findViewById(R.id.ouka_products_add_to_cart);
		
		mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.products_layout);
		orderNumberTx = (TextView) findViewById(R.id.orderNumberTx);
		// aniImage is a hidden 50x60 view with a -80 top margin; getcontentview loads the first
		// gallery image into it, and it is the view that showAnimition moves along its curve.
		aniImage = new ImageView(this);
		aniImage.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 60);
		layoutParams.setMargins(0, -80, 0, 0);
		aniImage.setLayoutParams(layoutParams);
		ouka_product_ll.addView(aniImage);
		aniImage.setVisibility(View.GONE);
		cartView.setOnClickListener(this);
		addcartButton.setOnClickListener(this);
		collectBox.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		smileButton.setOnClickListener(this);
		 ringButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		topLayout =(LinearLayout) findViewById(R.id.detail_top);
		topLayout.bringToFront();
		context = this;
		// addCart later sends this stored "count" value as the quantity, so every opening of the
		// screen resets it to "1".
		PreferenceUtils.getInstance().SetSettingString("count", "" + 1);
		dialog = new LoadingDialog(this);

		// Precedence: the saved preference is the fallback, a non-empty intent extra overrides it,
		// and a URI "pnum" overrides both and marks the screen as web-opened.
		product_number = PreferenceUtils.getInstance().getSettingStr("product_number", "");

		String strId = getIntent().getStringExtra("product_number");

		String web = getWebParameter();

		if (!TextUtils.isEmpty(strId)) {
			product_number = strId;
		} 
		if (!TextUtils.isEmpty(web)){
			isWebOpen = true;
			product_number = web;
		}
		// The badge sits on the bottom cart button; initCart sets its count or hides it.
		badgeView = new BadgeView(context);
		badgeView.setTargetView(cartView);
		// init starts the detail request; the page views are built only when that request
		// succeeds.
		init();

		findViewById(R.id.detail_cart).setOnClickListener(this);
		// The same receiver is unregistered in onDestroy, so registration and removal stay paired
		// one-to-one per instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.galritra_action_create_success");
		filter.addAction("join_room");
		filter.addAction("com.galritra.galritra_action_create_failed");
		GalriTraCommon.registerNotExported(this, broadcastReceiver, filter);

		// Opens the store only once the detail has loaded and carries a non-empty store id.
		findViewById(R.id.storeBtn).setOnClickListener(v -> {
			if (bean != null && !TextUtils.isEmpty(bean.getStore_id())) {
				startActivity(new Intent(ProductsActivity.this, StoreDetailActivity.class).putExtra("id", bean.getStore_id()));
			}
		});
		getRate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that getWebParameter reads the new intent's data URI. Only
		// a "pnum" parameter changes the product here; a "product_number" extra on the new intent
		// is not read.
		setIntent(intent);

		String web = getWebParameter();
		
		if (!TextUtils.isEmpty(web)){
			isWebOpen = true;
			product_number = web;
		}

		// Reloads the detail and rate message for the possibly new product; init rebuilds both
		// pages through initView.
		init();
		getRate();
	}

	/**
	 * Returns the "pnum" query value of the intent's data URI, or null when there is no URI or the
	 * value is empty. For "...?pnum=A12" the result is "A12".
	 */
	private String getWebParameter() {
		Intent intent = getIntent();
		String web = null;
		Uri uri = intent.getData();
		if (uri != null) {
			web = uri.getQueryParameter("pnum");
			if (StringTool.isEmpty(web)){
				web = null;
			}
		}
		return web;
	}

	/**
	 * Saves the returned message under "rate_mag". A non-empty message is shown as HTML and the
	 * 5-second MyCountTimer is started, which hides it when it finishes; an empty message hides
	 * the view at once. Request errors are only printed.
	 */
	private void getRate() {
		RestAPI.getInstance().galriTraService()
				.getRate("1")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					String info = response.message;
					SharedPreferenceManager.getInstance().setString("rate_mag",info);
					if (!TextUtils.isEmpty(info)){
						startTimer();
						rateTx.setText(Html.fromHtml(info));
					}else {
						rateTx.setVisibility(View.GONE);
					}
				}, e -> {
					e.printStackTrace();
				});
	}
	/**
	 * Must run after bean is set, because getcontentview reads it. Both builders assign the field
	 * view, so afterwards it holds the detail page.
	 */
	private void initView() {
		topPage = new McoyProductDetailInfoPage(this, getcontentview());
		bottomPage = new McoyProductContentPage(this, getdetailview());
		mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
		createMuc();
	}
	 /**
	  * Returns the text before the first "@", or the whole string when there is none; for example
	  * "room1@host" gives "room1". The argument must be non-null.
	  */
	 private String analysisGroupId(String nicknames) {
	        String names = null;

	        if (nicknames.contains("@")) {
	            names = nicknames.substring(0, nicknames.indexOf("@"));
	        } else {
	            names = nicknames;
	        }

	        return names;
	    }
	private void createMuc(){
		findViewById(R.id.muBtn).setOnClickListener(v -> {
			// The chat lookup runs only when isLogin(false) returns true.
			if(isLogin(false)){
				startChatNum();
			}
		});
	}
	private void startChatNum(){
		if (bean == null || TextUtils.isEmpty(bean.getId())){
			return;
		}
		RestAPI.getInstance().galriTraService()
				.productChatConversation(bean.getId(),mUserInfoSp.getString("user_id", ""))
				.cache()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					if(response.data != null) {
						try {
							Uri uri = null;
							if(response.data.whatsappNumber.startsWith("http")){
								uri = Uri.parse(response.data.whatsappNumber);
							}else {
								uri = Uri.parse("whatsapp://send?phone=" + response.data.whatsappNumber);
							}
							this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
							Toast.makeText(context, getString(R.string.whats_app_not_fund), Toast.LENGTH_SHORT).show();
						}
					}
				}, e -> {
					e.printStackTrace();
				});
	}

	/**
	 * Builds the lower page: three tab labels over a WebView, with an underline one tab wide. Any
	 * exception is printed, and the method returns whatever the field view then holds.
	 */
	private View getdetailview() {

		try {
			view = getLayoutInflater().inflate(R.layout.ouka_products_detail, null);

			select_color = getResources().getColor(R.color.ouka_red);
			one_webview = (ScrollWebView) view.findViewById(R.id.one_webview);

			unselect_color = getResources().getColor(R.color.ouka_black);
			detailView1 = (TextView) view.findViewById(R.id.detailbutton1);
			detailView2 = (TextView) view.findViewById(R.id.detailbutton2);
			detailView3 = (TextView) view.findViewById(R.id.detailbutton3);
			img_line = (ImageView) view.findViewById(R.id.img_line);
			// One third of the screen width, for example 1080 / 3 = 360 px; the underline's width
			// is set to this value.
			mScreen1_4 = getScreenWidth(this) / 3;

			ViewGroup.LayoutParams lp = img_line.getLayoutParams();
			lp.width = mScreen1_4;
			img_line.setLayoutParams(lp);
			detailView1.setOnClickListener(new MyOnClickListenser());
			detailView2.setOnClickListener(new MyOnClickListenser());
			detailView3.setOnClickListener(new MyOnClickListenser());

			// Wide viewport plus overview mode fit the page to the screen width. JavaScript is on,
			// and on API 21 and later mixed http/https content is refused.
			one_webview.getSettings().setUseWideViewPort(true);
			one_webview.getSettings().setLoadWithOverviewMode(true);
			one_webview.getSettings().setBuiltInZoomControls(false);
			one_webview.getSettings().setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				one_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
			util = new WebViewUtil(context);
			util.setJump(false);
			// The initial load uses viewtype=1 with no "lan" parameter. Uri.encode escapes the
			// product number, so "A B" becomes "A%20B".
			util.setWebView(Utils.constructUrl("http://m.store.example/p/" + Uri.encode(product_number) + ".html?viewtype=1&"),
					null, one_webview, 0);
			util.setOnloadingListener(new WebViewUtil.OnLoading() {

				@Override
				public void onStart(String url) {
				}

				@Override
				public void onGetLocation(String url) {

				}

				@Override
				public void onError() {

				}

				@Override
				public void onComplete(String url) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private TextView orderNumberTx;

	private WebViewUtil util;

	private boolean isPastilakuPackage;
	private BadgeView badgeView;
	private String product_number;
	private long copy_time;
	private TextView rateTx;

	private MyCountTimer myCountTimer;
	private GoodsMessageDialog messageDialog;
	
	
		
	
	/**
	 * Only onFinish does work: it hides the rate text. stopTimer also calls onFinish directly.
	 */
	private class  MyCountTimer extends CountDownTimer {
		public MyCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {

		}

		@Override
		public void onFinish() {
			rateTx.setVisibility(View.GONE);
		}
	}
	/**
	 * A payload of "0" hides both the text counter and the badge. Any other payload is parsed,
	 * with an empty string counted as 0, and shown on the badge and, through
	 * StringTool.getOrderNumber, on orderNumberTx. A non-numeric payload makes parseInt throw
	 * inside the callback.
	 */
	private void initCart() {
		HttpRxObservable.getObservable(ApiUtils.getApiService().getCarNumber()).subscribe(new BaseObserver<String>(this, false) {
			@Override
			public void onHandleSuccess(String payload) {
				if (payload.equals("0")){
					orderNumberTx.setVisibility(View.GONE);
					badgeView.setVisibility(View.GONE);
				}else{
					orderNumberTx.setVisibility(View.VISIBLE);
					int number = Integer.parseInt(StringTool.isEmpty(payload) ? "0" : payload);
					badgeView.setBadgeCount(number);
					orderNumberTx.setText(StringTool.getOrderNumber(number));
				}

			}
		});
	}
	/**
	 * Marks only the dot at the selected index as focused. For 3 dots and position 1, the middle
	 * one is focused. A null array does nothing.
	 */
	private void setImageBackground(ImageView[] tips, int selectItemts) {
		for (int i = 0; (tips != null && i < tips.length); i++) {
			if (i == selectItemts) {
				tips[i].setImageResource(R.drawable.tip_foucsed);
			} else {
				tips[i].setImageResource(R.drawable.tip_unfoucsed);
			}
		}
	}
	private void init() {
		// The loading dialog is shown only when the activity is not finishing and the dialog is
		// not already up.
		if (!isFinishing() && dialog != null && !dialog.isShowing())
			dialog.show();
		HttpRxObservable.getObservable(ApiUtils.getApiService().productnewDetails(mUserInfoSp.getString("user_id", ""), product_number,"2","shop"))
				.subscribe(result -> {

					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					// Only the code "000000" counts as success; any other code toasts the server
					// message and leaves bean unchanged.
					if (result == null || !result.getCode().equals("000000")) {
						ToastUtils.showShort(context,result.getMessage());
						return;
					}
					bean = result.getResult();
					// A collect count of "1" shows the pressed icon; an empty string or any other
					// value shows the normal icon.
					String collect = bean.getCollcount();
					if (collect.equals("")) {
						Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_collect_normal);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						collectBox.setCompoundDrawables(null, drawable, null, null);
					} else if(collect.equals("1")){
						Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_collect_pressed);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						collectBox.setCompoundDrawables(null, drawable, null, null);
					}else {
						Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_collect_normal);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						collectBox.setCompoundDrawables(null, drawable, null, null);
					}

					if(isPastilakuPackage){
						// The price request is subscribed before initView runs. Its result is
						// delivered through the main-thread queue, so it is handled after this
						// callback has built topPage.
						getpriceData();
					}
					initView();
					// A null isdown counts as "0", and an empty one is skipped. "0" makes the spec
					// row unclickable, while "1" leaves it clickable.
					if(!"".equals(bean.getIsdown()) && Integer.parseInt(bean.getIsdown() != null ? bean.getIsdown():"0") == 0 ) {
						popupwindowLayout.setClickable(false);
					}

					String is_display = bean.getIs_display()!=null ? bean.getIs_display():"0";
					// A null is_display counts as "0", which hides the add-to-cart button. An
					// empty value keeps the button.
					if (!"".equals(is_display) && Integer.parseInt(is_display) == 0){
						addcartButton.setVisibility(View.GONE);
					}
					if(bean.getMs() != null){
						// Seckill mode: an end time above 0 with a start time of 0 hides
						// add-to-cart and relabels the buy button.
						if(bean.getMs().getE_time()> 0 && bean.getMs().getS_time() == 0) {
							addcartButton.setVisibility(View.GONE);
							buyButton.setText("立即秒杀");
						}else if (bean.getMs().getE_time() == 0 ){
							long start_time = bean.getMs().getS_time();
						}
					}
					// This id is the same view as addcartButton, so the listener set below
					// replaces the one set in onCreate for inquiry products.
					TextView msgBtn = (TextView) findViewById(R.id.ouka_products_add_to_cart);
					TextView buyBtn = (TextView) findViewById(R.id.ouka_products_bottom);
					buyBtn.setText(bean.getButton3());
					msgBtn.setText(bean.getButton2());

					if(bean.getButton2_action()!=null && bean.getButton2_action().equals("inquiry")) {
						msgBtn.setOnClickListener(v -> {
							// For inquiry products, a logged-in tap shows the seller notice when
							// there is one; otherwise it opens InquiryActivity with the product
							// id, spec and price string.
							if (isLogin(false)) {
								//当商家有设置提示信息时，点击后显示
								if (!TextUtils.isEmpty(result.getResult().notice_info)) {
									showNoticeWindow(result.getResult());
								} else {
									Intent inquilyIntent = new Intent(this, InquiryActivity.class);
									inquilyIntent.putExtra("product_id", bean.getId());
									inquilyIntent.putExtra("product_spec", bean.getProduct_spec());
									inquilyIntent.putExtra("product_price", bean.getProduct_price_str());
									startActivity(inquilyIntent);
								}
							}
						});
					}
				},throwable -> {
					// On a network error only the loading dialog is dismissed, so bean and the
					// pages keep their previous state.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				});
	}

	/**
	 * Cancel only closes the dialog. The confirm button appears only when notice_url is non-empty
	 * and opens SettingInfoActivity with request code 272; a RESULT_OK reply reloads the detail in
	 * onActivityResult.
	 */
	private void showNoticeWindow(DetailBean bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(bean.notice_info);
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
			dialog.dismiss();
		});
		if (!TextUtils.isEmpty(bean.notice_url)){
			builder.setNeutralButton(R.string.sure, (dialog, which) -> {
				startActivityForResult(new Intent(this, SettingInfoActivity.class), 272);
			});
		}
		builder.show();
	}
	/**
	 * Builds the upper page from bean: the gallery and dots, price and VIP rows, seller, and, in
	 * the extra pricing mode, stair prices and badges. Exceptions inside the try are printed, and
	 * the setup after the failing line is skipped.
	 */
	private View getcontentview() {
		try {
			this.view = getLayoutInflater().inflate(R.layout.ouka_products_content, null);
			pager = (MyViewPager) this.view.findViewById(R.id.detail_viewpager);
			ViewGroup linearLayout = (ViewGroup) this.view.findViewById(R.id.detail_dot_ll);
			if (bean != null) {
				// The gallery is built only when there is at least one image URL. The first URL
				// also feeds aniImage at 60x60.
				if (bean.getGallery_img() != null && bean.getGallery_img().size() > 0) {
					String imgs[] = new String[bean.getGallery_img().size()];
					MyApplication.loadImageByPicasso(context, bean.getGallery_img().get(0).getImg_url(), null, aniImage, 60, 60, 0);
					for (int i = 0; i < bean.getGallery_img().size(); i++) {
						imgs[i] = bean.getGallery_img().get(i).getImg_url();
					}
					// Adds one 20x20 dot with 5 px side margins per image; the dot for page 0
					// starts focused.
					tips = new ImageView[imgs.length];
					for (int i = 0; i < tips.length; i++) {
						ImageView imageViews = new ImageView(context);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
						layoutParams.setMargins(5, 0, 5, 0);
						imageViews.setLayoutParams(layoutParams);
						// 给存放图片的容器赋值
						tips[i] = imageViews;
						if (i == 0) {
							tips[i].setImageResource(R.drawable.tip_foucsed);
						} else {
							tips[i].setImageResource(R.drawable.tip_unfoucsed);
						}
						linearLayout.addView(imageViews);
					}
					// The dot array is stored as the page root's tag, and the adapter gets a URL
					// array in the same order.
					this.view.setTag(tips);
					pager.setAdapter(new ImagePagerAdapter(context, imgs));
				}
			}
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					setImageBackground(tips, position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			((StockView)(this.view.findViewById(R.id.stockView))).setVisibility(View.GONE);

			((TextView)((this.view.findViewById(R.id.priceTitleTx)))).setText(bean.getPrice_name());
			View vipPriceLayout = (View) ((this.view.findViewById(R.id.vipPriceLayout)));
			View plm_vip_layout = (View) this.view.findViewById(R.id.plm_p_vip_layout);
			TextView vipPriceTitleTx = (TextView) ((this.view.findViewById(R.id.vipPriceTitleTx)));
			TextView detail_vip_price = (TextView) ((this.view.findViewById(R.id.vip_detail_price)));
			TextView detail_vip_price1 = (TextView) ((this.view.findViewById(R.id.vip_detail_price1)));
			// First pass: the VIP row shows only for a VIP user whose product isdown is not "0";
			// the later is_VIP checks can hide it again.
			if (SharedPreferenceManager.isVip()) {
				if(StringTool.isEmpty(bean.getIsdown()) || !bean.getIsdown().equals("0")) {
					vipPriceLayout.setVisibility(View.VISIBLE);
				}else {
					vipPriceLayout.setVisibility(View.GONE);
				}
			} else {
				vipPriceLayout.setVisibility(View.GONE);
			}
			vipPriceTitleTx.setText("" + bean.getVip_price_name());
			// Products with is_VIP "1" show the VIP price in the primary view. Any other value
			// hides the VIP row and shows the price in the secondary view.
			if (!TextUtils.isEmpty(bean.getIs_VIP()) && bean.getIs_VIP().equals("1")) {
					detail_vip_price.setVisibility(View.VISIBLE);
					detail_vip_price1.setVisibility(View.GONE);
					detail_vip_price.setText(Html.fromHtml("" + bean.getVip_price()));
			} else {
				vipPriceLayout.setVisibility(View.GONE);
				vipPriceTitleTx.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				detail_vip_price.setVisibility(View.GONE);
				detail_vip_price1.setVisibility(View.VISIBLE);
				detail_vip_price1.setText(Html.fromHtml("" + bean.getVip_price()));
			}
			TextView moneyHintTx = ((TextView) this.view.findViewById(R.id.moneyHintTx));
			if (!TextUtils.isEmpty(bean.getBusiness_title())){
				moneyHintTx.setText(Html.fromHtml(bean.getBusiness_title()));
				moneyHintTx.setVisibility(View.VISIBLE);
			}
			TextView messageHintTx = ((TextView) this.view.findViewById(R.id.messageHintTx));
			if (!TextUtils.isEmpty(bean.getBusiness_sample())){
				messageHintTx.setTextColor(getResources().getColor(R.color.trend_user_text));
				messageHintTx.setText(Html.fromHtml(bean.getBusiness_sample()));
				messageHintTx.setVisibility(View.VISIBLE);
			}
			messageHintTx.setOnClickListener(view -> {
				if (!TextUtils.isEmpty(bean.getShowroom_address())){
					messageDialog.show(bean.getShowroom_address(),true);
				}
			});
			TextView detailNameTx = (TextView) ((this.view.findViewById(R.id.detail_name)));
			View xiadanLayout = (View) ((this.view.findViewById(R.id.xiadan_ll)));
			TextView detailPriceTx = (TextView) ((this.view.findViewById(R.id.detail_price)));
			TextView detail_price_zkl = (TextView) ((this.view.findViewById(R.id.order_product_zkl_tv)));

			// The stored VIP flag is overwritten from this product, and the next line sets the VIP
			// row's visibility from that flag alone. A null is_VIP throws here, and the catch
			// skips the rest of this setup.
			SharedPreferenceManager.setVip(bean.getIs_VIP().equals("1"));
			vipPriceLayout.setVisibility(SharedPreferenceManager.isVip() ?View.VISIBLE : View.GONE);
			plm_vip_layout.setVisibility(isPastilakuPackage ?View.VISIBLE : View.GONE);
			if(SharedPreferenceManager.isVip()){
				plm_vip_layout.setVisibility(View.GONE);
			}

			// The plm price row is used only in the extra pricing mode for a logged-in user whose
			// stored "is_vip" is "1"; it opens the cashback price dialog.
			if(isPastilakuPackage && getLoginState() && PreferenceUtils.getInstance().getSettingStr("is_vip","0").equals("1")) {
				this.view.findViewById(R.id.plm_p_layout).setVisibility(View.VISIBLE);
				this.view.findViewById(R.id.plm_p_layout).setOnClickListener(v -> showPlmPriceDialog());

			}else{
				this.view.findViewById(R.id.plm_p_layout).setVisibility(View.GONE);
				// Otherwise the plm VIP row opens a fixed WhatsApp send URI, and a toast is shown
				// when no app handles it.
				plm_vip_layout.setOnClickListener(v -> {
					try {
						Uri uri = Uri.parse("whatsapp://send?phone=620000000000");
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.whats_app_not_fund), Toast.LENGTH_SHORT).show();
					}
				});
			}
			ImageView soldoutImageView = (ImageView) ((this.view.findViewById(R.id.detail_products_soldout)));
			popupwindowLayout = (LinearLayout) this.view.findViewById(R.id.ouka_products_popupwindow);
			TextView sellerTx = (TextView) this.view.findViewById(R.id.sellerTx);
			detailNameTx.setText(bean.getName());
			if(bean != null && !TextUtils.isEmpty(bean.getStoreName())) {
				sellerTx.setText(getString(R.string.seller) + bean.getStoreName());
			}

			// The seckill price uses the symbol plus the seckill price only when the end time is
			// nonzero and the start time is 0; otherwise the formatted price string is shown.
			if(bean.getMs()!= null && bean.getMs().getE_time() !=0 && bean.getMs().getS_time() ==0){
				detailPriceTx.setText("秒杀价:" + bean.getPrice_symbol() + bean.getMs().getSeckill_price());
			}else{
				detailPriceTx.setText(bean.getPricespe_strformat());
			}

			xiadanLayout.setVisibility(View.GONE);

			popupwindowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Any open spec popup is dismissed first so that only one stays on screen.
					// Mode 0 is the same mode the buy button uses.
					if (contentWindow != null && contentWindow.isShowing()) {
						contentWindow.dismiss();
					}
					contentWindow = new ProductsPopupWindow(context, bean, 0, ProductsActivity.this, popupwindowLayout);
					contentWindow.showAtLocation(popupwindowLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// Everything below, stair prices and badges, is added only in the extra pricing mode.
			if(!isPastilakuPackage) return this.view;
			// Stair prices replace the single price rows. For VIP users each row shows the VIP
			// price with the regular price struck through. For tiers 10, 50 and 100 the MOQ labels
			// read "MOQ 10", "50-100" and "≥100". A single tier gets "≥n", because its index is
			// also the last one.
			if(bean.getStair_prices() != null && bean.getStair_prices().size()> 0 ){
				this.view.findViewById(R.id.price_layout).setVisibility(View.GONE);
				plm_vip_layout.setVisibility(View.GONE);
				vipPriceLayout.setVisibility(View.GONE);
				LinearLayout stePricesLayout = (LinearLayout) this.view.findViewById(R.id.step_price_layout);
				List<DetailBean.StairPricesEntity> stairPricesEntities = bean.getStair_prices();
				for(int i =0;i<stairPricesEntities.size();i++){

					DetailBean.StairPricesEntity price = stairPricesEntities.get(i);
					View priceItem = getLayoutInflater().inflate(R.layout.ouka_products_content_step_price_item,null);
					TextView detailPric = (TextView) priceItem.findViewById(R.id.detail_price);
					TextView detailRrpPric = (TextView) priceItem.findViewById(R.id.detail_price_del);
					TextView priceMoq = (TextView) priceItem.findViewById(R.id.detail_price_moq);
					if(SharedPreferenceManager.isVip()){
						detailPric.setText(price.getVip_pricespe_strformat());
						detailRrpPric.setText(price.getPricespe_strformatX());
						detailRrpPric.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					}else{
						detailPric.setText(price.getPricespe_strformatX());
						detailRrpPric.setVisibility(View.INVISIBLE);
					}
					if(i == bean.getStair_prices().size()-1){
						priceMoq.setText("≥" + price.getNum());
					}else {
						if(i == 0 ){
							priceMoq.setText("MOQ " + price.getNum());
						}else {
							priceMoq.setText(price.getNum() + "-" +bean.getStair_prices().get(i + 1).getNum());
						}
					}
					stePricesLayout.addView(priceItem);
				}

			}
			View iconInStock = this.view.findViewById(R.id.icon_over_in_stock);
			View iconPreOrder = this.view.findViewById(R.id.icon_over_pre_order);
			View iconSea = this.view.findViewById(R.id.icon_over_sea);
			View iconMoq = this.view.findViewById(R.id.icon_over_moq);
			View icon1688 = this.view.findViewById(R.id.icon_over_1688);
			// Each badge is independent: a MOQ above 1, a stock type of "preorder" or "instock", a
			// source other than the home value, and a source of "1688" each show one icon.
			if(bean.getProduct_moq() > 1){iconMoq.setVisibility(View.VISIBLE);}
			if(bean.getStock_type().equals("preorder")){iconPreOrder.setVisibility(View.VISIBLE);}
			if(bean.getStock_type().equals("instock")){iconInStock.setVisibility(View.VISIBLE);}
			if(!bean.getSourcefrom().equals("galritra")){iconSea.setVisibility(View.VISIBLE);}
			if(bean.getSourcefrom().equals("1688")){icon1688.setVisibility(View.VISIBLE);}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try, so it needs bean and the field view to be non-null. The day range
		// filled into the string is "10-15" for source "1688" and "20-40" for the home source; for
		// other sources the text is left unchanged.
		TextView deliverNotice = (TextView) this.view.findViewById(R.id.deliver_notice);
		if(bean.getSourcefrom().equals("1688")){
			deliverNotice.setText( Html.fromHtml(String.format(getString(R.string.free_shipping_to_jakarta_delivery_time_10_15_days), "10-15")));
		}else if(bean.getSourcefrom().equals("galritra")){
			deliverNotice.setText( Html.fromHtml(String.format(getString(R.string.free_shipping_to_jakarta_delivery_time_10_15_days), "20-40")));
		}
		// The delivery notice is made visible for every stock type except "instock".
		if (!bean.getStock_type().equals("instock")){
			deliverNotice.setVisibility(View.VISIBLE);
		}
		return this.view;
	}

	/**
	 * The curve runs from the cart button's center to the add-to-cart button's center, with its
	 * control point midway at y=300. For a cart at x=100, 200 px wide, and a 50 px image, the
	 * start x is 100 + (200 - 50) / 2 = 175.
	 */
	private void showAnimition() {
		try {
			float[][] array = new float[3][2];
			int[] location = new int[2];
			cartView.getLocationOnScreen(location);
			int[] addcartLocation = new int[2];
			addcartButton.getLocationOnScreen(addcartLocation);
			int w = aniImage.getWidth();
			float[] startPoint = new float[] { location[0] + (cartView.getWidth() - w) / 2, 0 };
			float[] endPoint = new float[] { addcartLocation[0] + (addcartButton.getWidth() - w) / 2, 0 };
			float[] controlPoint = new float[] { (startPoint[0] + endPoint[0]) / 2, 300 };
			array[0] = startPoint;
			array[1] = controlPoint;
			array[2] = endPoint;
			AnimationUtil.startAnimation(aniImage, array, addcartButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (dialog != null)
			dialog.dismiss();
		// When the screen was opened from a URI with "pnum", MainActivity is started before this
		// activity finishes.
		if(isWebOpen){
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the bean check, so it works even before the detail loads; every
		// other button needs bean.
		switch (v.getId()) {
		case R.id.detail_back:
			onBackPressed();
			break;

		default:
			break;
		}
		if (bean == null)
			return;
		try {

			switch (v.getId()) {

			case R.id.detail_smile:
				try {
					String url = bean.getBigimage();
					String title = bean.getName();
					String price = "" + bean.getPricespe();
					String content = bean.getUrl();
				}catch (Exception e){

				}
				break;
			case R.id.detail_ring:
				// Requires isLogin(); opens WebViewActivity with flag 1 on the message page.
				if(isLogin()) {
					Intent intent = new Intent(context, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putString("url", "http://m.store.example/Message-index.html");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.detail_share:
				if (bean != null) {
					// The share view is created lazily once, so its lifecycle listener is
					// registered only once.
					if (shareView == null){
						shareView = new ShareView(this);
						setLifeListener(shareView.getListener());
					}
					shareView.show(bean.getName(), bean.getShare_info(), bean.getUrl(), bean.getShare_img());
				}
				break;

			case R.id.detail_cart:
			case R.id.ouka_products_cart:
				// Cart opens only when a network is available; otherwise the tap does nothing.
				if(MyApplication.isNetworkAvailable(context)){
					startActivity(new Intent(this, CartActivity.class));
				}
				break;
			case R.id.ouka_products_collect:
				initCollect();
				break;
			case R.id.ouka_products_bottom:
				// An isdown of "0" shows the stock message instead of the spec popup.
				if(!TextUtils.isEmpty(bean.getIsdown()) && bean.getIsdown().equals("0") ){
					messageDialog.show(""+bean.getStock_msg());
					return;
				}
				String is_display = bean.getIs_display()!=null ? bean.getIs_display():"0";
				contentWindow = new ProductsPopupWindow(context, bean, 0, this, popupwindowLayout);
				contentWindow.showAtLocation(popupwindowLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			// 加入购物车
			case R.id.ouka_products_add_to_cart:
				// Mode 1 of ProductsPopupWindow is opened for add-to-cart after a login check; the
				// buy path above uses mode 0 without one.
				if(isLogin()) {
					contentWindow = new ProductsPopupWindow(this, bean,1, this, popupwindowLayout);
					contentWindow.showAtLocation(popupwindowLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are passed to UMShareAPI first. Request 272 comes from showNoticeWindow,
		// and on RESULT_OK it triggers a reload.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == 272 && resultCode == RESULT_OK){
			init();
		}
	}

	/**
	 * For logged-in users, sends the user id and key, product id and type "0" with an MD5 token
	 * from XLGDataUtils.encrypt2MD5. A returned like value of "1" shows the pressed icon; any
	 * other value shows the normal icon. The loading dialog opens on start and closes on success
	 * or error.
	 */
	private void initCollect() {
		try {
			if(getLoginState()) {

				zanLoader = new HttpLoader<ZanBean>(context, "http://api.store.example/" + "/index-singproduct", ZanBean.class, 60000);

				AjaxParams params = new AjaxParams();
				params.put("token", XLGDataUtils.encrypt2MD5("YOUR_SINGPRODUCT_TOKEN_SECRET"));
				params.put("id", mUserInfoSp.getString("user_id", ""));
				params.put("user_key", mUserInfoSp.getString("user_key",""));
				params.put("pid", bean.getId());
				params.put("type", "0");
				zanLoader.setManagerListener(new HttpLoader.OnWebLoadListener<ZanBean>() {

					@Override
					public void onSuccess(ZanBean bean) {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (bean != null && bean.getCode().equals("000000")) {
							if (bean.getResult().getLike().equals("1")) {
								Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_collect_pressed);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								collectBox.setCompoundDrawables(null, drawable, null, null);
							} else {
								Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_collect_normal);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								collectBox.setCompoundDrawables(null, drawable, null, null);
							}
						}
					}

					@Override
					public void OnError(String error) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void OnStart() {
						if (dialog != null && !dialog.isShowing())
							dialog.show();
					}
				});
				zanLoader.loadData(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Joins values_all for each selected attribute with commas. Entry i reads
	 * nome_list[i].value[value[i]]; for indices {0, 2} resolving to "Red" and "XL" the result is
	 * "Red,XL". An out-of-range index throws in the first loop, and the result stays empty.
	 */
	public String getValue(int[] value) {
		String value_str = "";
		try {
			List<MyValue> argsList = new ArrayList<MyValue>();
			for (int i = 0; (bean.getNome_list() != null && value != null && i < value.length); i++) {
				MyValue valueobj = new MyValue();
				valueobj.name = bean.getName();
				int index = value[i];
				DetailBean.NomeList.Value nomeValue = bean.getNome_list().get(i).getValue().get(index);
				valueobj.value = nomeValue.getAttr_value();
				valueobj.values_all = nomeValue.getValues_all();
				argsList.add(valueobj);
			}
			for (int i = 0; i < argsList.size(); i++) {

				MyValue object = argsList.get(i);
				value_str += object.values_all + ",";
			}
			if (value_str.length() > 0)
				value_str = value_str.substring(0, value_str.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value_str;
	}
	/**
	 * Builds a JSON-style object keyed by position, for example
	 * {"0":{"name":"Color","value":"Red"}}. With no entries, the trailing-character strip removes
	 * the opening brace and the result is "}"; addCart sends "{}" itself when the product has no
	 * attributes. A lookup exception leaves the result empty.
	 */
	public String getCartValue(int[] value) {
		String value_str = "";
		try {
			List<MyValue> argsList = new ArrayList<MyValue>();
			for (int i = 0; (bean.getNome_list() != null && value != null && i < value.length); i++) {
				MyValue valueobj = new MyValue();
				valueobj.name = bean.getNome_list().get(i).getName();
				int index = value[i];
				DetailBean.NomeList.Value nomeValue = bean.getNome_list().get(i).getValue().get(index);
				valueobj.value = nomeValue.getAttr_value();
				valueobj.values_all = nomeValue.getValues_all();
				argsList.add(valueobj);
			}
			value_str = "{";
			for (int i = 0; i < argsList.size(); i++) {

				MyValue object = argsList.get(i);
				value_str += "\"" + i + "\":{\"name\":\"" + object.name + "\",\"value\":\"" + object.value + "\"}" + ",";
			}
			if (value_str.length() > 0) {
				value_str = value_str.substring(0, value_str.length() - 1);
				value_str += "}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value_str;
	}

	/**
	 * Holder for one chosen attribute: getValue reads values_all, and getCartValue reads name and
	 * value.
	 */
	private class MyValue {

		public String name;

		public String value;
		private String values_all;
	}

	/**
	 * Needs login. num holds one selected index per attribute, stored under the product id. The
	 * product's attribute count picks the case: none sends "{}", a stored selection sends both
	 * encodings, and a missing selection toasts a choose-spec prompt without sending.
	 */
	protected void addCart(final String string, final PopupWindow product_popupWindow) {
		if(!isLogin()){
			return;
		}
		final int[] num = SingleManager.getInstance().getMap(bean.getId());
		String countoutnumber = PreferenceUtils.getInstance().getSettingStr("count","");
			cartLoader = new HttpLoader<OrderListBean>(this, "http://api.store.example/cartnew-AjaxAdd", OrderListBean.class, 60000);
			AjaxParams params = new AjaxParams();
			params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CART_ADD_TOKEN_SECRET"));
			params.put("id", mUserInfoSp.getString("user_id", ""));
			// The device UUID, the stored "count" quantity and the popup's fhType are sent along
			// with the product.
			params.put("deviceId", new DeviceUuidFactory(this).getDeviceUuid().toString());
			params.put("pid", bean.getId());
			params.put("type", "2");
			params.put("count", countoutnumber);
		params.put("fhtype",string);

		if(bean.getNome_list().size() == 0){
			params.put("value", "{}");
			cartLoader.loadData(params);
		}else if (num != null) {
			params.put("value", getCartValue(num));
			params.put("products_model_attr", getValue(num));
			cartLoader.loadData(params);
		} else {
			Toast.makeText(this, R.string.product_choice_spe, Toast.LENGTH_SHORT).show();
		}
		cartLoader.setManagerListener(new HttpLoader.OnWebLoadListener<OrderListBean>() {

			@Override
			public void onSuccess(OrderListBean bean) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// "000000" toasts, refreshes the cart badge and closes the popup. "000002" with an
				// out-of-stock message opens the contact popup with the service phone. Any other
				// response toasts its message.
				if (bean != null && bean.getCode().equals("000000")) {
					ToastUtils.showShort(context, R.string.product_added_cart);
					initCart();
					product_popupWindow.dismiss();
				}else if(bean != null && bean.getCode().equals("000002") && bean.getMessage().contains(getString(R.string.product_out_stock))){
					if (productsShowMessagesPopupWindow != null && productsShowMessagesPopupWindow.isShowing()) {
						productsShowMessagesPopupWindow.dismiss();
					}
					// ProductsActivity.this.bean is needed because the callback's parameter
					// shadows the field.
					productsShowMessagesPopupWindow = new ProductsShowMessagesPopupWindow(context,ProductsActivity.this.bean.getKefu_phone(),ProductsActivity.this);
					productsShowMessagesPopupWindow.showAtLocation(popupwindowLayout, Gravity.CENTER, 0, 0);
					return;
				}else if (bean != null) {
					ToastUtils.showShort(ProductsActivity.this,bean.getMessage());
				}
			}

			@Override
			public void OnError(String error) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void OnStart() {
				if (dialog != null && !dialog.isShowing())
					dialog.show();
			}
		});
	}

	/**
	 * Highlights the tapped tab and loads its page. Tab 1 uses viewtype 1, tab 2 viewtype 3 and
	 * tab 3 viewtype 2. A "zh" locale is sent as "cn", so for example "...html?viewtype=3&lan=cn".
	 */
	public class MyOnClickListenser implements View.OnClickListener {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {

			resetTextColor();
			String language = LocalManageUtil.getApplicationLanguage(ProductsActivity.this).getLanguage();
			if (language.equals("zh")) {
				language = "cn";
			}
			switch (v.getId()) {
			case R.id.detailbutton1:
				detailView1.setTextColor(select_color);
				one_webview.loadUrl(Utils.constructUrl("http://m.store.example/p/" + Uri.encode(product_number) + ".html?viewtype=1" + "&lan=" + language));
				break;

			case R.id.detailbutton2:
				detailView2.setTextColor(select_color);
				one_webview.loadUrl(Utils.constructUrl("http://m.store.example/p/" + Uri.encode(product_number) + ".html?viewtype=3" + "&lan=" + language));
				break;

			case R.id.detailbutton3:
				detailView3.setTextColor(select_color);
				one_webview.loadUrl(Utils.constructUrl("http://m.store.example/p/" + Uri.encode(product_number) + ".html?viewtype=2" + "&lan=" + language));
				break;
			}
		}
	}

	/**
	 * Clears all three highlights so that only the tab set afterwards stays highlighted.
	 */
	private void resetTextColor() {
		detailView1.setTextColor(unselect_color);
		detailView2.setTextColor(unselect_color);
		detailView3.setTextColor(unselect_color);

	}

	@Override
	public void click(View v, String fhType,PopupWindow popupWindow) {
		switch (v.getId()) {
		case R.id.ouka_products_addcart_bt:
		case R.id.ouka_products_bottom:
        	addCart(fhType,popupWindow);
			break;
		case R.id.online_custome_tv:
        	try {
				String url = bean.getBigimage();
				String title = bean.getName();
				String price = "" + bean.getPricespe();
				String content = bean.getUrl();
			}catch (Exception e){

			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart count each time the screen returns, for example after CartActivity.
		initCart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the out-of-stock popup and the spec popup's message window so that neither stays
		// attached while paused.
		if (productsShowMessagesPopupWindow != null && productsShowMessagesPopupWindow.isShowing()) {
			productsShowMessagesPopupWindow.dismiss();
		}
		if(contentWindow != null && contentWindow.getUtil() != null) {
			contentWindow.getUtil().closeShowMessagesPopupWindow();
		}	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context with the chosen locale before resources load, so getString and the
		// "lan" tab parameter follow the app language.
		super.attachBaseContext(LocalManageUtil.setLocal(newBase));
	}

	@Override
	public void onDestroy() {
		// stopTimer also hides the rate text through onFinish. The receiver registered in onCreate
		// is removed further down.
		stopTimer();
		if (messageDialog != null){
			messageDialog.close();
		}
		super.onDestroy();
		UMShareAPI.get(this).release();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (productsShowMessagesPopupWindow != null && productsShowMessagesPopupWindow.isShowing()) {
			productsShowMessagesPopupWindow.dismiss();
		}
		if(contentWindow != null && contentWindow.getUtil() != null) {
			contentWindow.getUtil().closeShowMessagesPopupWindow();
		}
		unregisterReceiver(broadcastReceiver);
		if (util != null){
			util = null;
		}
	}
	private void startTimer(){
		// The countdown lasts 5000 ms with 1000 ms ticks. An existing timer is restarted from the
		// full 5 s rather than created again.
		if (myCountTimer == null){
				myCountTimer = new MyCountTimer(5000,1000);
				myCountTimer.start();
		}else {
			myCountTimer.start();
		}
	}

	private void stopTimer(){
		// cancel alone does not call onFinish, so it is called directly to hide the rate text.
		if (myCountTimer != null){
			myCountTimer.cancel();
			myCountTimer.onFinish();
		}
	}

	/**
	 * The create-success action is ignored, while "join_room" and create-failed both show a
	 * failure toast.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.galritra.galritra_action_create_success":
					break;
				case "join_room":
				case "com.galritra.galritra_action_create_failed":
					Toast.makeText(context,context.getString(R.string.fail),Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Holds the same text as the "join_room" action registered in onCreate.
	 */
	private static final String JOIN = "join_room" ;

	protected static final int MSG_SET_ALIAS = 0;

	/**
	 * Provides one page per image URL. Tapping a page opens ImagePreviewActivity with every URL
	 * under "PHOTOES" and the tapped position.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] urls;
		private LayoutInflater inflater;

		ImagePagerAdapter(Context context, String[] imageUrls) {
			inflater = LayoutInflater.from(ProductsActivity.this);
			this.urls = imageUrls;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null URL array yields no pages.
			return urls != null ? urls.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = null;
			try {


				imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
				// The activity's imageView field always points at the image of the most recently
				// created page.
				imageView = (ImageView) imageLayout.findViewById(R.id.image);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArray("PHOTOES", urls);
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				if (urls != null)
					MyApplication.loadImageByPicasso(context, urls[position], null, imageView, 0, 0,0);

				((ViewPager) view).addView(imageLayout, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// the view with the object.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
	PlmPriceDialog plmPriceDialog;
	private PlmPriceBean plmPData;
	/**
	 * The dialog is built once, from the first plmPData received, and reused after that. Before
	 * the price data arrives a call does nothing.
	 */
	public void showPlmPriceDialog(){
		if(plmPriceDialog != null){
			plmPriceDialog.show(getSupportFragmentManager(),"toggle");
			return;
		}
		if(plmPData == null) return;
		plmPriceDialog = new PlmPriceDialog().setData(plmPData, plmPData.show_currency);
		plmPriceDialog.setStairPricesEntities(bean.getStair_prices());
		plmPriceDialog.show(getSupportFragmentManager(),"toggle");
	}
	
	/**
	 * Requests cashback prices for this product with the IDR currency code. On success it stores
	 * the data and, once topPage exists, writes the retail and reseller prices into it. It also
	 * overwrites bean's VIP price and fills the reseller line for logged-in VIPs in the extra
	 * pricing mode. Errors are ignored.
	 */
	private void getpriceData() {
		ApiUtils.getApiService().getCashbackPrices(bean.getId(),"3090","IDR").subscribeOn(Schedulers.io())
			    .observeOn(AndroidSchedulers.mainThread()).subscribe((t) -> {
			    	plmPData = t.getData();
			    	if(topPage != null){
			    		((TextView)(topPage.getRootView().findViewById(R.id.priceTitleTx))).setText(getString(R.string.retail_price));
			    		((TextView)(topPage.getRootView().findViewById(R.id.detail_price))).setText(plmPData.show_currency + plmPData.rrp_price);
						((TextView)(topPage.getRootView().findViewById(R.id.vip_detail_price))).setText(plmPData.show_currency+plmPData.reseller_price);
						bean.setVip_price(plmPData.show_currency+plmPData.reseller_price);
			    		if(isPastilakuPackage && isLogin(false) && PreferenceUtils.getInstance().getSettingStr("is_vip","0").equals("1")) {
							((TextView)(topPage.getRootView().findViewById(R.id.reseller_price_txt))).setText(plmPData.show_currency+plmPData.reseller_price);
						}
			    	}

			    }, (throwable) -> {
			    	throwable.getMessage();
			    });


	}

	/**
	 * URLs containing "Public-help?pw=contact" open this package's WebViewActivity, and all others
	 * open the common one; both get flag 1.
	 */
	private void load(String url) {
		Intent intent;
		if (url.contains("Public-help?pw=contact")) {
			intent = new Intent(context, WebViewActivity.class);
		} else {
			intent = new Intent(context, com.galritra.selection.ui.common.WebViewActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
