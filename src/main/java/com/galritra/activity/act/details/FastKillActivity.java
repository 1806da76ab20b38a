/*
 * Shows one limited-time sale item: its images, sale and old prices, a per-second countdown,
 * stock, seller, description and up to two related items. From there the user can favourite the
 * item, ask for a restock reminder, add it to the cart or buy it. initData reads the hall and
 * activity ids, and initView binds the views, sets up the WebView and calls getData. getData's
 * success callback fills the shared fields data and entry, which every click, dialog and later
 * request reads, and starts the address, shipping and related-item requests. onDestroy
 * unsubscribes the composite and stops the countdown.
 */
package com.galritra.activity.act.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.act.ActConfirmActivity;
import com.galritra.activity.act.ActDetail;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.ShopCarActivity;
import com.galritra.activity.product.ProductDetailClassDialog;
import com.galritra.adapter.DragGridShowViewAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.home.SpecType;
import com.galritra.entity.order.Address;
import com.galritra.entity.product.BachPrice;
import com.galritra.entity.product.ProductDetail;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.MultiStateView;
import com.galritra.view.SquareCenterImageView;
import com.galritra.widget.CycleViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every action here needs the response stored in data and entry. Until getData succeeds, the click
 * paths return early or do nothing.
 */
public class FastKillActivity extends GalritraBaseSwipeActivity {

    /**
     * Kept as a field so the anonymous listeners and callbacks can pass the activity as a Context
     * without writing FastKillActivity.this.
     */
    private Activity context = this;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private CycleViewPager cycleViewPager;
    private GalriTraService galriTraService;
    private TextView product_details_title;
    private TextView product_detail_price;
    private TextView product_detail_price_vip;
    private TextView product_detail_old_price;
    private TextView product_detail_vat;
    private TextView product_detail_sales;
    private TextView product_detail_inventory;
    private TextView product_detail_comname;
    private TextView product_detail_minnum;
    private RelativeLayout product_detail_gg;
    private ImageView product_detail_com_ico;
    private ImageView product_detail_logo;
    private ImageView product_detail_coll_img;
    private TextView shopCarCount;
    private ImageView shopCarImg;
    private WebView product_detail_det_web;
    private LinearLayout product_detail_chat;
    private LinearLayout product_detail_coll;
    private Button product_detail_addshopcar;
    private Button product_detail_remind;
    private TextView product_detail_xj;
    private LinearLayout product_detail_cominfo;
    private LinearLayout product_detail_button;
    private ProductDetailClassDialog propDialog;
    /**
     * getData, setColl and setRemind add their subscriptions here so onDestroy can cancel any that
     * are still running. The address, shipping, add-to-cart and related-item requests are not
     * added.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();
    /**
     * Default shipping address, or the one returned for request 1000. It stays null until the
     * address list arrives, and is pushed into propDialog whenever it changes.
     */
    private Address address;
    /**
     * First shipping option returned for the current address, or the one returned for request
     * 1002. It is passed to propDialog together with address.
     */
    private Shipping shipping;
    private MultiStateView multiStateView;
    private View shopCarIcon;
    private View shopCarRedPoint;
    private View product_detail_gg_deliver;
    private LinearLayout priceLayout;
    private LinearLayout likeLayout;
    private TextView product_detail_md;
    private View product_detail_md_layout;
    private GridView product_detail_rz;
    private View product_detail_rz_layout;
    private TextView product_detail_zt;

    /**
     * Hall id sent to the detail and related-item requests, and passed on when a related item
     * opens another sale page.
     */
    private String hallid = "";
    /**
     * Sale activity id from the launching intent. It is not read from any fallback, so it stays
     * null if the caller omitted it.
     */
    private String activeId = "";

    @Override
    protected int mainLayout() {
        return R.layout.product_act_details;
    }

    @Override
    protected void initData() {
        super.initData();
        // A caller may supply the hall id. Without one, the cached home-page hall id for the
        // current user is used, so the detail request always carries some hall.
        hallid = getIntent().getStringExtra("hallID");
        activeId = getIntent().getStringExtra("activeId");
        if (hallid == null) {
            // The cache key is the user id with "_home_info_hall_id" appended, so each user on the
            // device keeps their own cached hall.
            hallid = center.sharedHelper.getString("http_cache",
                    GalriTraCommon.getUserId(context) + "_home_info_hall_id");
        }
        // Fetched here because getData, called later from initView, uses this service straight
        // away.
        galriTraService = RestAPI.getInstance().galriTraService();
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.product_detail));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_share_full);

        shopCarImg = (ImageView) findViewById(R.id.nav_header_right_btn_image_2);
        // The cart icon in the header starts hidden. Later code only hides it again when stock
        // runs out, so the floating shopCarIcon is the visible entry to the cart.
        shopCarImg.setVisibility(View.GONE);
        shopCarImg.setImageResource(R.drawable.icon_car);
        shopCarCount = (TextView) findViewById(R.id.nav_header_right_btn_image_2_count);
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        product_details_title = (TextView) findViewById(R.id.product_details_title);
        product_detail_price = (TextView) findViewById(R.id.product_detail_price);
        product_detail_price_vip = (TextView) findViewById(R.id.product_detail_price_vip);
        product_detail_vat = (TextView) findViewById(R.id.product_detail_vat);
        product_detail_old_price = (TextView) findViewById(R.id.product_detail_old_price);
        // The old price is drawn struck through.
        // setFlags replaces every paint flag rather than adding this one.
        product_detail_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        product_detail_sales = (TextView) findViewById(R.id.product_detail_sales);
        product_detail_inventory = (TextView) findViewById(R.id.product_detail_inventory);
        product_detail_comname = (TextView) findViewById(R.id.product_detail_comname);
        product_detail_xj = (TextView) findViewById(R.id.product_detail_xj);
        product_detail_minnum = (TextView) findViewById(R.id.product_detail_minnum);
        product_detail_gg = (RelativeLayout) findViewById(R.id.product_detail_gg);
        product_detail_gg_deliver = findViewById(R.id.product_detail_gg_deliver);
        product_detail_com_ico = (ImageView) findViewById(R.id.product_detail_com_ico);
        product_detail_logo = (ImageView) findViewById(R.id.product_detail_logo);
        product_detail_coll_img = (ImageView) findViewById(R.id.product_detail_coll_img);
        product_detail_chat = (LinearLayout) findViewById(R.id.product_detail_chat);
        product_detail_coll = (LinearLayout) findViewById(R.id.product_detail_coll);
        product_detail_addshopcar = (Button) findViewById(R.id.product_detail_addshopcar);
        product_detail_remind = (Button) findViewById(R.id.product_detail_remind);
        product_detail_button = (LinearLayout) findViewById(R.id.product_detail_button);
        product_detail_cominfo = (LinearLayout) findViewById(R.id.product_detail_cominfo);

        product_detail_md = (TextView) findViewById(R.id.product_detail_md);
        product_detail_md_layout = findViewById(R.id.product_detail_md_layout);

        product_detail_rz = (GridView) findViewById(R.id.product_detail_rz);
        product_detail_rz_layout = findViewById(R.id.product_detail_rz_layout);

        product_detail_zt = (TextView) findViewById(R.id.product_detail_zt);


        multiStateView = (MultiStateView) findViewById(R.id.multistateview);
        // Starts in the content state. getData switches it to EMPTY only when the item status is
        // 3.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        shopCarIcon = findViewById(R.id.shop_car_flout_layout);
        shopCarRedPoint = findViewById(R.id.shop_car_red_point);

        // 下面有几个布局用来存放动态添加的阶梯价格和最小起订量
        priceLayout = (LinearLayout) findViewById(R.id.product_detail_price_layout);
        likeLayout = (LinearLayout) findViewById(R.id.product_detail_like_layout);

        // The WebView must be configured before getData, because the success callback may load the
        // description into it.
        setProductDetailWeb();
        // Called last, because the response handler writes into every view bound above.
        getData();
    }


    @Override
    protected void onNavRightBtnClick() {
        if (this.entry == null) {
            return;
        }
    }

    @Override
    protected void initVoid() {
        // All clicks share one listener that switches on the view id.
        product_detail_chat.setOnClickListener(onClickListener);
        product_detail_coll.setOnClickListener(onClickListener);
        product_detail_addshopcar.setOnClickListener(onClickListener);
        product_detail_remind.setOnClickListener(onClickListener);
        product_detail_gg.setOnClickListener(onClickListener);
        product_detail_cominfo.setOnClickListener(onClickListener);
        shopCarIcon.setOnClickListener(onClickListener);
    }

    // 多图滚动
    private void setProductimgs(List<String> imgs) {
        // urlList holds one URL per real image, while views adds one clone at each end for
        // wrap-around. For images A,B,C, views is C,A,B,C,A and urlList is A,B,C.
        List<String> urlList = new ArrayList<String>();
        List<ImageView> views = new ArrayList<ImageView>();
        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        // An empty list would throw here. The only caller checks that imageUrl has at least one
        // entry first.
        views.add(getAdImg(imgs.get(imgs.size() - 1)));
        for (int i = 0; i < imgs.size(); i++) {
            urlList.add(imgs.get(i));
            views.add(getAdImg(imgs.get(i)));
        }
        views.add(getAdImg(imgs.get(0)));
        // Cycling must be on, because the click listener opens the full-screen viewer only while
        // isCycle() is true.
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, urlList, mAdCycleViewListener);
        // Auto-scroll is off in both branches. A single image hides the page indicator, and two or
        // more centre it.
        if (urlList.size() == 1) {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorGone();
        } else {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorCenter();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch first sends a logged-out user to login and does nothing else.
            switch (v.getId()) {
                case R.id.product_detail_chat:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry == null) {
                        return;
                    }
                    // Opens a chat with the seller, using the item's uid.
                    GalritraCenter.getInstance().helper.toChatWith(entry.uid, context);

                    break;
                case R.id.product_detail_coll:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry == null) {
                        return;
                    }
                    // Toggles the favourite. A state of 1 sends "0" to remove it, and any other
                    // value, including the 2 that setColl stores after removal, sends "1".
                    if (entry.isCollect == 1) {
                        setColl("0");
                    } else {
                        setColl("1");
                    }

                    break;

                case R.id.product_detail_addshopcar:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }

                    // Type 2 is the add-to-cart mode. The dialog passes it back to onSubmit, which
                    // routes it to addCar.
                    propRelationDialog(2);
                    break;

                case R.id.product_detail_remind:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // With no stock left (skuCount minus orderCount at or below zero), this button
                    // asks for a restock reminder. Otherwise it opens the buy dialog. When data is
                    // still null it takes the dialog path, and propRelationDialog then returns at
                    // once.
                    if (data != null && (data.skuCount - data.orderCount) <= 0) {
                        setRemind();
                    } else {
                        propRelationDialog(1);
                    }
                    break;


                case R.id.product_detail_gg:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry != null) {
                        // Tapping the gg row opens the dialog in buy mode (type 1), the same as
                        // the buy button.
                        propRelationDialog(1);
                    }

                    break;

                case R.id.product_detail_cominfo:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry == null || entry.hall == null) {
                        return;
                    }
                    Intent intent = new Intent(context, HallDetailActivity.class);
                    // The hall id is put as a long, so the receiving screen must read "hall_id" as
                    // a long extra.
                    intent.putExtra("hall_id", (long) entry.hall.hallID);
                    startActivity(intent);
                    break;
                case R.id.shop_car_flout_layout:
                case R.id.nav_header_right_btn_image_2:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // Hides the add-to-cart count badge before opening the cart, so it reappears
                    // only after the next successful addCar.
                    shopCarCount.setVisibility(View.GONE);
                    Intent i = new Intent(context, ShopCarActivity.class);
                    startActivity(i);
                    break;

            }
        }
    };

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String url, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(context, url, imageView);
            }
        }
    };

    private ImageView getAdImg(String imgUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setTag(imgUrl);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is also kept as the view's tag. The helper loads the image with the shared
        // product display options.
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(imgUrl, imageView, imageLoader,
                ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        return imageView;
    }

    /**
     * type picks the dialog's mode: 1 for buying (buy button and gg row) and 2 for the cart. The
     * same value comes back in onSubmit. It needs both data and entry, so it does nothing before
     * the detail response arrives.
     */
    private void propRelationDialog(int type) {
        if (data == null || entry == null) {
            return;
        }
        propDialog = new ProductDetailClassDialog(context, type) {
            @Override
            public void onSubmit(List<ProductDetail.SpecPriceEntity> list, int type) {
                // An empty selection returns before dismiss, so the dialog stays open.
                if (list.size() == 0) {
                    return;
                }
                switch (type) {
                    case 0:
                        // 联系客服
                        chatNow(list);
                        break;
                    case 1:
                        // 立即购买
                        toDealOrder(list);
                        break;
                    case 2:
                        // 添加购物车
                        addCar(list);
                        break;
                    // Type 4 also goes to checkout, the same as type 1.
                    case 4:
                        toDealOrder(list);
                        break;
                }
                propDialog.dismiss();
            }
        };
        // entry already holds the single sale spec built in getData, so the dialog can offer only
        // that spec.
        propDialog.setContent(entry);
        // address and shipping may still be null here. The address and shipping callbacks push
        // later values into propDialog once it exists.
        propDialog.setLeftCount(data.laveCount);
        propDialog.setAddress(address);
        propDialog.setShipping(address, shipping);
    }

    private void chatNow(List<ProductDetail.SpecPriceEntity> specs) {
    }

    // 初始化详细介绍
    private void setProductDetailWeb() {
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        // Scripts are enabled for the seller-supplied description HTML loaded later through
        // getHtmlData.
        product_detail_det_web.getSettings().setJavaScriptEnabled(true);
        product_detail_det_web.setOnTouchListener(null);
        product_detail_det_web.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists only from KitKat on. Older releases fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        product_detail_det_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link the user taps inside this same
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Wraps a body fragment in a full page with a device-width viewport and images capped at 100%
     * width. For "<p>x</p>" the result is the head string, then "<p>x</p>", then "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"" +
                "width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Sale response holding price, stock counts, currency and the sale spec. It is null until
     * getData succeeds, and every action guards on it or on entry.
     */
    private ActDetail data;
    /**
     * Product part of the sale response. getData overwrites its specList and specAllList so they
     * hold only the sale spec.
     */
    private ProductDetail entry;

    private void getData() {
        showProgressDialog(getString(R.string.footer_loading_text));
        // A logged-out user sends an empty user id, and the detail still loads.
        String userid = getLoginInfo() != null ? getLoginInfo().userID : "";
        Subscription subscription = galriTraService.GetProductSeckillDetail(userid, hallid, activeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ActDetail>>() {

                    @Override
                    public void call(ResponseData<ActDetail> result) {
                        hideProgressDialog();
                        // Any non-zero code shows the server message and closes the screen. A
                        // thrown error only logs and hides the progress dialog, leaving the page
                        // empty.
                        if (result.state.code == 0) {
                            data = result.data;
                            entry = result.data.productDetail;
                            // Must run after entry is assigned, because geDafultAddress returns
                            // early while entry is null.
                            geDafultAddress();

                            List<SpecType> lists = new ArrayList<SpecType>();
                            // Collects every spec whose color and size both equal the sale's, and
                            // stores them as entry.specList for the dialog.
                            for (ProductDetail.SpecAllListEntity p : entry.specAllList) {
                                for (ProductDetail.SpecPriceEntity e : p.specPrice) {
                                    if (e.color.equals(data.color) && e.size.equals(data.size)) {
                                        SpecType c = new SpecType();
                                        c.color = e.color;
                                        c.size = e.size;
                                        c.id = e.id;
                                        lists.add(c);
                                    }
                                }
                            }
                            entry.specList = new ArrayList<SpecType>();
                            entry.specList.addAll(lists);

                            // specAllList is replaced by one synthetic color group holding one
                            // spec. Its stock is skuCount minus orderCount, for example 50 - 12 =
                            // 38. It has a single price tier from quantity 1 at the
                            // sale price, so the spec dialog can only offer the sale SKU at the
                            // sale price.
                            ProductDetail.SpecAllListEntity saleGroup = new ProductDetail.SpecAllListEntity();
                            saleGroup.color = data.color;
                            saleGroup.specPrice = new ArrayList<ProductDetail.SpecPriceEntity>();
                            ProductDetail.SpecPriceEntity saleSpec = new ProductDetail.SpecPriceEntity();
                            saleSpec.color = data.color;
                            saleSpec.size = data.size;
                            saleSpec.stock = (data.skuCount - data.orderCount) + "";
                            saleSpec.expPrice = data.salePrice;
                            saleSpec.productPriceList = new ArrayList<BachPrice>();
                            BachPrice price = new BachPrice();
                            price.minNum = 1;
                            price.price = data.salePrice;
                            saleSpec.productPriceList.add(price);
                            saleGroup.specPrice.add(saleSpec);
                            entry.specAllList = new ArrayList<ProductDetail.SpecAllListEntity>();
                            entry.specAllList.add(saleGroup);

                            if (entry != null) {
                                // Status 2 shows the xj label and disables both buttons. Status 0
                                // hides the button bar. Status 3 hides the share button and
                                // switches to the empty state. Other values change nothing here.
                                if (entry.status == 2) {
                                    product_detail_xj.setVisibility(View.VISIBLE);
                                    product_detail_addshopcar.setEnabled(false);
                                    product_detail_remind.setEnabled(false);
                                } else if (entry.status == 0) {
                                    product_detail_button.setVisibility(View.GONE);
                                } else if (entry.status == 3) {
                                    setNavRightBtnVisibility(View.GONE);
                                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }

                                // State 1 also hides the button bar, on top of whatever status
                                // did.
                                if (entry.state == 1) {
                                    product_detail_button.setVisibility(View.GONE);
                                }

                                if (entry.imageUrl.size() > 0) {
                                    setProductimgs(entry.imageUrl);
                                }
                                product_details_title.setText(entry.productName);
                                // The current price shows showSalePrice and the struck-through
                                // price shows showProductPrice, each after the currency, such as
                                // "USD 9.90".
                                product_detail_price.setText(data.currency + " " + data.showSalePrice);
                                product_detail_old_price.setText(data.currency + " " + data.showProductPrice);

                                // secondSum is the countdown length in seconds, passed to
                                // initFastKill.
                                initFastKill(result.data.secondSum);
                                // 添加最小起订量和阶梯价
                                addStepPrice(getString(R.string.min_order) + " " + entry.minNum + entry.unit, entry.currency + entry.maxPrice);
                                if (entry.productPriceList.size() > 1) {
                                    for (BachPrice b : entry.productPriceList) {
                                        // A maxNum of 0 marks the open-ended top tier. minNum 10
                                        // and maxNum 49 give "10-49 <unit>", while minNum 50 and
                                        // maxNum 0 give ">50 <unit>".
                                        if (b.maxNum != 0) {
                                            addStepPrice(b.minNum + "-" + b.maxNum + " " + entry.unit, entry.currency + " " + b.showPrice);
                                        } else {
                                            addStepPrice(">" + b.minNum + " " + entry.unit, entry.currency + " " + b.showPrice);
                                        }
                                    }
                                }

                                // 添加猜你喜欢
                                getGuessYouLiek();
                                TextView tex = (TextView) findViewById(R.id.product_detail_stock);
                                // Shows remaining stock as skuCount minus orderCount, for example
                                // 50 - 12 = 38. This matches the stock put in the sale spec.
                                tex.setText(getString(R.string.stock) + ": " + (data.skuCount - data.orderCount));

                                product_detail_vat.setVisibility(View.GONE);
                                // With no hall logo URL, a built-in icon is picked by hallType 0,
                                // 1 or 2. Any other type leaves the icon unchanged.
                                if (TextUtils.isEmpty(entry.hall.hallLog)) {
                                    if (entry.hall.hallType == 0) {
                                        product_detail_com_ico.setImageResource(R.drawable.ic_ifs_logo);
                                    } else if (entry.hall.hallType == 1) {
                                        product_detail_com_ico.setImageResource(R.drawable.ic_poc_logo);
                                    } else if (entry.hall.hallType == 2) {
                                        product_detail_com_ico.setImageResource(R.drawable.ic_voc_logo);
                                    }
                                } else {
                                    imageLoader.displayImage(entry.hall.hallLog, product_detail_com_ico);
                                }

                                if (!TextUtils.isEmpty(entry.brandLogo)) {
                                    imageLoader.displayImage(entry.brandLogo, product_detail_logo);
                                }
                                product_detail_comname.setText(entry.hall.hallName);
                                if (!TextUtils.isEmpty(entry.productdesc)) {
                                    // The description is loaded only when it is neither empty nor
                                    // the literal text "null".
                                    if (!entry.productdesc.equals("null")) {
                                        product_detail_det_web.loadDataWithBaseURL(null, getHtmlData(entry.productdesc), "text/html", "UTF-8", null);
                                    }
                                }

                                if (entry.isCollect == 1) {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                } else {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                }

                                // The bottom button reads "buy now" by default. The block below
                                // relabels it only when stock has run out.
                                product_detail_remind.setText(getString(R.string.product_detail_buy_now));
                                if ((data.skuCount - data.orderCount) <= 0) {
                                    shopCarImg.setVisibility(View.GONE);
                                    product_detail_addshopcar.setEnabled(false);
                                    // isArrivalWarn 2 leaves the button active as a reminder
                                    // request. Any other value shows the reminder as set and
                                    // disables the button.
                                    if (entry.isArrivalWarn == 2) {
                                        product_detail_remind.setText(getString(R.string.product_remind));
                                    } else {
                                        product_detail_remind.setText(getString(R.string.product_remind_ok));
                                        product_detail_remind.setEnabled(false);
                                    }
                                }

                                // A hall id of 0 hides the seller row.
                                if (entry.hall.hallID == 0) {
                                    product_detail_cominfo.setVisibility(View.GONE);
                                }

                                // specAllList was just replaced by a one-group list, so this shows
                                // the gg row and its divider.
                                if (entry.specAllList == null || entry.specAllList.size() == 0) {
                                    product_detail_gg.setVisibility(View.GONE);
                                    product_detail_gg_deliver.setVisibility(View.GONE);
                                } else {
                                    product_detail_gg.setVisibility(View.VISIBLE);
                                    product_detail_gg_deliver.setVisibility(View.VISIBLE);
                                }

                                if (!StringHelper.isNullOrEmpty(entry.productSaying)) {
                                    product_detail_md.setText(entry.productSaying);
                                    product_detail_md_layout.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_md_layout.setVisibility(View.GONE);
                                }

                                // The author logo field is a comma-separated URL list.
                                // "a.png,b.png" fills the rz grid with two icons.
                                if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                    String[] authorLogos = {};
                                    if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                        authorLogos = entry.productAuthorLogo.split(",");
                                    }
                                    DragGridShowViewAdapter iconAdapter = new DragGridShowViewAdapter(context, Arrays.asList(authorLogos));
                                    product_detail_rz.setAdapter(iconAdapter);
                                    product_detail_rz_layout.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_rz_layout.setVisibility(View.GONE);
                                }

                                // disPlayStatus 1 to 4 each pick a status string. Any other value
                                // hides the zt label.
                                switch (entry.disPlayStatus) {
                                    case 1:
                                        product_detail_zt.setText(R.string.product_detail_sta_1);
                                        break;
                                    case 2:
                                        product_detail_zt.setText(R.string.product_detail_sta_2);
                                        break;
                                    case 3:
                                        product_detail_zt.setText(R.string.product_detail_sta_3);
                                        break;
                                    case 4:
                                        product_detail_zt.setText(R.string.product_detail_sta_4);
                                        break;
                                    default:
                                        product_detail_zt.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        } else {
                            showToast(result.state.message);
                            FastKillActivity.this.finish();
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        Log.d("okh", "throwable :" + throwable.getMessage());
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);

        // The cart dot needs a user, so logged-out users skip the second request and the dot stays
        // hidden.
        if (getLoginInfo() == null) {
            shopCarRedPoint.setVisibility(View.GONE);
            return;
        }
        // This runs right after the detail request is sent, not after it completes, so the two
        // requests are in flight together.
        Subscription cartSubscription = galriTraService.GetIsExsitInTrolley(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {

                    @Override
                    public void call(ResponseData<Boolean> response) {
                        // The server's boolean decides whether the cart dot is shown.
                        shopCarRedPoint.setVisibility(response.data ? View.VISIBLE : View.GONE);

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSub.add(cartSubscription);
    }

    /**
     * 设置收藏
     *
     * @param onORoff
     */
    private void setColl(final String onORoff) {
        if (entry == null) {
            return;
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        // The click handler checks login before calling this, so reading getLoginInfo().userID
        // relies on that.
        Subscription subscription = galriTraService.SetCollectProduct(getLoginInfo().userID, entry.hallProductID + "", onORoff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {

                    @Override
                    public void call(ResponseData<Boolean> result) {
                        hideProgressDialog();
                        if (result.state.code == 0 && result.data) {
                            if (onORoff.equals("1")) {
                                product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                // isCollect becomes 1 after adding and 2 after removing. The click
                                // handler treats any value other than 1 as not favourited.
                                entry.isCollect = 1;
                                showToast(R.string.collot_success);
                            } else {
                                product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                entry.isCollect = 2;
                                showToast(R.string.cancel_collot_success);
                            }
                        }

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);
    }

    /**
     * 设置到货提醒
     */
    private void setRemind() {
        if (entry == null) {
            return;
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        // Called only from the click handler after its login check, which is what
        // getLoginInfo().userID here depends on.
        Subscription subscription = galriTraService.SetArrivalreminder(getLoginInfo().userID, entry.hallProductID + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {

                    @Override
                    public void call(ResponseData<Object> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            product_detail_remind.setText(getString(R.string.product_remind_ok));
                            product_detail_remind.setEnabled(false);
                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);
    }

    @Override
    protected void onDestroy() {
        if (mCompositeSub != null) {
            mCompositeSub.unsubscribe();
        }
        // Removing the countdown callback stops it from posting itself again after the screen is
        // gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    /**
     * Inflates one two-column row (quantity text and price text) and appends it to priceLayout in
     * call order.
     */
    private void addStepPrice(String min, String p) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_details_step_price_item, null);
        TextView title1 = (TextView) view.findViewById(R.id.product_detail_step_price_t_1);
        TextView title2 = (TextView) view.findViewById(R.id.product_detail_step_price_t_2);
        title1.setText(min);
        title2.setText(p);
        priceLayout.addView(view);
    }

    // 获取默认的地址信息
    private void geDafultAddress() {
        if (getLoginInfo() == null) {
            return;
        }
        if (this.entry == null) {
            return;
        }
        galriTraService.getShippingAddressList(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Address>>>() {

                    @Override
                    public void call(ResponseData<List<Address>> addressResponse) {
                        // This also hides the progress dialog started by getData, since both
                        // callbacks run on the main thread.
                        hideProgressDialog();
                        if (addressResponse != null) {
                            for (Address a : addressResponse.data) {
                                if (a.isDefault) {
                                    address = a;
                                    if (propDialog != null) {
                                        propDialog.setAddress(a);
                                    }
                                    getDafultShipping(a);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        Log.e("error", throwable.toString());
                    }
                });
    }

    /**
     * Looks up shipping for an address in the sale's currency and keeps only the first option. It
     * reads this.data.currency, so it expects the detail response to be loaded.
     */
    private void getDafultShipping(final Address address) {
        if (getLoginInfo() == null) {
            return;
        }
        RestAPI.getInstance().galriTraService().getShippingByAddressID(GalriTraCommon.getUserId(this), address.addressId, this.data.currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {

                    @Override
                    public void call(ResponseData<List<Shipping>> listRet) {
                        // An empty shipping list leaves the previous shipping value unchanged.
                        if (listRet.data.size() > 0) {
                            shipping = listRet.data.get(0);
                            if (propDialog != null) {
                                propDialog.setShipping(address, shipping);
                            }
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    // 添加购物车
    private void addCar(final List<ProductDetail.SpecPriceEntity> list) {
        if (getLoginInfo() == null) {
            return;
        }
        String ids = "";
        try {
            // Builds a JSON array such as [{"StockSpuID":7,"Count":3}], one object per chosen
            // spec.
            JSONArray json = new JSONArray();
            for (ProductDetail.SpecPriceEntity c : list) {
                JSONObject o = new JSONObject();
                o.put("StockSpuID", c.id);
                o.put("Count", c.count);
                json.put(o);
            }
            // If building the JSON throws, ids stays the empty string and the request is still
            // sent with it.
            ids = json.toString();
        } catch (Exception e) {
        }

        RestAPI.getInstance().galriTraService().AddSpuTrolley(entry.hallProductID + "", GalriTraCommon.getUserId(this), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {

                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            shopCarCount.setText(list.size() + "");
                            shopCarCount.setVisibility( View.VISIBLE);
                            showToast(R.string.success);
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 购买
     *
     * @param skus
     *
     */
    private void toDealOrder(List<ProductDetail.SpecPriceEntity> skus) {
        ArrayListMultimap<Integer, Product> multiMap = ArrayListMultimap.create();
        Product p;
        Integer id;
        for (ProductDetail.SpecPriceEntity sku : skus) {
            p = new Product();
            p.id = entry.hallProductID;
            p.storeID = sku.id;
            p.count = sku.count;
            p.currency = entry.currency;
            p.hallName = entry.hall.hallName;
            p.unit = entry.unit;
            p.currencyName = entry.currencyName;
            // Each product carries the spec's price tiers, which for the sale spec is one tier
            // from quantity 1 at the sale price.
            p.bachPrice = sku.productPriceList;
            p.name = entry.productName;
            p.productImg = ((entry.imageUrl != null && !entry.imageUrl.isEmpty()) ? entry.imageUrl.get(0) : null);
            p.minNum = entry.minNum;
            p.minPrice = (float) entry.minPrice;
            p.maxPrice = (float) entry.maxPrice;
            // The stock string is parsed as a long. For the sale spec it holds the remaining count
            // text, such as "38".
            p.stock = Long.valueOf(sku.stock);
            // Every entry uses entry.hallID, so all chosen specs land under one key.
            id = entry.hallID;
            multiMap.put(id, p);
        }

        if (multiMap.size() == 0) {
            return;
        }
        String ids = "";
        Product temp;
        for (Iterator<Integer> iterator = multiMap.keySet().iterator(); iterator.hasNext(); ) {
            Integer key = iterator.next();
            List<Product> products = multiMap.get(key);
            for (Iterator<Product> productIterator = products.iterator(); productIterator.hasNext(); ) {
                temp = productIterator.next();
                ids += temp.carID + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }

        // 立即购买 pass multiMap
        Intent intent = new Intent(context, ActConfirmActivity.class);
        // Checkout reads the grouped products from "data", type 0, and the sale's shopProductID,
        // stockProductID and activityID as strings.
        intent.putExtra("data", multiMap)
                .putExtra("type", 0)

                .putExtra("shopProductID", data.shopProductID + "")
                .putExtra("stockProductID", data.stockProductID + "")
                .putExtra("activityID", data.activityID + "");
        context.startActivity(intent);
    }

    @Override
    protected boolean isLoginRequired() {
        // Declares to the base activity that this screen needs a logged-in user.
        return true;
    }

    /**
     * The countdown step. It reposts itself through handler every second and is removed in
     * onDestroy.
     */
    private Runnable run;
    private Handler handler = new Handler();
    /**
     * Seconds left in the countdown. It is shared with run, which shows it and then counts it down
     * by one.
     */
    private int killTime = 0;

    /**
     * Starts the countdown at time seconds and writes hours, minutes and seconds into the three
     * labels. A negative time leaves the labels untouched.
     */
    private void initFastKill(final int time) {
        final TextView th = (TextView) $(R.id.fast_kill_t_h);
        final TextView tm = (TextView) $(R.id.fast_kill_t_m);
        final TextView ts = (TextView) $(R.id.fast_kill_t_s);
        killTime = time;
        run = new Runnable() {

            @Override
            public void run() {
                if (killTime >= 0) {
                    // For 3725 seconds: 3725 % 60 = 5 gives "05", (3725 / 60) % 60 = 2 gives "02",
                    // and 3725 / 3600 = 1 gives "01". Hours do not wrap at 24, so 90000 shows 25.
                    ts.setText(timeAdd0(killTime % 60 + ""));
                    tm.setText(timeAdd0((killTime / 60) % 60 + ""));
                    th.setText(timeAdd0((killTime / 3600) + ""));
                    // Reposting stops once 0 has been shown. killTime then drops to -1, which also
                    // blocks any stray run from changing the labels.
                    if (killTime > 0) {
                        handler.postDelayed(run, 1000);
                    }
                    killTime--;
                }
            }
        };
        // The first tick runs on the next main-loop pass, so the labels fill right away rather
        // than after one second.
        handler.post(run);
    }

    /**
     * Left-pads a one-character number with a zero: "7" gives "07". Longer strings, such as a
     * three-digit hour count, are returned unchanged.
     */
    private String timeAdd0(String s) {
        if (s.length() < 2) {
            return "0" + s;
        } else {
            return s;
        }
    }

    /**
     * 猜你喜欢
     */
    private void getGuessYouLiek() {
        // Requests items related to this product in the current hall. It reads data.productID, so
        // it must run after the detail response is stored.
        RestAPI.getInstance().galriTraService().GetProductMayLike(hallid, data.productID + "", "4", "2", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<LikeProduct>>>() {

                    @Override
                    public void call(ResponseData<List<LikeProduct>> listResponseData) {
                        if (listResponseData.state.code == 0 && listResponseData.data.size() > 0) {
                            List<LikeProduct> v = listResponseData.data;
                            int size = entry.shopProductModelList.size();
                            // Shows at most two related items. The count is also bounded by the
                            // list size and by entry.shopProductModelList.size(), so an empty
                            // model list shows none.
                            for (int i = 0; i < size && i < v.size() && i < 2; i++) {
                                getView(R.id.product_detail_like_layout).setVisibility(View.VISIBLE);
                                if (i == 0) {
                                    addProductView(v.get(i), R.id.product_detail_like_p_1);
                                } else if (i == 1) {
                                    addProductView(v.get(i), R.id.product_detail_like_p_2);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Fills one of the two fixed related-item slots in place with image, name, discounted price
     * and struck-through original price.
     */
    private void addProductView(final LikeProduct item, int id) {
        View view = findViewById(id);
        view.setVisibility(View.VISIBLE);
        BaseViewHolder holder = new BaseViewHolder(view);
        SquareCenterImageView productImg = ((SquareCenterImageView) holder.getView(R.id.iv_product_image));
        TextView productName = (TextView) holder.getView(R.id.tv_product_name);
        TextView stockState = (TextView) holder.getView(R.id.tv_stock_status);
        TextView product_dis_price = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView product_price = (TextView) holder.getView(R.id.tv_old_product_price);

        GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productMainImage, productImg, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        productName.setText(item.productName);
        stockState.setText("");
        // Formats as currency, sale price and unit, for example "USD 12.00/kg". The span below
        // greys the text from the slash to the end, here "/kg".
        String price = String.format(Locale.getDefault(), "%s %s/%s", item.currency, item.showSalePrice, item.unit);
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new ForegroundColorSpan(0XFF999999), price.indexOf("/"), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_dis_price.setText(spannableString);
        product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间位置画一条线
        // The original price is formatted with two decimals, so 8.5 becomes "8.50".
        product_price.setText(String.format(Locale.getDefault(), "%s %s", item.currency, new DecimalFormat("0.00").format((item.productPrice))));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another sale page for the related item, reusing this screen's hall id.
                Intent intent = new Intent(context, FastKillActivity.class);
                intent.putExtra("activeId", item.activityID + "");
                intent.putExtra("hallID", hallid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result 1000 returns a chosen address. It updates the dialog and fetches shipping
                // again for that address.
                case 1000:
                    address = (Address) (data.getSerializableExtra("address"));
                    if (propDialog != null) {
                        propDialog.setAddress(address);
                    }
                    getDafultShipping(address);
                    break;
                // Result 1002 returns an order-confirm item whose shipping replaces the current
                // choice, paired with the current address.
                case 1002:
                    OrderConfirmDataItem confirmDataItem = (OrderConfirmDataItem) (data.getSerializableExtra("order_confirm_data_item"));
                    shipping = confirmDataItem.shipping;
                    if (propDialog != null) {
                        propDialog.setShipping(address, shipping);
                    }
                    break;
            }

        }
    }


}
