/*
 * Shows the detail page of one trial-sale product. initData reads the hall and activity ids from
 * the launching Intent, and initView sets up the description WebView before requesting the trial
 * detail. The response's product is then rewritten so that only the activity's single color and
 * size can be chosen, at the activity's sale price. The same response fills the images, prices,
 * trial rules, step prices, hall info, description, certificate images and up to two "may like"
 * products. It also starts the default address lookup and then its first shipping option, which
 * are kept in fields and passed to the spec dialog. Submitting that dialog builds order items,
 * checks settlement with the server and opens the trial confirmation screen. Every RxJava request
 * subscribes on the io scheduler and observes on the main thread.
 */
package com.galritra.activity.act.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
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
import com.galritra.activity.act.ActDetail;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.act.trial.TrialConfirmActivity;
import com.galritra.activity.act.trial.TrialRulesActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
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
import com.galritra.util.ScreenUtils;
import com.galritra.util.StringHelper;
import com.galritra.view.MultiStateView;
import com.galritra.view.SquareCenterImageView;
import com.galritra.widget.CycleViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Screen for one trial activity product. The field data holds the whole activity record and entry
 * holds its product part. Both stay null until the first successful detail response, so click
 * handlers and later requests must not run ahead of it.
 */
public class TrialProductlActivity extends GalritraBaseSwipeActivity {
    /**
     * Reference to this activity, used by anonymous listeners and Rx callbacks where this would
     * mean the inner object.
     */
    private Activity context = this;
    private TextView product_details_title, product_detail_price, product_detail_price_vip, product_detail_sales, product_detail_inventory, product_detail_comname, product_detail_xj, product_detail_minnum, product_detail_vat, product_detail_old_price;
    private WebView product_detail_det_web;
    private RelativeLayout product_detail_gg;
    private View product_detail_gg_deliver;
    private LinearLayout product_detail_button, product_detail_chat, product_detail_coll, product_detail_cominfo;
    private Button product_detail_addshopcar, product_detail_remind;
    /**
     * Product detail taken from the activity response. getData replaces its specList and
     * specAllList before any view reads them. Several click branches return early while it is
     * still null.
     */
    private ProductDetail entry;
    private GalriTraService galriTraService;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView product_detail_com_ico, product_detail_logo, product_detail_coll_img,
            shopCarImg;
    private MultiStateView multiStateView;
    private ProductDetailClassDialog propDialog;
    private TextView shopCarCount;
    private View shopCarRedPoint;
    /**
     * Collects the subscriptions created in getData and setColl so that onDestroy can unsubscribe
     * them together.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();
    /**
     * Filled from the "hallID" extra. getStringExtra returns null when the extra is absent, which
     * replaces this empty default. It is sent with the detail and may-like requests and passed on
     * when a liked product is opened.
     */
    private String hallid = "";
    private LinearLayout priceLayout, likeLayout, ruleLayout;
    private CycleViewPager cycleViewPager;
    /**
     * Activity detail record. Its color, size, skuCount, orderCount and salePrice define the
     * single selectable spec, its currency drives the shipping lookup, and its activityID goes to
     * the confirm screen.
     */
    private ActDetail data;
    private String activeId = "";
    /**
     * Default shipping address, set by geDafultAddress or by the address picker result (request
     * 1000). It is handed to the spec dialog for flags 0 and 4.
     */
    private Address address;
    /**
     * First shipping option for the current address, set by getDafultShipping or by the order
     * result (request 1002).
     */
    private Shipping shipping;
    private View product_detail_md_layout;
    private TextView product_detail_md;
    private GridView product_detail_rz;
    private View product_detail_rz_layout;
    private TextView product_detail_zt;

    @Override
    protected int mainLayout() {
        return R.layout.product_trial_details;
    }

    @Override
    protected void initData() {
        super.initData();
        // These keys must match the ones addProductView puts when it relaunches this screen for
        // another liked product.
        hallid = getIntent().getStringExtra("hallID");
        activeId = getIntent().getStringExtra("activeId");
        galriTraService = RestAPI.getInstance().galriTraService();
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.product_detail));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_share_full);
        // The second nav image acts as the cart entry. getData hides it once the detail has
        // loaded.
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
        // Content state is shown at once, and loading is signalled by the progress dialog that
        // getData opens.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        shopCarIcon = findViewById(R.id.shop_car_flout_layout);
        shopCarRedPoint = findViewById(R.id.shop_car_red_point);
        priceLayout = (LinearLayout) findViewById(R.id.product_detail_price_layout);
        likeLayout = (LinearLayout) findViewById(R.id.product_detail_like_layout);
        ruleLayout = (LinearLayout) findViewById(R.id.product_detail_rule_layout);
        // The underlined rule text works as a link to the trial rules screen.
        TextView rule = (TextView) getView(R.id.product_detail_rule_text);
        rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, TrialRulesActivity.class));
            }
        });
        // The WebView is configured before getData starts, so the description loaded from the
        // response uses these settings.
        setProductDetailWeb();
        getData();
    }

    @Override
    protected void initVoid() {
        // Relies on initView having already assigned every view here, including shopCarIcon, which
        // is only set there.
        product_detail_chat.setOnClickListener(onClickListener);
        product_detail_coll.setOnClickListener(onClickListener);
        product_detail_addshopcar.setOnClickListener(onClickListener);
        product_detail_remind.setOnClickListener(onClickListener);
        product_detail_gg.setOnClickListener(onClickListener);
        product_detail_cominfo.setOnClickListener(onClickListener);
        shopCarIcon.setOnClickListener(onClickListener);
    }

    /**
     * One shared listener that dispatches on view id. Every branch except the arrival-reminder one
     * sends a logged-out user to login first.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.product_detail_chat:// 微聊执行的动作

                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // Chat needs the merchant uid from the loaded detail, so nothing happens
                    // before the response arrives.
                    if (entry == null) return;
                    GalritraCenter.getInstance().helper.toChatWith(entry.uid, context);
                    break;
                case R.id.product_detail_coll:// 收藏执行的动作
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry == null) return;
                    // isCollect 1 means already collected, so a tap sends "0" to remove it. Any
                    // other value sends "1" to add it.
                    if (entry.isCollect == 1) {
                        setColl("0");
                    } else {
                        setColl("1");
                    }
                    break;
                case R.id.product_detail_addshopcar:// 加入购车执行的动作
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // Flag 4 makes propRelationDialog pass address and shipping to the dialog, and
                    // onSubmit routes flag 4 to toDealOrder.
                    propRelationDialog(4);
                    break;
                case R.id.product_detail_remind://执行到货提醒
                    // Opens the regular product detail screen, passing hallProductID as a string
                    // extra.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productID", "" + entry.hallProductID);
                    startActivity(intent);
                    break;
                case R.id.product_detail_gg://请选择规格执行的动作
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    if (entry == null) return;
                    // Status 2 shows the off-shelf toast. Zero stock, or a minimum order above
                    // stock (for example stock 5, minNum 10), shows out-of-stock. Only otherwise
                    // is the dialog built, using isEnableBuyNow as its flag.
                    if (entry.status == 2) {
                        showToast(R.string.the_shelves);
                    } else if (entry.stock == 0 || entry.minNum > entry.stock) {
                        showToast(R.string.out_of_stock);
                    } else {
                        propRelationDialog(entry.isEnableBuyNow);
                    }
                    break;
                case R.id.product_detail_cominfo://商家信息执行的动作
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    Intent hallIntent = new Intent(context, HallDetailActivity.class);
                    // Adding 0L widens hallID so the extra is stored as a long.
                    hallIntent.putExtra("hall_id", entry.hall.hallID + 0L);
                    startActivity(hallIntent);
                    break;
                case R.id.nav_header_right_btn_image_2://导航栏购物车执行的动作
                case R.id.shop_car_flout_layout:
                    if (getNewLoginInfo() == null) {
                        requiredToLogin();
                        return;
                    }
                    // The cart count badge is hidden as the cart opens, so the count set after
                    // adding is not shown again on return.
                    shopCarCount.setVisibility(View.GONE);
                    Intent shopCarIntent = new Intent(context, ShopCarActivity.class);
                    startActivity(shopCarIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the image pager with a copy of the last image in front and of the first image at the
     * end. For [A,B,C] the views are [C,A,B,C,A] while the urls stay [A,B,C], which lets the
     * cycling pager wrap. The list must be non-empty, because get(size - 1) throws on an empty
     * one; the caller checks the size.
     */
    private void setProductimgs(List<String> images) {
        List<String> urlList = new ArrayList<>();
        List<ImageView> viewList = new ArrayList<>();
        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        viewList.add(getAdImg(images.get(images.size() - 1)));
        for (int i = 0; i < images.size(); i++) {
            urlList.add(images.get(i));
            viewList.add(getAdImg(images.get(i)));
        }
        viewList.add(getAdImg(images.get(0)));
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(viewList, urlList, mAdCycleViewListener);
        // Both branches turn auto-scrolling off. A single image hides the indicator, and several
        // images center it.
        if (urlList.size() == 1) {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorGone();
        } else {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorCenter();
        }
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String url, int position, View imageView) {
            // Full-screen browsing opens only in cycle mode, which setProductimgs switches on
            // before setting the data.
            if (cycleViewPager.isCycle()) {
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(context, url, imageView);
            }
        }
    };

    /**
     * 实例化viewpager的份量
     */

    private ImageView getAdImg(String imageUrl) {
        ImageView imageView = new ImageView(context);
        // The url is kept as the view's tag alongside the image being loaded into it.
        imageView.setTag(imageUrl);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(imageUrl,imageView,imageLoader, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        return imageView;
    }

    /**
     * Builds a new dialog on every call and keeps it in propDialog, so later address and shipping
     * callbacks update the latest one. The flag is 4 from the add button or isEnableBuyNow from
     * the spec row.
     */
    private void propRelationDialog(final int use_flag) {
        propDialog = new ProductDetailClassDialog(context, use_flag) {
            // 判断那个点击了 确认
            @Override
            public void onSubmit(List<ProductDetail.SpecPriceEntity> entity, int clickFlag) {
                // An empty selection leaves the dialog open. Flags 1 and 4 go to toDealOrder, and
                // any other flag only dismisses.
                if (entity.size() == 0) return;
                switch (clickFlag) {
                    case 1:
                        toDealOrder(entity);
                        break;
                    case 4:
                        toDealOrder(entity);
                        break;
                }
                propDialog.dismiss();
            }

        };
        propDialog.setContent(entry);
        // Address and shipping may still be null here if their lookups have not returned. Those
        // callbacks push the values into propDialog once it exists.
        if (use_flag == 0 || use_flag == 4) {
            propDialog.setAddress(address);
            propDialog.setShipping(address, shipping);
        }
    }

    /**
     * 商品详情
     */
    private void setProductDetailWeb() {
        // Looks the WebView up again, so this method does not depend on initView's earlier lookup.
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        WebSettings webSettings = product_detail_det_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        product_detail_det_web.setOnTouchListener(null);
        product_detail_det_web.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists from API 19 (KITKAT). Older versions fall back to the normal
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Returning true after loadUrl keeps link taps inside this WebView instead of handing them
        // to another app.
        product_detail_det_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * 把商品描述包装成适配屏幕宽度的HTML页面
     */
    private String getHtmlData(String value) {
        // The viewport tag and the img max-width rule make wide images in the description fit the
        // screen. The value is inserted unescaped as the body HTML.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" +
                value + "</body></html>";
    }

    /**
     * Requests the trial detail, then the cart-content flag. Both results are applied on the main
     * thread.
     */
    private void getData() {
        // Hidden by either detail callback. The address lookup started on success hides it again.
        showProgressDialog(getString(R.string.footer_loading_text));
        Subscription subscription = galriTraService.GetProductTryToSaleDetail(getLoginInfo().userID, hallid, activeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ActDetail>>() {
                    @Override
                    public void call(ResponseData<ActDetail> responseData) {
                        hideProgressDialog();
                        // A code other than 0 shows the server message and closes the screen.
                        if (responseData.state.code == 0) {
                            data = responseData.data;
                            entry = responseData.data.productDetail;
                            // The address lookup starts before the views are filled. Its shipping
                            // step reads data.currency, which is already set on the line above.
                            geDafultAddress();
                            // Keeps every spec in any group whose color and size equal the
                            // activity's. For groups holding Red/M, Red/L and Blue/M with an
                            // activity of Red/M, only Red/M's id ends up in specList.
                            List<SpecType> specList = new ArrayList<SpecType>();
                            for (ProductDetail.SpecAllListEntity specAllListEntity : entry.specAllList) {
                                for (ProductDetail.SpecPriceEntity specPriceEntity : specAllListEntity.specPrice) {
                                    if (specPriceEntity.color.equals(data.color) && specPriceEntity.size.equals(data.size)) {
                                        SpecType specType = new SpecType();
                                        specType.color = specPriceEntity.color;
                                        specType.size = specPriceEntity.size;
                                        specType.id = specPriceEntity.id;
                                        specList.add(specType);
                                    }
                                }
                            }
                            entry.specList = new ArrayList<>();
                            entry.specList.addAll(specList);
                            // Replaces all spec groups with one synthetic group: the activity
                            // color, its size and a stock of skuCount minus orderCount (50 - 12
                            // gives "38"). It has a single price tier starting at 1 at salePrice,
                            // so the dialog can only offer the trial spec at the trial price.
                            ProductDetail.SpecAllListEntity specAllListEntity = new ProductDetail.SpecAllListEntity();
                            specAllListEntity.color = data.color;
                            specAllListEntity.specPrice = new ArrayList<>();
                            ProductDetail.SpecPriceEntity specPriceEntity = new ProductDetail.SpecPriceEntity();
                            specPriceEntity.color = data.color;
                            specPriceEntity.size = data.size;
                            specPriceEntity.stock = (data.skuCount - data.orderCount) + "";
                            specPriceEntity.expPrice = data.salePrice;
                            specPriceEntity.productPriceList = new ArrayList<>();
                            BachPrice bachPrice = new BachPrice();
                            bachPrice.minNum = 1;
                            bachPrice.price = data.salePrice;
                            specPriceEntity.productPriceList.add(bachPrice);
                            specAllListEntity.specPrice.add(specPriceEntity);
                            entry.specAllList = new ArrayList<>();
                            entry.specAllList.add(specAllListEntity);

                            if (entry != null) {
                                // State 1 hides the whole bottom button bar.
                                if (entry.state == 1) {
                                    product_detail_button.setVisibility(View.GONE);
                                }
                                if (entry.imageUrl.size() > 0) {
                                    setProductimgs(entry.imageUrl);
                                }
                                product_details_title.setText(entry.productName);
                                // The numeric min and max decide between one price and a range,
                                // while the show fields supply the formatted text.
                                if (entry.minPrice == (entry.maxPrice)) {
                                    product_detail_price.setText(entry.currency + " " + entry.showMaxPrice);
                                } else {
                                    product_detail_price.setText(entry.currency + " " + entry.showMinPrice + " - " + entry.currency + " " + entry.showMaxPrice);
                                }
                                if (entry.isVip == 1) {
                                    if (entry.minPrice == entry.maxPrice) {
                                        product_detail_price_vip.setText(entry.currency + " "
                                                + entry.vipMinPrice);
                                    } else {
                                            product_detail_price_vip.setText(entry.currency + " "
                                                    + entry.vipMinPrice + " - " + entry.currency + " "
                                                    + entry.vipMaxPrice);
                                    }
                                } else {
                                    // Non-VIP users see a masked placeholder instead of the VIP
                                    // prices.
                                    product_detail_price_vip.setText(entry.currency + " "
                                            + "xx,xx-" + entry.currency + " xx.xx");
                                }
                                //商品的原价
                                if (entry.oldPrice == 0) {
                                    product_detail_old_price.setText("");
                                } else {
                                    product_detail_old_price.setText(entry.currency + " "
                                            + entry.oldPrice);
                                }
                                // Adds four numbered rule cells. addrule gives each a quarter of
                                // the usable width.
                                addrule(1, getString(R.string.trial_rule_1));
                                addrule(2, getString(R.string.trial_rule_2));
                                addrule(3, getString(R.string.trial_rule_3));
                                addrule(4, getString(R.string.trial_rule_4));
                                //试用的第一点数据
                                addStepPrice(getString(R.string.min_order) + " " + entry.minNum + entry.unit, entry.currency + entry.maxPrice);
                                // Tiers are listed only when there is more than one. A maxNum of 0
                                // marks the open top tier, so tiers 1–9 and 10–0 read "1-9 unit"
                                // and ">10 unit".
                                if (entry.productPriceList.size() > 1) {
                                    for (BachPrice price : entry.productPriceList) {
                                        if(price.maxNum != 0) {
                                            addStepPrice(price.minNum + "-" + price.maxNum + " " + entry.unit, entry.currency + " " + price.showPrice);
                                        }else{
                                            addStepPrice(">" + price.minNum + " " + entry.unit, entry.currency + " " + price.showPrice);
                                        }
                                    }
                                } 
                                // Needs data.productID, so it can only start once data has been
                                // assigned above.
                                getGuessYouLiek();
                                TextView product_detail_stock = (TextView) findViewById(R.id.product_detail_stock);
                                product_detail_stock.setText(getString(R.string.stock) + ": " + entry.stock);
                                product_detail_vat.setVisibility(View.GONE);
                                // Without a hall logo, hallType 0, 1 or 2 picks a bundled icon.
                                // Any other type leaves the icon view as the layout set it.
                                if (TextUtils.isEmpty(entry.hall.hallLog)) {
                                    if (entry.hall.hallType == 0) {// ifs 商家标识
                                        product_detail_com_ico.setImageResource(R.drawable.ic_ifs_logo);
                                    } else if (entry.hall.hallType == 1) {// poc 商家标识
                                        product_detail_com_ico.setImageResource(R.drawable.ic_poc_logo);
                                    } else if (entry.hall.hallType == 2) {// voc 商家标识
                                        product_detail_com_ico.setImageResource(R.drawable.ic_voc_logo);
                                    }
                                } else {
                                    imageLoader.displayImage(entry.hall.hallLog, product_detail_com_ico);
                                }
                                if (!TextUtils.isEmpty(entry.brandLogo)) {
                                    imageLoader.displayImage(entry.brandLogo, product_detail_logo);
                                }
                                product_detail_comname.setText(entry.hall.hallName);
                                // 商品详情的展示
                                if (!TextUtils.isEmpty(entry.productdesc) && !entry.productdesc.equals("null")) {
                                    product_detail_det_web.loadDataWithBaseURL(null, getHtmlData(entry.productdesc), "text/html", "UTF-8", null);
                                }

                                if (entry.isCollect == 1) {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                } else {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                }
                                shopCarImg.setVisibility(View.GONE);
                                // The buy button is disabled when the trial was already received
                                // or the user has not passed.
                                if(data.isReceive || !data.isPass){
                                    product_detail_addshopcar.setEnabled(false);
                                }

                                // A hallID of 0 hides the hall info row.
                                if (entry.hall.hallID == 0) {
                                    product_detail_cominfo.setVisibility(View.GONE);
                                }
                                // After the rewrite above, specAllList always holds one group, so
                                // the spec row and its divider are always shown here.
                                if (entry.specAllList != null && entry.specAllList.size() != 0) {
                                    product_detail_gg.setVisibility(View.VISIBLE);
                                    product_detail_gg_deliver.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_gg.setVisibility(View.GONE);
                                    product_detail_gg_deliver.setVisibility(View.GONE);
                                }

                                if (!StringHelper.isNullOrEmpty(entry.productSaying)) {
                                    product_detail_md.setText(entry.productSaying);
                                    product_detail_md_layout.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_md_layout.setVisibility(View.GONE);
                                }


                                // productAuthorLogo is a comma-separated url list shown in the
                                // certificate grid, so "a.jpg,b.jpg" gives two cells.
                                if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                    String[] images = new String[]{};
                                    if (!StringHelper.isNullOrEmpty(entry.productAuthorLogo)) {
                                        images = entry.productAuthorLogo.split(",");
                                    }
                                    List<String> list = Arrays.asList(images);
                                    DragGridShowViewAdapter photosGVAdapter = new DragGridShowViewAdapter(context, list);
                                    product_detail_rz.setAdapter(photosGVAdapter);
                                    product_detail_rz_layout.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_rz_layout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showToast(responseData.state.message);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only the log and dialog change. The screen stays in content
                        // state with its fields unfilled.
                        Log.d("okh", "throwable :" + throwable.getMessage());
                        hideProgressDialog();
                    }
                });
        mCompositeSub.add(subscription);
        
        // Logged-out users get no red dot and no cart request.
        if (getLoginInfo() == null) {
            shopCarRedPoint.setVisibility(View.GONE);
            return;
        }
        subscription = galriTraService.GetIsExsitInTrolley(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> responseData) {
                        // The dot is shown only when the server reports true.
                        shopCarRedPoint.setVisibility(responseData.data ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSub.add(subscription);
    }

    /**
     * "1" collects and "0" uncollects. Only a code-0 response with data true changes the icon and
     * entry.isCollect: 1 when collected, 2 when removed. That keeps the next tap toggling
     * correctly.
     */
    private void setColl(final String onORoff) {
        showProgressDialog(getString(R.string.footer_loading_text));//显示缓冲条
        if (entry == null) return;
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

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops the pending callbacks from touching views of
        // a destroyed screen.
        if (mCompositeSub != null) {
            mCompositeSub.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * The row is inflated without a parent, so it takes default LinearLayout params when it is
     * appended to priceLayout.
     */
    private void addStepPrice(String titleString, String priceString) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_details_step_price_item, null);
        TextView textView1 = (TextView) view.findViewById(R.id.product_detail_step_price_t_1);
        TextView textView2 = (TextView) view.findViewById(R.id.product_detail_step_price_t_2);
        textView1.setText(titleString);
        textView2.setText(priceString);
        priceLayout.addView(view);
    }

    /**
     * Appends one rule cell, then sets its width to (screen width - 30dp) / 4. At 1080px wide and
     * density 3, that is (1080 - 90) / 4 = 247px. The width is set after addView because the view
     * has no layout params until it is added.
     */
    private void addrule(int no, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_trial_rule_item, null);
        TextView textView1 = (TextView) view.findViewById(R.id.product_trial_rule_1);
        TextView textView2 = (TextView) view.findViewById(R.id.product_trial_rule_2);
        textView1.setText(no + "");
        textView2.setText(content);
        ruleLayout.addView(view);
        Display dispaly = context.getWindowManager().getDefaultDisplay();
        view.getLayoutParams().width = (dispaly.getWidth() - ScreenUtils.dip2px(30)) / 4;
    }

    /**
     * Fills one of the two preset "may like" slots found by resId and makes it visible.
     * BaseViewHolder is used only to find the slot's children.
     */
    private void addProductView(final LikeProduct item, int resId) {
        View view = findViewById(resId);
        view.setVisibility(View.VISIBLE);
        BaseViewHolder baseViewHolder = new BaseViewHolder(view);

        SquareCenterImageView iv_product_image = (SquareCenterImageView) baseViewHolder.getView(R.id.iv_product_image);
        TextView tv_product_name = (TextView) baseViewHolder.getView(R.id.tv_product_name);
        TextView tv_stock_status = (TextView) baseViewHolder.getView(R.id.tv_stock_status);
        TextView tv_new_product_price = (TextView) baseViewHolder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = (TextView) baseViewHolder.getView(R.id.tv_old_product_price);

        GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productMainImage, iv_product_image, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        tv_product_name.setText(item.productName);
        tv_stock_status.setText("");
        // Builds "currency price/unit", for example "USD 9.90/pc". The span greys from the first
        // '/' to the end, so only "/pc" is dimmed.
        String unitStr = String.format(Locale.getDefault(),"%s %s/%s", item.currency, item.showSalePrice, item.unit);
        SpannableString spu = new SpannableString(unitStr);
        spu.setSpan(new ForegroundColorSpan(0xFF999999), unitStr.indexOf( "/"), unitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_new_product_price.setText(spu);

        tv_old_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price uses two decimals (12.5 gives "12.50") and a strike-through.
        tv_old_product_price.setText(String.format(Locale.getDefault(),"%s %s", item.currency,
                new DecimalFormat("0.00").format(
                        item.productPrice)));
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this screen for the liked product's activity, keeping
                // the current hall id.
                Intent intent = new Intent(context, TrialProductlActivity.class);
                intent.putExtra("activeId", "" + item.activityID);
                intent.putExtra("hallID", hallid);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取地址列表
     */
    private void geDafultAddress() {
        // Skipped when logged out, so address and shipping then stay null for the dialog.
        if (getLoginInfo() == null) {
            return;
        }

        galriTraService
                .getShippingAddressList(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Address>>>() {
                    @Override
                    public void call(ResponseData<List<Address>> addressListResponseData) {
                        hideProgressDialog();
                        // Every address marked default is applied in turn. If several are marked,
                        // the last one wins, and each starts its own shipping lookup.
                        if (addressListResponseData != null) {
                            for (Address item : addressListResponseData.data) {
                                if (item.isDefault == true) {
                                    address = item;
                                    // If no dialog exists yet, the address waits in the field
                                    // until propRelationDialog passes it.
                                    if (propDialog != null) {
                                        propDialog.setAddress(item);
                                    }
                                    getDafultShipping(item);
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
     * Reads data.currency, so it may only run after the detail response has set data. Both
     * callers, geDafultAddress and the address picker result, satisfy this.
     */
    private void getDafultShipping(final Address address) {
        if (getLoginInfo() == null) {
            return;
        }
        RestAPI.getInstance()
                .galriTraService()
                .getShippingByAddressID(GalriTraCommon.getUserId(this), address.addressId, data.currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> shippingResponseData) {
                        // The first shipping option returned becomes the default. An empty list
                        // leaves shipping unchanged.
                        if (shippingResponseData.data.size() > 0) {
                            shipping = shippingResponseData.data.get(0);
                            if (propDialog != null) {
                                propDialog.setShipping(address, shipping);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parse errors are shown to the user as a toast.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    private void addCar(final List<ProductDetail.SpecPriceEntity> list) {
        if (getLoginInfo() == null) {
            return;
        }
        String jsonParam = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (ProductDetail.SpecPriceEntity item : list) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("StockSpuID", item.id);
                jsonObj.put("Count", item.count);
                jsonArray.put(jsonObj);
            }
            jsonParam = jsonArray.toString();
        } catch (Exception e) {
        }
        RestAPI.getInstance()
                .galriTraService()
                .AddSpuTrolley("" + entry.hallProductID, GalriTraCommon.getUserId(this), jsonParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            shopCarCount.setText(list.size() + "");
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
     * Floating cart view, assigned in initView and given the shared click listener in initVoid.
     */
    private View shopCarIcon;

    /**
     * 处理订单的类型
     */
    private void toDealOrder(final List<ProductDetail.SpecPriceEntity> list) {
        // Every selected spec becomes one Product under the key entry.hallID. The map is sent
        // whole to the confirm screen.
        final ArrayListMultimap<Integer, Product> productMap = ArrayListMultimap.create();

        for (ProductDetail.SpecPriceEntity item : list) {
            Product product = new Product();
            product.id = entry.hallProductID;
            product.storeID = item.id + 0L;
            product.count = item.count;
            product.currency = entry.currency;
            product.hallName = entry.hall.hallName;
            product.unit = entry.unit;
            // Color and size come from the activity record, matching the single synthetic spec
            // built in getData.
            product.color = data.color;
            product.size = data.size;
            product.currencyName = entry.currencyName;
            product.bachPrice = item.productPriceList;
            product.name = entry.productName;
            // The first product image is used when there is one, otherwise null.
            product.productImg = entry.imageUrl == null || entry.imageUrl.isEmpty() ? null : entry.imageUrl.get(0);
            product.minNum = entry.minNum;
            product.minPrice = (float) entry.minPrice;
            product.maxPrice = (float) entry.maxPrice;
            // Long.valueOf throws NumberFormatException for a non-numeric stock string. The stock
            // written in getData is always a decimal number.
            product.stock = Long.valueOf(item.stock);
            productMap.put(entry.hallID, product);
        }

        // Nothing is sent when no spec was selected.
        if (productMap.size() == 0) {
            return;
        }
        String carIds = "";
        Set<Integer> keys = productMap.keySet();
        for (Integer key : keys) {
            Collection<Product> products = productMap.get(key);
            for (Product item : products) {
                // A product ordered directly is not in the cart and has no carID.
                if (!TextUtils.isEmpty(item.carID)) {
                    carIds += item.carID + ",";
                }
            }
        }
        // Drops the trailing comma, so "3,7," becomes "3,7".
        if (carIds.length() > 0) {
            carIds = carIds.substring(0, carIds.length() - 1);
        }
        // The server checks the settlement first. Only code 0 opens the confirm screen; otherwise
        // its message is shown.
        RestAPI.getInstance()
                .galriTraService()
                .SettlementVerification("" + getLoginInfo().userID,
                        carIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            Intent intent = new Intent(context, TrialConfirmActivity.class);
                            // ArrayListMultimap is Serializable, so the whole map travels as one
                            // extra with type 0.
                            intent.putExtra("data", productMap).putExtra("type", 0);
                            intent.putExtra("activeID", data.activityID);
                            context.startActivity(intent);
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are ignored, and the user stays on this screen.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Shows at most two liked products. Result 0 fills the first slot and result 1 the second, and
     * the loop stops at index 2. The like section becomes visible only when at least one result
     * exists.
     */
    private void getGuessYouLiek() {
    	RestAPI.getInstance()
        .galriTraService()
        .GetProductMayLike(hallid, data.productID + "", "5", "2", "1")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResponseData<List<LikeProduct>>>() {
            @Override
            public void call(ResponseData<List<LikeProduct>> listResponseData) {
                if (listResponseData.state.code == 0) {
                    if (listResponseData.data.size() > 0) {
                        for (int i = 0; i < listResponseData.data.size(); i++) {
                            if (i >= 2)
                                break;
                            getView(R.id.product_detail_like_layout).setVisibility(View.VISIBLE);
                            if (i == 0) {
                                addProductView(listResponseData.data.get(i), R.id.product_detail_like_p_1);
                            } else if (i == 1) {
                                addProductView(listResponseData.data.get(i), R.id.product_detail_like_p_2);
                            }
                        }
                    }
                }
            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Only RESULT_OK is handled. Here data is the result Intent, which shadows the activity-record
     * field of the same name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1002:
                        // Request 1002 returns an OrderConfirmDataItem whose shipping replaces the
                        // current one.
                        shipping = ((OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item")).shipping;
                        if (propDialog != null) {
                            propDialog.setShipping(address, shipping);
                        }
                        break;
                    case 1000:
                        // Request 1000 returns a new address. Its shipping is fetched again
                        // because options depend on the address.
                        address = (Address) data.getSerializableExtra("address");
                        if (propDialog != null) {
                            propDialog.setAddress(address);
                        }
                        getDafultShipping(address);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onNavRightBtnClick() {
    }
}
