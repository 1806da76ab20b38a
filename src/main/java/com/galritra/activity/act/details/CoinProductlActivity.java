/*
 * Shows the detail page of a product bought with points and routes the user's choices to chat,
 * favourites, arrival reminders or redemption. initData reads the launch extras and the service,
 * then initView binds the views and ends with getData. getData's detail callback fills the shared
 * fields data, entry and item, and the click handlers and the spec dialog depend on them.
 * propRelationDialog builds a spec dialog whose submit step sends the chosen specs to chatNow,
 * toDealOrder or addCar by deal type. onActivityResult stores the address and shipping used by
 * that dialog, and onDestroy cancels the subscriptions collected in mCompositeSub.
 */
package com.galritra.activity.act.details;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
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
import com.google.common.collect.ListMultimap;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.act.coin.entity.CoinProductDeatil;
import com.galritra.activity.act.trial.TrialRulesActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.order.OrdersMineActivity;
import com.galritra.activity.order.ShopCarActivity;
import com.galritra.activity.product.ProductDetailClassDialog;
import com.galritra.activity.promotion.RedeemOrderConfirmActivity;
import com.galritra.adapter.DragGridShowViewAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.entity.chat.ProductChat;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.entity.product.BachPrice;
import com.galritra.entity.product.ProductDetail;
import com.galritra.entity.promotion.IntegralProduct;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Detail screen for a product redeemed with points ("coin"). It expects the launching Intent to
 * carry "product" (an IntegralProduct) or "product_id" and, optionally, "hallID". It loads the
 * detail once in initView and fills the page from the response.
 */
public class CoinProductlActivity extends GalritraBaseSwipeActivity {

    /**
     * Alias of this activity, used wherever an Intent, inflater, image view or database helper
     * needs a Context.
     */
    private Activity context = CoinProductlActivity.this;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Collects the subscriptions made by getData, setColl and setRemind so that onDestroy can
     * cancel them together.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();

    /**
     * Read from the "hallID" extra and sent unchanged as the third argument of the detail request;
     * it is null when the extra is absent.
     */
    private String hallid = "";
    /**
     * Product id sent to GetIntegralProductDetail, taken from the passed IntegralProduct or from
     * the "product_id" extra.
     */
    private String coinId = "";

    /**
     * Most recently built spec dialog, kept so onActivityResult can push a newly chosen address or
     * shipping method into it.
     */
    private ProductDetailClassDialog propDialog;
    private TextView product_details_title;
    private TextView product_detail_price;
    private TextView product_detail_price_vip;
    private TextView product_detail_vat;
    private TextView product_detail_old_price;
    private TextView product_detail_sales;
    private TextView product_detail_inventory;
    private TextView product_detail_comname;
    private TextView product_detail_minnum;
    private TextView product_detail_xj;
    private RelativeLayout product_detail_gg;
    private View product_detail_gg_deliver;
    private ImageView product_detail_com_ico;
    private ImageView product_detail_logo;
    private ImageView product_detail_coll_img;
    private TextView product_detail_md;
    private View product_detail_md_layout;
    private WebView product_detail_det_web;
    private LinearLayout product_detail_chat;
    private LinearLayout product_detail_coll;
    private Button product_detail_addshopcar;
    private Button product_detail_remind;
    private LinearLayout product_detail_button;
    private LinearLayout product_detail_cominfo;
    private GridView product_detail_rz;
    private View product_detail_rz_layout;
    private TextView product_detail_zt;
    private CycleViewPager cycleViewPager;
    private View shopCarIcon;
    private View shopCarRedPoint;
    private LinearLayout priceLayout;
    private LinearLayout likeLayout;
    private LinearLayout ruleLayout;

    private MultiStateView multiStateView;
    private ImageView shopCarImg;
    private TextView shopCarCount;
    private GalriTraService galriTraService;

    // 产品实体
    private ProductDetail entry;
    /**
     * Set only by onActivityResult for request 1000, so it stays null until the user picks an
     * address; chatNow reads addressId from it.
     */
    private Address address;
    /**
     * Set only by onActivityResult for request 1002 from the returned OrderConfirmDataItem;
     * chatNow reads its id.
     */
    private Shipping shipping;
    /**
     * Whole detail response; propRelationDialog does nothing while this is still null, so spec
     * buttons are inert until the detail arrives.
     */
    private CoinProductDeatil data;
    /**
     * Product handed to the redeem screen by toDealOrder, either from the launch Intent or rebuilt
     * from data in getData.
     */
    private IntegralProduct item;


    @Override
    protected int mainLayout() {
        return R.layout.product_coin_details;
    }


    /**
     * getData, which initView calls, sends coinId and uses galriTraService, so these fields must
     * be set before initView runs.
     */
    @Override
    protected void initData() {
        super.initData();
        hallid = getIntent().getStringExtra("hallID");
        // The "product" extra must be an IntegralProduct or absent; any other Serializable would
        // make this cast throw.
        item = (IntegralProduct) getIntent().getSerializableExtra("product");
        // An advertisement passes only "product_id"; the item is then made from the loaded detail.
        // The product id is turned into a string because GetIntegralProductDetail takes string ids.
        coinId = item == null ? getIntent().getStringExtra("product_id") : item.productId + "";
        // One service instance shared by getData, setColl and setRemind; the other request methods
        // fetch their own from RestAPI.
        galriTraService = RestAPI.getInstance().galriTraService();
    }

    /**
     * Binds every view first and calls getData last, because the detail callback writes into the
     * views bound here.
     */
    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.coin_detail_title));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_share_full);

        // The second header image becomes a cart entry and shares onClickListener with the
        // floating cart icon, so both open the cart.
        shopCarImg = (ImageView) findViewById(R.id.nav_header_right_btn_image_2);
        shopCarImg.setImageResource(R.drawable.icon_car);
        shopCarImg.setOnClickListener(onClickListener);
        shopCarCount = (TextView) findViewById(R.id.nav_header_right_btn_image_2_count);
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        product_details_title = (TextView) findViewById(R.id.product_details_title);
        product_detail_price = (TextView) findViewById(R.id.product_detail_price);
        product_detail_price_vip = (TextView) findViewById(R.id.product_detail_price_vip);
        product_detail_vat = (TextView) findViewById(R.id.product_detail_vat);
        product_detail_old_price = (TextView) findViewById(R.id.product_detail_old_price);
        // setFlags replaces the paint's whole flag set with strike-through rather than adding that
        // flag to the existing ones.
        product_detail_old_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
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
        // The content state is shown at once; loading is signalled only by the progress dialog
        // that getData opens.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        shopCarIcon = findViewById(R.id.shop_car_flout_layout);
        shopCarRedPoint = findViewById(R.id.shop_car_red_point);

        priceLayout = (LinearLayout) findViewById(R.id.product_detail_price_layout);

        likeLayout = (LinearLayout) findViewById(R.id.product_detail_like_layout);

        ruleLayout = (LinearLayout) findViewById(R.id.product_detail_rule_layout);

        TextView ruleText = getView(R.id.product_detail_rule_text);
        // As on the old price, setFlags leaves underline as the only paint flag on the rules link.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, TrialRulesActivity.class));
            }
        });

        // The web view is configured before getData so that the description HTML loaded in the
        // callback uses these settings.
        setProductDetailWeb();
        getData();
    }

    @Override
    protected void onNavRightBtnClick() {
        if (entry == null)
            return;
    }

    /**
     * Attaches the shared click listener to the action views; the header cart image already got it
     * in initView.
     */
    @Override
    protected void initVoid() {
        product_detail_chat.setOnClickListener(onClickListener);
        product_detail_coll.setOnClickListener(onClickListener);
        product_detail_addshopcar.setOnClickListener(onClickListener);
        product_detail_remind.setOnClickListener(onClickListener);
        product_detail_gg.setOnClickListener(onClickListener);
        product_detail_cominfo.setOnClickListener(onClickListener);
        shopCarIcon.setOnClickListener(onClickListener);
    }


    /**
     * Dispatches on view id; every branch first calls requiredToLogin and stops when
     * getNewLoginInfo is null, and most also ignore taps while entry is unloaded.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.product_detail_chat) {// 询单
                // 询单
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }
                if (entry == null)
                    return;

                // Opens a chat with the user whose uid the loaded detail carries.
                GalritraCenter.getInstance().helper.toChatWith(entry.uid, context);
            } else if (i == R.id.product_detail_coll) {// 收藏
                // 收藏
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }

                // A tap before the detail has loaded does nothing.
                if (entry == null)
                    return;
                // isCollect 1 means the item is already a favourite, so the tap sends "0"; any
                // other value sends "1". setColl sets isCollect to 1 or 2 after success.
                if (entry.isCollect == 1) {
                    setColl("0");
                } else {
                    setColl("1");
                }
            } else if (i == R.id.product_detail_addshopcar) {// 加入购物车
                // 加入购物车
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }
                // Deal type 4 routes the dialog's submit to toDealOrder, not addCar; the dialog is
                // skipped while data is null.
                propRelationDialog(4);
            } else if (i == R.id.product_detail_remind) {// 到货提醒
                // 到货提醒
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }

                if (entry == null)
                    return;
                // Out of stock: only isArrivalWarn 2 sends a reminder and other values do nothing.
                // In stock: the dialog opens with isEnableBuyNow, which getData forces to 1, so
                // submit goes to toDealOrder.
                if (entry.stock == 0) {
                    if (entry.isArrivalWarn == 2) {
                        setRemind();
                    }
                } else {
                    propRelationDialog(entry.isEnableBuyNow);
                }

            } else if (i == R.id.product_detail_gg) {// 规格
                // 规格
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }

                if (entry != null) {
                    // Status 2 gives the off-shelf message first; otherwise stock 0, or a minimum
                    // above stock (minNum 10, stock 6), gives the out-of-stock message.
                    if (entry.status == 2) {
                        showToast(R.string.the_shelves);
                    } else if (entry.stock == 0 || entry.minNum > entry.stock) {
                        showToast(R.string.out_of_stock);
                    } else {
                        propRelationDialog(entry.isEnableBuyNow);
                    }
                }
            } else if (i == R.id.product_detail_cominfo) {// 企业信息
                // 企业信息
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }
                if (entry == null)
                    return;
                Intent intent = new Intent(context, HallDetailActivity.class);
                // hallID is cast to long because
                // HallDetailActivity reads "hall_id" as a long extra.
                intent.putExtra("hall_id", (long) entry.hall.hallID);
                startActivity(intent);
            }
            else if (i == R.id.shop_car_flout_layout || i == R.id.nav_header_right_btn_image_2) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                    return;
                }
                // Hides the count badge that addCar shows before leaving for the cart screen.
                shopCarCount.setVisibility(View.GONE);
                Intent shopCarIntent = new Intent(context, ShopCarActivity.class);
                startActivity(shopCarIntent);
            }
        }
    };

    /**
     * Opens the full-screen image browser only while the pager is in cycle mode, which
     * setProductimgs turns on.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String imageURL, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(context, imageURL, imageView);
            }
        }
    };

    /**
     * Wraps the list for looping: for URLs [A, B, C] the views are [C, A, B, C, A] while urlList
     * stays [A, B, C]. The list must be non-empty, since get(size - 1) would throw; getData checks
     * this.
     */
    private void setProductimgs(List<String> imgurls) {
        List<String> urlList = new ArrayList<>();
        List<ImageView> imgList = new ArrayList<>();
        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);

        imgList.add(getAdImg(imgurls.get(imgurls.size() - 1)));//last image placed first for looping
        for (int i = 0; i < imgurls.size(); i++) {
            urlList.add(imgurls.get(i));
            imgList.add(getAdImg(imgurls.get(i)));

        }
        imgList.add(getAdImg(imgurls.get(0)));//first image appended last for looping

        cycleViewPager.setCycle(true);
        cycleViewPager.setData(imgList, urlList, mAdCycleViewListener);

        // Both branches pass false to setWheel and differ only in the indicator, which is hidden
        // for a single image and centred otherwise.
        if (urlList.size() == 1) {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorGone();
        } else {
            cycleViewPager.setWheel(false);

            cycleViewPager.setIndicatorCenter();
        }
    }


    /**
     * Builds one cropped pager page; the URL is kept as the view's tag and the helper loads the
     * image with the product image options.
     */
    private ImageView getAdImg(String imgurl) {
        ImageView imageView = new ImageView(context);
        imageView.setTag(imgurl);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(imgurl, imageView, imageLoader, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        return imageView;
    }

    /**
     * Builds a new dialog on every call, replacing propDialog, and returns while data is null.
     * Submit ignores an empty selection and leaves the dialog open. Type 0 goes to chatNow, 1 and
     * 4 to toDealOrder, 2 to addCar; other types only dismiss.
     */
    private void propRelationDialog(int dealType) {
        if (data == null)
            return;
        propDialog = new ProductDetailClassDialog(context, dealType) {
            @Override
            public void onSubmit(List<ProductDetail.SpecPriceEntity> entries, int dealType) {
                if (entries.size() == 0) {
                    return;
                }

                switch (dealType) {
                    case 0://现在询单
                        chatNow(entries);
                        break;
                    case 1://立即购买
                        toDealOrder(entries);
                        break;
                    case 2://加入购物车
                        addCar(entries);
                        break;
                    case 4:
                        toDealOrder(entries);
                        break;
                    default:
                        break;
                }
                propDialog.dismiss();
            }
        };
        // The dialog gets the loaded detail and data.availableCount as the remaining amount.
        propDialog.setContent(entry);
        propDialog.setLeftCount(data.availableCount);
        // Only the chat (0) and type 4 flows get address and shipping, and both may still be null
        // if the user has chosen neither.
        if (dealType == 0 || dealType == 4) {
            propDialog.setAddress(address);
            propDialog.setShipping(address, shipping);
        }
    }

    /**
     * Turns on JavaScript and UTF-8 text, and uses TEXT_AUTOSIZING from KitKat on, where that
     * algorithm exists, or NORMAL on older devices.
     */
    private void setProductDetailWeb() {
        // Looks up the same WebView already bound in initView.
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        product_detail_det_web.getSettings().setJavaScriptEnabled(true);
        product_detail_det_web.setOnTouchListener(null);
        product_detail_det_web.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Loading each link in this view and returning true keeps navigation inside the product
        // page instead of handing it to another app.
        product_detail_det_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Wraps the description fragment in a page with a device-width viewport and an img rule of
     * max-width 100%, so wide images shrink to the view width. For example, "<p>x</p>" becomes the
     * head string, "<p>x</p>" and "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Sends two separate requests: the detail request always, and the cart-contents check only for
     * a logged-in user. The progress dialog follows only the detail request.
     */
    private void getData() {
        //数据加载任务
        showProgressDialog(getString(R.string.footer_loading_text));
        // A guest sends an empty user id here. The
        // null check for the cart request comes after this call.
        Subscription subscription = galriTraService.GetIntegralProductDetail(coinId, getLoginInfo() == null ? "" : getLoginInfo().userID,hallid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<CoinProductDeatil>>() {
                    @Override
                    public void call(ResponseData<CoinProductDeatil> responseData) {
                        // The dialog is hidden before the code check, so any response closes it.
                        hideProgressDialog();
                        // A non-zero code shows the server message and closes the screen; code 0
                        // fills the page.
                        if (responseData.state.code == 0) {
                            data = responseData.data;
                            // When no product came in the Intent, data is serialized to JSON and
                            // parsed as an IntegralProduct, so fields whose JSON names match are
                            // copied and the rest keep their defaults.
                            if (item == null) item = new Gson().fromJson(new Gson().toJson(data), IntegralProduct.class);
                            entry = responseData.data.productDetail;
                            // With no productDetail the page stays empty and entry stays null, so
                            // the handlers that check entry ignore taps.
                            if(entry==null){
                                return;
                            }
                            // Forcing this to 1 makes the remind and spec buttons open the dialog
                            // as type 1, which leads to toDealOrder.
                            entry.isEnableBuyNow = 1;
                            if (entry.imageUrl.size() > 0) {
                                setProductimgs(entry.imageUrl);
                            }
                            product_details_title.setText(entry.productName);
                            // The main price shows the points needed, and the struck-through old
                            // price shows the currency, a space and showPrice.
                            product_detail_price.setText(data.needIntegral+"");
                            product_detail_old_price.setText(entry.currency + " " + data.showPrice);
                            // The first step row always pairs the minimum order with maxPrice.
                            // Unlike the tier rows, it puts no space between currency and price.
                            addStepPrice(getString(R.string.min_order) + ' ' + entry.minNum + entry.unit, entry.currency + entry.maxPrice);
                            // Tier rows are added only when there is more than one tier. maxNum 0
                            // marks an open tier: minNum 100 gives ">100 kg", while minNum 10 and
                            // maxNum 99 give "10-99 kg".
                            if (entry.productPriceList.size() > 1) {
                                for (BachPrice bachPrice : entry.productPriceList) {
                                    if (bachPrice.maxNum != 0) {
                                        addStepPrice(bachPrice.minNum + "-" + bachPrice.maxNum + " " + entry.unit, entry.currency + " " + bachPrice.showPrice);
                                    } else {
                                        addStepPrice(">" + bachPrice.minNum + " " + entry.unit, entry.currency + " " + bachPrice.showPrice);
                                    }
                                }
                            }
                            // The "like" section is hidden when the list is null or
                            // empty.
                            if(data.otherProductList==null || data.otherProductList.size()==0){
                                getView(R.id.product_detail_like_layout).setVisibility(View.GONE);
                            }
                            // Fills at most the two fixed slots p_1 and p_2 from the first two
                            // entries; later entries are ignored, and with one entry the second
                            // slot keeps its layout state.
                            for (int i = 0; data.otherProductList != null && i < data.otherProductList.size(); i++) {
                                if(i > 1){
                                    break;
                                }
                                if( i ==0){
                                    addProductView(data.otherProductList.get(i), R.id.product_detail_like_p_1);
                                }else if( i ==1){
                                    addProductView(data.otherProductList.get(i), R.id.product_detail_like_p_2);
                                }
                            }
                            product_detail_vat.setVisibility(View.GONE);
                            // Without a hall logo, hallType 0, 1 or 2 picks a bundled drawable and
                            // any other type leaves the image unchanged.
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
                            TextView product_detail_des_text = getView(R.id.product_detail_des_text);
                            product_detail_des_text.setText(data.illustration);
                            product_detail_comname.setText(entry.hall.hallName);
                            // A literal "null" text is treated like an empty description and
                            // nothing is loaded into the web view.
                            if (!TextUtils.isEmpty(entry.productdesc) && !entry.productdesc.equals("null")) {
                                product_detail_det_web.loadDataWithBaseURL(null, getHtmlData(entry.productdesc), "text/html", "UTF-8", null);
                            }
                            if (entry.isCollect == 1) {
                                product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                            } else {
                                product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                            }
                            // With stock 0 the cart header image is hidden and add-to-cart is
                            // disabled. isArrivalWarn 2 offers a reminder; any other value shows
                            // the reminder as set and disables the button. With stock above 0 the
                            // buttons keep their layout state.
                            if (entry.stock == 0) {
                                shopCarImg.setVisibility(View.GONE);
                                product_detail_addshopcar.setEnabled(false);
                                if (entry.isArrivalWarn == 2) {
                                    product_detail_remind.setText(getString(R.string.product_remind));
                                } else {
                                    product_detail_remind.setText(getString(R.string.product_remind_ok));
                                    product_detail_remind.setEnabled(false);
                                }
                            }
                            // Hall id 0 hides the company-info row, so its click branch cannot be
                            // reached.
                            if (entry.hall.hallID == 0) {
                                product_detail_cominfo.setVisibility(View.GONE);
                            }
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
                            // The logo text is a comma-separated list shown in a grid, so
                            // "a.png,b.png" gives two items; an empty value hides the section.
                            if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                String[] productAuthorLogo = new String[0];
                                if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                    productAuthorLogo = entry.productAuthorLogo.split(",");
                                }
                                DragGridShowViewAdapter authorLogoAdapter = new DragGridShowViewAdapter(context, Arrays.asList(productAuthorLogo));
                                product_detail_rz.setAdapter(authorLogoAdapter);
                                product_detail_rz_layout.setVisibility(View.VISIBLE);
                            } else {
                                product_detail_rz_layout.setVisibility(View.GONE);
                            }
                            // Display statuses 1 to 4 map to their status strings; any other value
                            // hides the status text.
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
                        } else {
                            showToast(responseData.state.message);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed detail request only logs the message and hides the dialog,
                        // leaving an empty page with data and entry unset.
                        Log.d("okh", "throwable :" + throwable.getMessage());
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);

        //检查购物车中是否有商品
        if (getLoginInfo() == null) {
            shopCarRedPoint.setVisibility(View.GONE);
            return;
        }
        Subscription cartSubscription = galriTraService.GetIsExsitInTrolley(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> responseData) {
                        // Unboxing assumes the response carries a non-null Boolean.
                        boolean isExist = responseData.data;
                        shopCarRedPoint.setVisibility(isExist ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, so the red point keeps whatever visibility it had.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSub.add(cartSubscription);
    }

    /**
     * onORoff is "1" to add a favourite and "0" to remove it. Only code 0 with data true updates
     * the icon, sets isCollect to 1 or 2 and shows a toast; any other response just hides the
     * dialog.
     */
    private void setColl(final String onORoff) {
        showProgressDialog(getString(R.string.footer_loading_text));
        if (entry == null)
            return;
        Subscription subscription = galriTraService.SetCollectProduct(getLoginInfo().userID, entry.hallProductID + "", onORoff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            if (responseData.data) {
                                if (onORoff.equals("1")) {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                    entry.isCollect = 1;
                                    showToast(R.string.collot_success);
                                } else {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                    entry.isCollect = 2;
                                    showToast(R.string.cancel_collot_success);
                                }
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
     * A successful reminder disables the button with the "reminded" text, the same state getData
     * shows when isArrivalWarn is not 2, so it cannot be sent twice from this screen.
     */
    private void setRemind() {
        showProgressDialog(getString(R.string.footer_loading_text));
        if (entry == null)
            return;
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




    /**
     * Cancels the collected subscriptions before the base teardown, so their callbacks are not
     * delivered after destruction.
     */
    @Override
    protected void onDestroy() {
        if (mCompositeSub != null) {
            mCompositeSub.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * Asks the server for a chat room for this product and user. A new room is broadcast and
     * inserted with 0; for new and existing rooms alike, buyer, seller and helper rows are then
     * inserted before ChatMainActivity opens as room owner.
     */
    private void initProductChat() {
        RestAPI.getInstance().galriTraService()
                .SetProductChat(entry.hallProductID + "", getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ProductChat>>() {
                    @Override
                    public void call(ResponseData<ProductChat> responseData) {
                        if (responseData.state.code == 0) {
                            ProductChat chat = responseData.data;
                            String rooomId = chat.rooomId;
                            // 写入数据库
                            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                            if (chat.isNew) {
                                // 新增一条缓存
                                Intent createIntent = new Intent("com.galritra.invite_mADD_dfROsOM_dfsdNdfsf_event");
                                createIntent.putExtra("roomId", rooomId);
                                List<String> uids = new ArrayList<>();
                                uids.add(chat.buyerId);
                                uids.add(chat.salerId);
                                uids.add(chat.helperId);
                                // The cast picks the Serializable overload of putExtra; the
                                // declared type is List, and the value is an ArrayList.
                                createIntent.putExtra("uids", (Serializable) uids);
                                StringsApp.getInstance().sendBroadcast(createIntent);
                                new RoomTable(db).insert(rooomId, 0);
                            }

                            RoomUserTable userTable = new RoomUserTable(db);
                            userTable.insert(rooomId, chat.buyerId, "");
                            userTable.insert(rooomId, chat.salerId, "");
                            userTable.insert(rooomId, chat.helperId, "");

                            Intent intent = new Intent(context, ChatMainActivity.class);
                            intent.putExtra("isRoom", 1);
                            intent.putExtra("isOwner", 1);
                            intent.putExtra("room", rooomId);
                            context.startActivity(intent);
                        } else {
                            // A non-zero code only shows the message, and no chat opens.
                            showToast(responseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Appends one count/price row to priceLayout and never clears it, so each call adds a row.
     * Inflating with a null parent drops the root layout params set in XML.
     */
    private void addStepPrice(String count, String price) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.product_details_step_price_item, null);
        TextView countTV = (TextView) itemView.findViewById(R.id.product_detail_step_price_t_1);
        TextView priceTV = (TextView) itemView.findViewById(R.id.product_detail_step_price_t_2);

        countTV.setText(count);
        priceTV.setText(price);

        priceLayout.addView(itemView);
    }

    /**
     * Fills a product slot that already exists in the layout and makes it visible. The price
     * always has two decimals: symbol "$" and price 12.5 show "$ 12.50".
     */
    private void addProductView(final IntegralProduct pro, int resId) {
        View itemView = findViewById(resId);
        itemView.setVisibility(View.VISIBLE);
        BaseViewHolder holder = new BaseViewHolder(itemView);

        SquareCenterImageView productImageView = holder.getView(R.id.iv_product_image);
        TextView productNameTV = holder.getView(R.id.tv_product_name);
        TextView stockStatusTV = holder.getView(R.id.tv_stock_status);
        TextView priceTV = holder.getView(R.id.tv_new_product_price);
        TextView oldpriceTV = holder.getView(R.id.tv_old_product_price);

        GalritraCenter.getInstance().helper.setOconnectDefaultImage(pro.productImg, productImageView, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        productNameTV.setText(pro.productName);
        priceTV.setText(pro.showSymbol + " " + new DecimalFormat("0.00").format(pro.price));

        // A tap opens a fresh instance of this screen for that product; its initData reads
        // "product", and "count" is not read there.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CoinProductlActivity.class);

                intent.putExtra("count", 1);
                intent.putExtra("product", pro);

                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds a JSON array with one object per selected spec: ids 11 and 12 with counts 2 and 3
     * give [{"StockSpuID":11,"Count":2},{"StockSpuID":12,"Count":3}]. A JSON exception leaves the
     * string empty. On success the badge shows the number of spec lines, 2 here, not the total
     * quantity.
     */
    private void addCar(final List<ProductDetail.SpecPriceEntity> entries) {
        if (getLoginInfo() == null)
            return;

        String stockItemIds = "";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            // The loop variable entry hides the field of the same name only inside the loop; the
            // request below reads hallProductID from the field.
            for (ProductDetail.SpecPriceEntity entry : entries) {
                jsonObject = new JSONObject();
                jsonObject.put("StockSpuID", entry.id);
                jsonObject.put("Count", entry.count);
                jsonArray.put(jsonObject);
            }
            stockItemIds = jsonArray.toString();
        } catch (Exception e) {

        }
        RestAPI.getInstance().galriTraService()
                .AddSpuTrolley(entry.hallProductID + "", GalriTraCommon.getUserId(this), stockItemIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        if (responseData.state.code == 0) {
                            shopCarCount.setText(String.valueOf(entries.size()));
                            shopCarCount.setVisibility(View.VISIBLE);
                            showToast(R.string.success);
                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors show the throwable's message through the application-level toast.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Like addCar, but each object also carries HopePrice. On success it opens the user's order
     * list. shipping and address are dereferenced directly, and both are set only in
     * onActivityResult.
     */
    private void chatNow(final List<ProductDetail.SpecPriceEntity> entries) {
        String stockItemIds = "";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (ProductDetail.SpecPriceEntity entry : entries) {
                jsonObject = new JSONObject();
                jsonObject.put("StockSpuID", entry.id);
                jsonObject.put("Count", entry.count);
                jsonObject.put("HopePrice", entry.expPrice);
                jsonArray.put(jsonObject);
            }
            stockItemIds = jsonArray.toString();
        } catch (Exception e) {

        }
        RestAPI.getInstance().galriTraService()
                .ChatNowCreateOrder(entry.hallProductID + "", shipping.id + "", address.addressId, GalriTraCommon.getUserId(this), stockItemIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        if (responseData.state.code == 0) {
                            Intent intent = new Intent(context, OrdersMineActivity.class);
                            startActivity(intent);
                        } else {
                            showToast(responseData.state.message);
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
     * Builds Product rows grouped by hall, but only the total of the selected counts and the
     * original IntegralProduct reach the redeem screen. For example, two specs with counts 2 and 5
     * pass count=7. The carIds string is assembled but never used.
     */
    private void toDealOrder(final List<ProductDetail.SpecPriceEntity> entries) {
        ListMultimap<Integer, Product> productListMultimap = ArrayListMultimap.create();
        int count = 0;
        for (ProductDetail.SpecPriceEntity entity : entries) {
            Product product = new Product();
            // Each row joins fields of the loaded detail with the selected spec's id, count, tier
            // prices and stock.
            product.id = entry.hallProductID;
            product.storeID = entity.id;
            product.count = entity.count;
            count += entity.count;
            product.currency = entry.currency;
            product.hallName = entry.hall.hallName;
            product.unit = entry.unit;
            product.currencyName = entry.currencyName;
            product.bachPrice = entity.productPriceList;
            product.name = entry.productName;
            // The first image is used, or null when the detail has no images.
            product.productImg = entry.imageUrl == null || entry.imageUrl.isEmpty() ? null : entry.imageUrl.get(0);
            product.minNum = entry.minNum;
            product.minPrice = (float) entry.minPrice;
            product.maxPrice = (float) entry.maxPrice;
            product.stock = Long.valueOf(entity.stock);

            // Every row is keyed by the same entry.hallID, so the multimap ends up with a single
            // key.
            productListMultimap.put(entry.hallID, product);
        }
        // onSubmit already drops empty selections, but this check also stops an empty list from
        // opening the redeem screen.
        if (productListMultimap.size() == 0) {
            return;
        }

        String carIds = "";
        List<Integer> hallIds = new ArrayList<>(productListMultimap.keySet());
        List<Product> tempList;
        for (int i = 0; i < hallIds.size(); i++) {
            tempList = productListMultimap.get(hallIds.get(i));
            for (int j = 0; j < tempList.size(); j++) {
                carIds += tempList.get(j).carID + ",";
            }
        }
        if (carIds.length() > 0) {
            carIds = carIds.substring(0, carIds.length() - 1);
        }

        startActivity(new Intent(context, RedeemOrderConfirmActivity.class).putExtra("count", count).putExtra("product", item));
    }

    /**
     * Only RESULT_OK results count. Code 1000 stores an address and 1002 stores a shipping method,
     * and each is passed on to any existing dialog. The parameter data hides the field of the same
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                // 选择默认地址
                address = (Address) data.getSerializableExtra("address");
                if (propDialog != null) {
                    propDialog.setAddress(address);
                }
            } else if (requestCode == 1002) {
                // 选择配送方式
                OrderConfirmDataItem dataItem = (OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item");
                shipping = dataItem.shipping;
                if (propDialog != null) {
                    // The current address goes along and may be null if only a shipping method has
                    // been chosen.
                    propDialog.setShipping(address, shipping);
                }
            }
        }
    }
}
