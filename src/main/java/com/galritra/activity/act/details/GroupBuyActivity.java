/*
 * Shows one group-purchase offer, picked by the "activeId" intent extra, and lets the user join
 * it, favourite the product, chat with the seller, open the seller's hall or open the cart.
 * initView binds the views and, for a logged-in user, calls getData. getData fetches the offer,
 * narrows the product's spec lists down to the offer's single stock item, and fills the page. It
 * also starts the default-address, shipping and related-product requests. The fields entry, data,
 * address and shipping are filled by those callbacks and are read later by the spec dialog and the
 * order builders. Rx delivers every result on the main thread, and the subscriptions added to
 * mCompositeSub are cancelled in onDestroy.
 */
package com.galritra.activity.act.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.act.groupbuy.GroupBuyAdapter;
import com.galritra.activity.act.groupbuy.GroupBuyConfirmActivity;
import com.galritra.activity.act.groupbuy.entity.GroupBuyDetail;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.OrderConfirmActivity;
import com.galritra.activity.order.ShopCarActivity;
import com.galritra.activity.product.ProductDetailActivity;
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
 * Login is required through isLoginRequired. The entry and data fields stay null until the detail
 * request succeeds, so each handler that reads them tests entry first.
 */
public class GroupBuyActivity extends GalritraBaseSwipeActivity {
    private GalriTraService galriTraService;
    /**
     * The activity itself, kept as a field so the anonymous listeners and callbacks can use it for
     * inflating views, loading images and starting intents.
     */
    private Activity context = GroupBuyActivity.this;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the detail, cart-flag and favourite subscriptions so onDestroy can cancel them
     * together; the other requests in this class are not added to it.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();

    private View product_detail_remind;
    private TextView product_details_title;
    private CycleViewPager cycleViewPager;

    private TextView shopCarCount;
    private ImageView shopCarImg;
    private WebView product_detail_det_web;

    private TextView product_detail_price;
    private TextView product_detail_price_vip;
    private TextView product_detail_vat;
    private TextView product_detail_old_price;
    private TextView product_detail_sales;
    private TextView product_detail_inventory;
    private TextView product_detail_comname;
    private TextView product_detail_xj;
    private TextView product_detail_minnum;
    private TextView product_detail_zt;


    /**
     * The product half of the offer, taken from data.productDetail. getData replaces its specList
     * and specAllList so the dialog and the order builders only see the offer's own stock item.
     */
    private ProductDetail entry;
    private View product_detail_gg_deliver;
    private RelativeLayout product_detail_gg;
    private ImageView product_detail_com_ico;
    private ImageView product_detail_logo;
    private ImageView product_detail_coll_img;
    private LinearLayout product_detail_chat;
    private LinearLayout product_detail_coll;
    private LinearLayout product_detail_button;
    private View product_detail_addshopcar;
    /**
     * Null until the first spec dialog opens. The address and shipping callbacks check it before
     * pushing new values, so values that arrive before it opens are only kept in the fields.
     */
    private ProductDetailClassDialog propDialog;
    private LinearLayout product_detail_cominfo;
    private TextView product_detail_md;
    private GridView product_detail_rz;
    private View product_detail_md_layout;
    private View product_detail_rz_layout;

    /**
     * Feeds the carousel two lists. infos holds the image views with one extra copy at each end so
     * the pager can wrap around; imgurls holds only the real URLs. The caller must pass a
     * non-empty list, because both ends are read with get.
     */
    private void setProductimgs(List<String> imgs) {
        List<String> imgurls = new ArrayList<String>();
        List<ImageView> infos = new ArrayList<ImageView>();
        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        // For images A, B and C, infos becomes C, A, B, C, A while imgurls stays A, B, C.
        infos.add(getAdImg(imgs.get(imgs.size() - 1)));
        for (int i = 0; i < imgs.size(); i++) {
            imgurls.add(imgs.get(i));
            infos.add(getAdImg(imgs.get(i)));
        }
        infos.add(getAdImg(imgs.get(0)));

        cycleViewPager.setCycle(true);
        cycleViewPager.setData(infos, imgurls, mAdCycleViewListener);
        // With a single image the page indicator is hidden; with more images it is centred.
        // Auto-scroll is off in both cases.
        if (imgurls.size() == 1) {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorGone();
        } else {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Each view carries its URL as a tag and is filled by the shared image helper with the product
     * image options, so a default image shows until loading finishes.
     */
    private ImageView getAdImg(String absUrl) {
        ImageView smalliv = new ImageView(context);
        smalliv.setTag(absUrl);
        smalliv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(absUrl, smalliv, imageLoader, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        return smalliv;
    }

    // 轮播图片广告点击监听
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String info, int position, View imageView) {
            // Taps only open the full-screen image browser while the pager is in cycle mode, which
            // setProductimgs always turns on.
            if (cycleViewPager.isCycle()) {
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(context, info, imageView);
            }
        }
    };

    /**
     * Builds a new spec dialog on each call and keeps it in propDialog, so the address and
     * shipping callbacks can update it later. setContent shows the dialog.
     */
    private void propRelationDialog(final int type) {
        // An empty selection is ignored and leaves the dialog open. Any other selection runs the
        // action chosen by type and then closes the dialog. Both clicks in this file that open the
        // dialog pass 4, which leads to toDealOrderActivity.
        propDialog = new ProductDetailClassDialog(context, type) {
            @Override
            public void onSubmit(List<ProductDetail.SpecPriceEntity> specContents, int type) {
                if (specContents.size() == 0) {
                    return;
                }
                switch (type) {
                    case 0:
                        chatNow(specContents);
                        break;
                    case 1:
                        toDealOrder(specContents);
                        break;
                    case 2:
                        addCar(specContents);
                        break;
                    case 4:
                        toDealOrderActivity(specContents);
                        break;
                    default:
                        break;
                }
                propDialog.dismiss();
            }

        };
        propDialog.setContent(entry);

        // Remaining stock is the product stock minus the offer's sold count; for example, a stock
        // of 100 with 30 sold gives 70.
        propDialog.setLeftCount(entry.stock - data.saleSumCount);
        // If the address or shipping request has not returned yet, these values are null here.
        // Because propDialog is now set, geDafultAddress and getDafultShipping push the values
        // once they arrive.
        propDialog.setAddress(address);
        propDialog.setShipping(address, shipping);
    }

    /**
     * Sets up the description WebView with JavaScript enabled and UTF-8 text. On KitKat and later,
     * text autosizing makes the server's HTML readable on narrow screens.
     */
    private void setProductDetailWeb() {
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        product_detail_det_web.getSettings().setJavaScriptEnabled(true);
        product_detail_det_web.setOnTouchListener(null);
        product_detail_det_web.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        product_detail_det_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Wraps the server's description fragment in a full page. The viewport tag fits the page to
     * the device width and blocks zooming, and the style caps images at the screen width while
     * keeping their aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}"
                + "</style>"
                + "</head>"
                + "<body>"
                + bodyHTML
                + "</body></html>";
    }

    /**
     * Offer id from the launching intent. It is passed unchanged to the detail request, and a
     * related-product tap reopens this screen with a new value.
     */
    private String activeId = "";
    /**
     * The full offer as returned by the detail request. It supplies the prices, currency, colour,
     * size, stock id and participant list used by the rest of the class.
     */
    private GroupBuyDetail data;
    private int killTime = 0;
    private MultiStateView multiStateView;

    @Override
    protected int mainLayout() {
        return R.layout.product_group_buy_details;
    }

    @Override
    protected void initData() {
        super.initData();
        // The service is fetched here, so any request method must run after initData.
        activeId = this.getIntent().getStringExtra("activeId");
        galriTraService = RestAPI.getInstance().galriTraService();
    }

    @Override
    protected void onNavRightBtnClick() {

    }

    private GroupBuyAdapter adapter;
    /**
     * Handed to GroupBuyAdapter, which uses it on the main thread; onDestroy stops the adapter.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView() {

        // Binds every view the callbacks write to, so getData, which fills them, must run only
        // after this binding.
        setNavigationTitle(getString(R.string.product_detail));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_share_full);

        shopCarImg = (ImageView) this.findViewById(R.id.nav_header_right_btn_image_2);
        shopCarImg.setImageResource(R.drawable.icon_car);
        shopCarImg.setVisibility(View.GONE);
        shopCarImg.setOnClickListener(onClickListener);
        shopCarCount = (TextView) this.findViewById(R.id.nav_header_right_btn_image_2_count);
        product_detail_det_web = (WebView) this.findViewById(R.id.product_detail_det_web);
        product_details_title = (TextView) this.findViewById(R.id.product_details_title);
        product_detail_price = (TextView) this.findViewById(R.id.product_detail_price);
        product_detail_price_vip = (TextView) this.findViewById(R.id.product_detail_price_vip);
        product_detail_vat = (TextView) this.findViewById(R.id.product_detail_vat);
        product_detail_old_price = (TextView) this.findViewById(R.id.product_detail_old_price);
        // Setting the flags directly replaces the paint's existing flags and leaves only the
        // strike-through for the original price.
        product_detail_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        product_detail_sales = (TextView) this.findViewById(R.id.product_detail_sales);
        product_detail_inventory = (TextView) this.findViewById(R.id.product_detail_inventory);
        product_detail_comname = (TextView) this.findViewById(R.id.product_detail_comname);
        product_detail_xj = (TextView) this.findViewById(R.id.product_detail_xj);
        product_detail_minnum = (TextView) this.findViewById(R.id.product_detail_minnum);
        product_detail_gg = (RelativeLayout) this.findViewById(R.id.product_detail_gg);
        product_detail_gg_deliver = this.findViewById(R.id.product_detail_gg_deliver);
        product_detail_com_ico = (ImageView) this.findViewById(R.id.product_detail_com_ico);
        product_detail_logo = (ImageView) this.findViewById(R.id.product_detail_logo);
        product_detail_coll_img = (ImageView) this.findViewById(R.id.product_detail_coll_img);
        product_detail_chat = (LinearLayout) findViewById(R.id.product_detail_chat);
        product_detail_coll = (LinearLayout) findViewById(R.id.product_detail_coll);
        product_detail_addshopcar = this.findViewById(R.id.product_detail_addshopcar);
        product_detail_remind = this.findViewById(R.id.product_detail_remind);
        product_detail_button = (LinearLayout) this.findViewById(R.id.product_detail_button);
        product_detail_cominfo = (LinearLayout) this.findViewById(R.id.product_detail_cominfo);
        product_detail_md = (TextView) this.findViewById(R.id.product_detail_md);
        product_detail_md_layout = this.findViewById(R.id.product_detail_md_layout);
        product_detail_rz = (GridView) this.findViewById(R.id.product_detail_rz);
        product_detail_rz_layout = this.findViewById(R.id.product_detail_rz_layout);
        product_detail_zt = (TextView) findViewById(R.id.product_detail_zt);
        multiStateView = (MultiStateView) this.findViewById(R.id.multistateview);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        //shopcar redPoint
        shopCarIcon = findViewById(R.id.shop_car_flout_layout);
        shopCarRedPoint = findViewById(R.id.shop_car_red_point);

        priceLayout = (LinearLayout) findViewById(R.id.product_detail_price_layout);
        likeLayout = (LinearLayout) findViewById(R.id.product_detail_like_layout);
        setProductDetailWeb();

        // Without a login the page keeps its empty layout and no request is made.
        if (!getIsLogin()) {
            return;
        }

        getData();
    }


    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void initVoid() {
        // shopCarImg gets the same listener earlier, in initView, even though it stays hidden.
        product_detail_chat.setOnClickListener(onClickListener);
        product_detail_coll.setOnClickListener(onClickListener);
        product_detail_addshopcar.setOnClickListener(onClickListener);
        product_detail_remind.setOnClickListener(onClickListener);
        product_detail_gg.setOnClickListener(onClickListener);
        product_detail_cominfo.setOnClickListener(onClickListener);
        shopCarIcon.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves all the buttons and switches on the view id. Every case except "add to
     * cart" sends a logged-out user to login before doing anything else.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.product_detail_chat:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // Every path that reads entry checks it for null first, so taps before the
                    // detail has loaded do nothing.
                    if (entry == null) {
                        return;
                    }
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
                    // The favourite state is flipped on the server: a favourited item sends "0"
                    // and any other value sends "1". setColl then updates entry.isCollect to 1 or
                    // 2 only when the request succeeds.
                    if (entry.isCollect == 1) {// isCollect==1，则收藏,
                        setColl("0");
                    } else {// isCollect==2，则未收藏
                        setColl("1");
                    }
                    break;
                case R.id.product_detail_addshopcar:
                    if (entry == null) {
                        return;
                    }
                    // This button does not add to the cart here. It opens the regular product page
                    // for hallProductID, passed as a string extra.
                    Intent mainIntent = new Intent(context, ProductDetailActivity.class);
                    String productId = "" + entry.hallProductID;
                    mainIntent.putExtra("productID", productId);
                    startActivity(mainIntent);
                    break;
                case R.id.product_detail_remind:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry != null) {
                        propRelationDialog(4);
                    }
                    break;
                case R.id.product_detail_gg:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry != null) {
                        propRelationDialog(4);
                    }
                    break;
                case R.id.product_detail_cominfo:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }

                    if (entry == null) {
                        return;
                    }
                    Intent intent = new Intent(context, HallDetailActivity.class);
                    // Adding 0L widens the id to long, so the extra is stored as a long and the
                    // receiver must read it as one.
                    intent.putExtra("hall_id", entry.hall.hallID + 0L);

                    context.startActivity(intent);
                    break;
                case R.id.shop_car_flout_layout:
                case R.id.nav_header_right_btn_image_2:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }

                    // The badge that addCar shows is hidden as soon as the cart opens.
                    shopCarCount.setVisibility(View.GONE);
                    Intent shopCarIntent = new Intent(context, ShopCarActivity.class);
                    startActivity(shopCarIntent);
                    break;
            }

        }
    };

    private View shopCarIcon;
    private View shopCarRedPoint;
    private LinearLayout priceLayout;
    private LinearLayout likeLayout;

    /**
     * Requests the offer and, separately, whether the cart has items. On success the callback
     * rewrites the spec data, then fills the price rows, carousel, notice, seller info,
     * description, favourite icon, sections and status label, and starts the address and
     * related-product requests.
     */
    private void getData() {
        showProgressDialog(getString(R.string.footer_loading_text));
        Subscription subscription = galriTraService.FindGroupPurchaseActivityInfo(getLoginInfo().userID, activeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<GroupBuyDetail>>() {
                    @Override
                    public void call(ResponseData<GroupBuyDetail> responseData) {
                        hideProgressDialog();
                        // A code of 0 means success. Any other code shows the server message and
                        // closes the screen, since the page has nothing to show.
                        if (responseData.state.code == 0) {
                            data = responseData.data;
                            GroupBuyActivity.this.entry = data.productDetail;
                            geDafultAddress();
                            // Keeps only the specs whose id, as a string, equals data.stockId. For
                            // example, stockId "42" matches an entry with id 42, so specList ends
                            // up with just that colour and size.
                            List<SpecType> types = new ArrayList<>();
                            for (ProductDetail.SpecAllListEntity item : GroupBuyActivity.this.entry.specAllList) {
                                for (ProductDetail.SpecPriceEntity specPriceEntity : item.specPrice) {
                                    if (data.stockId.equals(specPriceEntity.id + "")) {
                                        SpecType type = new SpecType();
                                        type.color = specPriceEntity.color;
                                        type.size = specPriceEntity.size;
                                        type.id = specPriceEntity.id;
                                        types.add(type);
                                    }
                                }
                            }
                            GroupBuyActivity.this.entry.specList = new ArrayList<>();
                            GroupBuyActivity.this.entry.specList.addAll(types);

                            // Replaces the whole spec tree with one synthetic entry built from the
                            // offer: its colour, size, the product stock and one price tier
                            // starting at quantity 1 at the normal product price. The dialog and
                            // the order builders then only ever see this single option.
                            ProductDetail.SpecAllListEntity allListEntity = new ProductDetail.SpecAllListEntity();
                            allListEntity.color = data.productColor;
                            allListEntity.specPrice = new ArrayList<>();
                            ProductDetail.SpecPriceEntity specPriceEntity = new ProductDetail.SpecPriceEntity();
                            specPriceEntity.color = data.productColor;
                            specPriceEntity.size = data.productSize;
                            specPriceEntity.stock = "" + GroupBuyActivity.this.entry.stock;
                            specPriceEntity.expPrice = data.productPrice;
                            specPriceEntity.productPriceList = new ArrayList<>();
                            BachPrice bachPrice = new BachPrice();
                            bachPrice.minNum = 1;
                            bachPrice.price = data.productPrice;
                            specPriceEntity.productPriceList.add(bachPrice);
                            allListEntity.specPrice.add(specPriceEntity);
                            GroupBuyActivity.this.entry.specAllList = new ArrayList<>();
                            GroupBuyActivity.this.entry.specAllList.add(allListEntity);

                            if (GroupBuyActivity.this.entry != null) {
                                // initGroupBuy reads data.GroupPurchaseUserList, so it must run
                                // after data is set above.
                                initGroupBuy();
                                TextView buy1 = (TextView) getView(R.id.grouo_buy_btn_t1);
                                TextView buy2 = (TextView) getView(R.id.grouo_buy_btn_t2);
                                TextView buy3 = (TextView) getView(R.id.grouo_buy_btn_t3);

                                // DecimalFormat "0.00" always gives two decimals and at least one
                                // integer digit. For example, currency "$" and 12.5 give "$12.50"
                                // on the buttons and "$ 12.50" in the price fields, which add a
                                // space.
                                buy1.setText(data.currency + new DecimalFormat("0.00").format(data.productPrice));
                                buy2.setText(data.currency + new DecimalFormat("0.00").format(data.groupPurchasePrice));
                                buy3.setText(getString(R.string.group_buy_now));

                                // Skipped for an empty image list, because setProductimgs reads
                                // the first and last items.
                                if (GroupBuyActivity.this.entry.imageUrl.size() > 0) {
                                    GroupBuyActivity.this.setProductimgs(GroupBuyActivity.this.entry.imageUrl);
                                }

                                GroupBuyActivity.this.product_details_title.setText(GroupBuyActivity.this.entry.productName);
                                GroupBuyActivity.this.product_detail_price.setText(data.currency + " " + new DecimalFormat("0.00").format(data.groupPurchasePrice));
                                GroupBuyActivity.this.product_detail_old_price.setText(data.currency + " " + new DecimalFormat("0.00").format(data.productPrice));

                                TextView notice = (TextView) getView(R.id.group_buy_notice);
                                // The notice string is a format template filled with the number of
                                // buyers the group needs.
                                notice.setText(String.format(getString(R.string.group_bu_notice), data.groupPurchaseNeedCount + ""));

                                // The first row always shows the minimum order with the product's
                                // maximum price. The tier rows below it are added only when there
                                // is more than one tier.
                                GroupBuyActivity.this.addStepPrice(GroupBuyActivity.this.getString(R.string.min_order) + " " + GroupBuyActivity.this.entry.minNum + GroupBuyActivity.this.entry.unit, GroupBuyActivity.this.entry.currency
                                        + GroupBuyActivity.this.entry.maxPrice);
                                if (GroupBuyActivity.this.entry.productPriceList.size() > 1) {// 多一有多条，一两条则不在显示
                                    for (BachPrice bp : GroupBuyActivity.this.entry.productPriceList) {
                                        // A tier with a nonzero maxNum shows as a range, for
                                        // example minNum 1 and maxNum 9 give "1-9" and the unit. A
                                        // maxNum of 0 marks the open-ended top tier, for example
                                        // ">10" and the unit.
                                        if (bp.maxNum != 0) {// 最大值不为0，则按正常模式显示
                                            GroupBuyActivity.this.addStepPrice(bp.minNum + "-" + bp.maxNum + " " + GroupBuyActivity.this.entry.unit, GroupBuyActivity.this.entry.currency + " " + bp.showPrice);
                                        } else {
                                            GroupBuyActivity.this.addStepPrice(">" + bp.minNum + " " + GroupBuyActivity.this.entry.unit, GroupBuyActivity.this.entry.currency + " " + bp.showPrice);
                                        }

                                    }
                                }
                                GroupBuyActivity.this.getGuessYouLiek();
                                TextView sales = (TextView) findViewById(R.id.product_detail_stock);
                                // The sold count comes from the offer, not from the product.
                                sales.setText("" + data.saleSumCount + " " + getString(R.string.pcs_sold));
                                GroupBuyActivity.this.product_detail_vat.setVisibility(View.GONE);

                                // Without a hall logo URL, a bundled logo is picked from hallType
                                // 0, 1 or 2; any other type leaves the icon unchanged.
                                if (TextUtils.isEmpty(GroupBuyActivity.this.entry.hall.hallLog)) {
                                    if (GroupBuyActivity.this.entry.hall.hallType == 0) {// IFS
                                        GroupBuyActivity.this.product_detail_com_ico.setImageResource(R.drawable.ic_ifs_logo);
                                    } else if (GroupBuyActivity.this.entry.hall.hallType == 1) {// POC
                                        GroupBuyActivity.this.product_detail_com_ico.setImageResource(R.drawable.ic_poc_logo);

                                    } else if (GroupBuyActivity.this.entry.hall.hallType == 2) {// VOC
                                        GroupBuyActivity.this.product_detail_com_ico.setImageResource(R.drawable.ic_voc_logo);
                                    }
                                } else {
                                    GroupBuyActivity.this.imageLoader.displayImage(GroupBuyActivity.this.entry.hall.hallLog, GroupBuyActivity.this.product_detail_com_ico);
                                }
                                if (!TextUtils.isEmpty(GroupBuyActivity.this.entry.brandLogo)) {
                                    GroupBuyActivity.this.imageLoader.displayImage(GroupBuyActivity.this.entry.brandLogo, GroupBuyActivity.this.product_detail_logo);
                                }
                                GroupBuyActivity.this.product_detail_comname.setText(GroupBuyActivity.this.entry.hall.hallName);

                                // The literal text "null" is treated like an empty description, so
                                // no page is loaded for it.
                                if (!TextUtils.isEmpty(GroupBuyActivity.this.entry.productdesc)
                                        && !GroupBuyActivity.this.entry.productdesc.equals("null")) {
                                    GroupBuyActivity.this.product_detail_det_web.loadDataWithBaseURL(null, GroupBuyActivity.this.getHtmlData(GroupBuyActivity.this.entry.productdesc), "text/html", "UTF-8", null);
                                }
                                if (GroupBuyActivity.this.entry.isCollect == 1) {
                                    GroupBuyActivity.this.product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                } else {
                                    GroupBuyActivity.this.product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                }

                                // A hall id of 0 means there is no seller hall, so the seller row
                                // is hidden.
                                if (GroupBuyActivity.this.entry.hall.hallID == 0) {
                                    GroupBuyActivity.this.product_detail_cominfo.setVisibility(View.GONE);
                                }
                                // specAllList was just replaced with a one-item list, so at this
                                // point the spec row is always shown.
                                if (GroupBuyActivity.this.entry.specAllList == null
                                        || GroupBuyActivity.this.entry.specAllList.size() == 0) {
                                    GroupBuyActivity.this.product_detail_gg.setVisibility(View.GONE);
                                    GroupBuyActivity.this.product_detail_gg_deliver.setVisibility(View.GONE);
                                } else {
                                    GroupBuyActivity.this.product_detail_gg.setVisibility(View.VISIBLE);
                                    GroupBuyActivity.this.product_detail_gg_deliver.setVisibility(View.VISIBLE);
                                }
                                if (!StringHelper.isNullOrEmpty(GroupBuyActivity.this.entry.productSaying)) {
                                    GroupBuyActivity.this.product_detail_md.setText(GroupBuyActivity.this.entry.productSaying);
                                    GroupBuyActivity.this.product_detail_md_layout.setVisibility(View.VISIBLE);
                                } else {
                                    GroupBuyActivity.this.product_detail_md_layout.setVisibility(View.GONE);
                                }
                                // productAuthorLogo is a comma-separated list of image URLs. For
                                // example, "a.png,b.png" gives two grid items.
                                if (!StringHelper.isNullOrEmpty(GroupBuyActivity.this.entry.productAuthorLogo)) {
                                    String[] imags = new String[]{};
                                    if (!StringHelper.isNullOrEmpty(GroupBuyActivity.this.entry.productAuthorLogo)) {
                                        imags = GroupBuyActivity.this.entry.productAuthorLogo.split(",");
                                    }
                                    DragGridShowViewAdapter mDragAdapter = new DragGridShowViewAdapter(GroupBuyActivity.this.context, Arrays.asList(imags));
                                    GroupBuyActivity.this.product_detail_rz.setAdapter(mDragAdapter);
                                    GroupBuyActivity.this.product_detail_rz_layout.setVisibility(View.VISIBLE);
                                } else {
                                    GroupBuyActivity.this.product_detail_rz_layout.setVisibility(View.GONE);
                                }
                                // Status values 1 to 4 map to label strings; any other value hides
                                // the label.
                                switch (GroupBuyActivity.this.entry.disPlayStatus) {
                                    case 1:
                                        GroupBuyActivity.this.product_detail_zt.setText(R.string.product_detail_sta_1);
                                        break;
                                    case 2:
                                        GroupBuyActivity.this.product_detail_zt.setText(R.string.product_detail_sta_2);
                                        break;
                                    case 3:
                                        GroupBuyActivity.this.product_detail_zt.setText(R.string.product_detail_sta_3);
                                        break;
                                    case 4:
                                        GroupBuyActivity.this.product_detail_zt.setText(R.string.product_detail_sta_4);
                                        break;
                                    default:
                                        GroupBuyActivity.this.product_detail_zt.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        } else {
                            GroupBuyActivity.this.showToast(responseData.state.message);
                            GroupBuyActivity.this.finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed detail request only logs and removes the progress dialog, so
                        // the screen stays open with empty content.
                        Log.d("okh", "throwable :" + throwable.getMessage());
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);
        // Logged-out users get no cart request and no red point. The detail request above still
        // reads getLoginInfo() without a null check.
        if (getLoginInfo() == null) {
            shopCarRedPoint.setVisibility(View.GONE);
            return;
        }
        // Asks whether the user's cart has any items and shows the red point only for a true
        // answer. Errors are ignored and leave the point as it is.
        Subscription cartSubscription = galriTraService.GetIsExsitInTrolley(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> booleanResponseData) {
                        shopCarRedPoint.setVisibility(booleanResponseData.data ? View.VISIBLE : View.GONE);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSub.add(cartSubscription);
    }

    /**
     * Sends the new favourite state ("1" to add, "0" to remove) for hallProductID. The icon and
     * entry.isCollect change only when the server returns code 0 with a true result.
     */
    private void setColl(final String onORoff) {
        if (entry == null) {
            return;
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        Subscription subscription = galriTraService.SetCollectProduct(getLoginInfo().userID, entry.hallProductID + "", onORoff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0 && responseData.data) {
                            if (onORoff.equals("1")) {
                                GroupBuyActivity.this.product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                GroupBuyActivity.this.entry.isCollect = 1;
                                showToast(R.string.collot_success);
                            } else {
                                GroupBuyActivity.this.product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                GroupBuyActivity.this.entry.isCollect = 2;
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

    @Override
    protected void onDestroy() {
        // Cancels only the subscriptions gathered in mCompositeSub and stops the participant
        // adapter, which initGroupBuy may never have created.
        if (mCompositeSub != null) {
            mCompositeSub.unsubscribe();
        }
        if (adapter != null) {
            adapter.stop();
        }
        super.onDestroy();
    }

    /**
     * Inflates one two-column row and appends it to priceLayout, so rows appear in the order of
     * the calls.
     */
    private void addStepPrice(String t1, String t2) {
        View v = LayoutInflater.from(context).inflate(R.layout.product_details_step_price_item, null);
        TextView v1 = (TextView) v.findViewById(R.id.product_detail_step_price_t_1);
        TextView v2 = (TextView) v.findViewById(R.id.product_detail_step_price_t_2);
        v1.setText(t1);
        v2.setText(t2);
        priceLayout.addView(v);
    }

    private void getGuessYouLiek() {
        // The hall id is read from the "http_cache" preferences under a key made of the user id
        // and "_home_info_hall_id".
        String main_hall_id = center.sharedHelper.getString("http_cache", GalriTraCommon.getUserId(context) + "_home_info_hall_id");
        RestAPI.getInstance().galriTraService().GetProductMayLike(main_hall_id, "" + entry.productID, "3", "2", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<LikeProduct>>>() {
                    @Override
                    public void call(ResponseData<List<LikeProduct>> responseData) {
                        if (responseData.state.code == 0 && responseData.data.size() > 0) {

                            for (int i = 0; i < responseData.data.size(); i++) {
                                // At most two suggestions are shown, in the two fixed slots; for
                                // example, a list of five fills slot 1 with item 0 and slot 2 with
                                // item 1. The like section becomes visible only when there is at
                                // least one item.
                                if (i > 1) {
                                    break;
                                }
                                getView(R.id.product_detail_like_layout).setVisibility(View.VISIBLE);
                                if (i == 0) {
                                    addProductView(responseData.data.get(i), R.id.product_detail_like_p_1);
                                } else if (i == 1) {
                                    addProductView(responseData.data.get(i), R.id.product_detail_like_p_2);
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
     * Fills an existing slot view in the layout with one suggested product. The price text has two
     * lines, the single-buy price and the group price, and the original price is shown struck
     * through.
     */
    private void addProductView(final LikeProduct item, int p_id) {
        View v = findViewById(p_id);
        v.setVisibility(View.VISIBLE);
        BaseViewHolder holder = new BaseViewHolder(v);
        SquareCenterImageView iv_product = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        TextView name = (TextView) holder.getView(R.id.tv_product_name);
        TextView tvStockStatus = (TextView) holder.getView(R.id.tv_stock_status);
        TextView tvNewPrice = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView tvOldPrice = (TextView) holder.getView(R.id.tv_old_product_price);

        GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productMainImage, iv_product, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        name.setText(item.productName);
        tvStockStatus.setText("");
        // With currency "$", price 10, unit "pcs" and the single-buy label, the first line reads
        // "$10/pcs" followed by a space and the label. The second line puts the needed group size
        // before its label.
        String price1 = String.format(Locale.getDefault(), "%s%s/%s %s", item.currency, item.showProductPrice, item.unit, getString(R.string.sigle_buy));
        String price2 = String.format(Locale.getDefault(), "%s%s/%s %s%s", item.currency, item.salePrice, item.unit, item.groupPurchaseNeedCount, getString(R.string.group_buy_));
        SpannableString spannableString = new SpannableString(price1);
        // Each line gets two colour spans: one from the slash to the end, and one from the first
        // space to the end, which covers the trailing label.
        spannableString.setSpan(new ForegroundColorSpan(0xff999999), price1.indexOf("/"), price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff333333), price1.indexOf(" "), price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString2 = new SpannableString(price2);
        spannableString2.setSpan(new ForegroundColorSpan(0xff999999), price2.indexOf("/"), price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(0xff333333), price2.indexOf(" "), price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);
        builder.append("\n");
        builder.append(spannableString2);
        tvNewPrice.setText(builder);
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setText(String.format(Locale.getDefault(), "%s %s", item.currency, new DecimalFormat("0.00").format(item.productPrice)));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a suggestion starts a new instance of this screen for that item's
                // activity id, so several offers can stack up on the back stack.
                Intent intent = new Intent(GroupBuyActivity.this.context, GroupBuyActivity.class);
                intent.putExtra("activeId", item.activityID + "");
                startActivity(intent);
            }
        });

    }

    private Address address;

    /**
     * Loads the user's addresses and keeps the default one for the spec dialog, then asks for its
     * shipping. getData calls it right after entry is set, so the entry check passes on that path.
     */
    private void geDafultAddress() {
        if (getLoginInfo() == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        galriTraService.getShippingAddressList(getLoginInfo().userID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Address>>>() {
                    @Override
                    public void call(ResponseData<List<Address>> addressResponse) {
                        hideProgressDialog();
                        if (addressResponse != null) {
                            // If more than one address is marked default, the last one stays in
                            // the field, and a shipping request goes out for each one.
                            for (Address address : addressResponse.data) {
                                if (address.isDefault) {
                                    GroupBuyActivity.this.address = address;
                                    if (propDialog != null) {
                                        propDialog.setAddress(address);
                                    }
                                    getDafultShipping(address);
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

    private Shipping shipping;

    /**
     * Fetches shipping options for the address in the offer's currency and keeps the first option.
     * It reads data.currency, so it needs the detail request to have succeeded.
     */
    private void getDafultShipping(final Address address) {
        if (getLoginInfo() == null) {
            return;
        }
        RestAPI
                .getInstance()
                .galriTraService()
                .getShippingByAddressID(GalriTraCommon.getUserId(this), address.addressId, data.currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> listResponseData) {
                        if (listResponseData.data.size() > 0) {
                            // An empty list leaves the previous shipping value in place.
                            shipping = listResponseData.data.get(0);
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

    /**
     * Adds the chosen specs to the cart for hallProductID. The parameters are a JSON array with
     * one object per spec, each holding StockSpuID and Count; for example, two specs give an array
     * of two objects.
     */
    private void addCar(final List<ProductDetail.SpecPriceEntity> specContents) {
        if (getLoginInfo() == null) {
            return;
        }
        String specParams = "";
        try {
            JSONArray ja = new JSONArray();
            for (ProductDetail.SpecPriceEntity content : specContents) {
                JSONObject jo = new JSONObject();
                jo.put("StockSpuID", content.id);
                jo.put("Count", content.count);
                ja.put(jo);
            }
            specParams = ja.toString();
        } catch (Exception e) {

        }
        RestAPI
                .getInstance()
                .galriTraService()
                .AddSpuTrolley("" + entry.hallProductID, GalriTraCommon.getUserId(this), specParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            // The badge shows the number of spec lines added, not the total
                            // quantity.
                            shopCarCount.setText(specContents.size() + "");
                            shopCarCount.setVisibility(View.VISIBLE);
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
     * Builds one Product per chosen spec at the normal price tiers and groups them by hall id; all
     * of them share entry.hallID. The server must accept the settlement check before
     * OrderConfirmActivity opens with the products and type 0.
     */
    private void toDealOrder(List<ProductDetail.SpecPriceEntity> specContents) {
        final ArrayListMultimap<Integer, Product> pl = ArrayListMultimap.create();
        for (ProductDetail.SpecPriceEntity specContent : specContents) {
            Product product = new Product();
            product.id = entry.hallProductID;
            product.storeID = specContent.id;
            product.count = specContent.count;
            product.currency = entry.currency;
            product.hallName = entry.hall.hallName;
            product.unit = entry.unit;
            product.color = data.productColor;
            product.size = data.productSize;
            product.currencyName = entry.currencyName;
            product.bachPrice = specContent.productPriceList;
            product.name = entry.productName;
            product.productImg = entry.imageUrl != null && !entry.imageUrl.isEmpty() ? entry.imageUrl.get(0) : null;
            product.minNum = entry.minNum;
            product.minPrice = (float) entry.minPrice;
            product.maxPrice = (float) entry.maxPrice;
            // The stock text is parsed as a long; for the synthetic spec it is the product stock
            // turned into a string in getData.
            product.stock = Long.valueOf(specContent.stock);
            pl.put(entry.hallID, product);

        }
        if (pl.size() == 0) {
            return;
        }
        // Joins the carID values with commas and drops the trailing comma. For example, ids 5 and
        // 7 give "5,7". The products built here never set carID, as a direct order is not in the
        // cart, so they add nothing.
        String carIDs = "";
        for (Integer hallid : pl.keySet()) {
            List<Product> products = pl.get(hallid);
            for (Product product : products) {
                if (!TextUtils.isEmpty(product.carID)) {
                    carIDs += product.carID + ",";
                }
            }
        }
        if (carIDs.length() > 0) {
            carIDs = carIDs.substring(0, carIDs.length() - 1);
        }
        // Only a code of 0 opens the order screen; any other code shows the server message and
        // nothing opens.
        RestAPI
                .getInstance()
                .galriTraService()
                .SettlementVerification("" + (getLoginInfo().userID), carIDs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            Intent intent = new Intent(context, OrderConfirmActivity.class);
                            intent.putExtra("data", pl).putExtra("type", 0);
                            context.startActivity(intent);
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The group-buy version of toDealOrder. It builds the same Product list, sets the first price
     * tier to the group price, and opens GroupBuyConfirmActivity without a server check.
     */
    private void toDealOrderActivity(List<ProductDetail.SpecPriceEntity> specContents) {
        final ArrayListMultimap<Integer, Product> pl = ArrayListMultimap.create();
        for (ProductDetail.SpecPriceEntity specContent : specContents) {
            Product product = new Product();
            product.id = entry.hallProductID;
            product.storeID = specContent.id;
            product.count = specContent.count;
            product.currency = entry.currency;
            product.color = data.productColor;
            product.size = data.productSize;
            product.hallName = entry.hall.hallName;
            product.unit = entry.unit;
            product.currencyName = entry.currencyName;
            product.bachPrice = specContent.productPriceList;
            // bachPrice is the same list object as specContent.productPriceList, so this write
            // also changes that tier on the spec entity. With the synthetic spec from getData, the
            // tier's price goes from productPrice to groupPurchasePrice.
            product.bachPrice.get(0).price = data.groupPurchasePrice;
            product.name = entry.productName;
            product.productImg = entry.imageUrl != null && !entry.imageUrl.isEmpty() ? entry.imageUrl.get(0) : null;
            product.minNum = entry.minNum;
            product.minPrice = (float) entry.minPrice;
            product.maxPrice = (float) entry.maxPrice;
            product.stock = Long.valueOf(specContent.stock);
            pl.put(entry.hallID, product);
        }
        if (pl.size() == 0) {
            return;
        }
        String carIDs = "";
        for (Integer hallid : pl.keySet()) {
            List<Product> products = pl.get(hallid);
            for (Product product : products) {
                carIDs += product.carID + ",";
            }
        }
        if (carIDs.length() > 0) {
            carIDs = carIDs.substring(0, carIDs.length() - 1);
        }
        Intent intent = new Intent(context, GroupBuyConfirmActivity.class);
        // Besides the products, the confirm screen gets the offer's shop product id, stock id and
        // activity id, each as a string.
        intent.putExtra("data", pl).putExtra("type", 0).putExtra("shopProductID", data.shopProductID + "").putExtra("stockProductID", data.stockId + "").putExtra("activityID", data.activityID + "");
        context.startActivity(intent);

    }

    /**
     * Lists the offer's participants in a single-column vertical staggered grid. The adapter is
     * kept in a field so onDestroy can stop it.
     */
    private void initGroupBuy() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.group_buy_rec);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupBuyAdapter(data.GroupPurchaseUserList, context, handler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The Intent parameter named data hides the offer field data inside this method. Request 1000
     * returns a chosen address and fetches its shipping, and request 1002 returns an order item
     * whose shipping replaces the current one; both push the new value into the open dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    address = (Address) data.getSerializableExtra("address");
                    if (propDialog != null) {
                        propDialog.setAddress(address);
                    }
                    getDafultShipping(address);
                    break;
                case 1002:
                    OrderConfirmDataItem dataItem = (OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item");
                    shipping = dataItem.shipping;
                    if (propDialog != null) {
                        propDialog.setShipping(address, shipping);
                    }
                    break;
            }
        }
    }

    private void chatNow(List<ProductDetail.SpecPriceEntity> content) {
    }


}
