/*
 * Shows one hall product loaded from the server by the product and hall ids in the launching
 * intent, and lets a logged-in user collect it, ask for an arrival reminder, add chosen specs to
 * the cart, order it directly or start a negotiation. initView binds the views and starts up to
 * three loads: the product detail, the cart red point and the default address. The address and
 * product loads run side by side, and whichever finishes second starts the shipping lookup, which
 * needs both. Taps go through one shared click listener, and the cart, order and chat actions pass
 * through a spec dialog whose onSubmit flag picks addCar, toDealOrder or chatNow. The fields
 * entry, address, shipping and propDialog are shared state, filled in by async callbacks on the
 * main thread.
 */
package com.galritra.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.order.OrderConfirmActivity;
import com.galritra.activity.order.OrdersMineActivity;
import com.galritra.activity.order.ShopCarActivity;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProductDetailActivity extends GalritraBaseSwipeActivity {
    private Activity context = this;
    /**
     * Product returned by getData; it stays null until a successful response, so each click branch
     * that reads it returns early or does nothing while it is null.
     */
    private ProductDetail entry;
    private WebView product_detail_det_web;
    private TextView product_details_title; //产品标题
    private TextView product_detail_price;  //价格
    private TextView product_detail_price_vip;  //会员价格
    private TextView product_detail_vat;    //增值税率
    private TextView product_detail_old_price;  //原价
    private TextView product_detail_sales;      //销量
    private TextView product_detail_inventory;      //库存量
    private TextView product_detail_comname;    //公司名称
    private TextView product_detail_xj;         //下架
    private TextView product_detail_minnum;     //最小起订量
    private RelativeLayout product_detail_gg;   //规格
    private View product_detail_gg_deliver;   //规格后面的分割线
    private ImageView product_detail_com_ico;   //左侧公司Logo
    private ImageView product_detail_logo;   //品牌logo
    private ImageView product_detail_coll_img;   //右侧收藏按钮图片
    private LinearLayout product_detail_chat;   //聊天按钮
    private LinearLayout product_detail_coll;   //右侧收藏按钮
    private Button product_detail_addshopcar;   //加入购物车
    private Button product_detail_remind;       //到货提醒
    private LinearLayout product_detail_button; //底部按钮
    private TextView shopCarCount;             //购物车数量

    /**
     * REST client taken in initView; getData, setColl, setRemind and geDafultAddress use this
     * field, while the shipping, cart, chat and order calls fetch the client again from RestAPI.
     */
    private GalriTraService galriTraService;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the subscriptions of getData, setColl and setRemind so that onDestroy can cancel them
     * and their callbacks do not touch views after the screen is gone.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();

    private CycleViewPager cycleViewPager;  //轮播
    /**
     * Product id from the "productID" extra; it is sent as-is to the detail, collect and reminder
     * endpoints.
     */
    private String HallProductID = "";
    private String hallid = "";
    private MultiStateView multiStateView;
    private LinearLayout product_detail_cominfo;
    private TextView product_detail_md;
    private View product_detail_md_layout;
    private GridView product_detail_rz;
    private View product_detail_rz_layout;
    private View shopCarIcon;
    private ImageView shopCarImg;
    private TextView product_detail_zt;
    private View shopCarRedPoint;

    private LinearLayout priceLayout;
    private LinearLayout likeLayout;

    /**
     * Reads the "productID" and "hallID" extras before any request is built, and configures the
     * WebView before getData so its settings are in place when the description is loaded. getData
     * and geDafultAddress then run in parallel.
     */
    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.product_detail));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_share_full);
        shopCarImg = (ImageView) findViewById(R.id.nav_header_right_btn_image_2);
        shopCarImg.setImageResource(R.drawable.icon_car);
        shopCarImg.setOnClickListener(onClickListener);
        shopCarCount = (TextView) findViewById(R.id.nav_header_right_btn_image_2_count);

        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults of both id fields.
        Intent intent = getIntent();
        HallProductID = intent.getStringExtra("productID");
        hallid = intent.getStringExtra("hallID");
        galriTraService = RestAPI.getInstance().galriTraService();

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
        product_detail_gg_deliver = (View) findViewById(R.id.product_detail_gg_deliver);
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
        product_detail_md_layout = (View) findViewById(R.id.product_detail_md_layout);
        product_detail_rz = (GridView) findViewById(R.id.product_detail_rz);
        product_detail_rz_layout = (View) findViewById(R.id.product_detail_rz_layout);

        product_detail_zt = (TextView) findViewById(R.id.product_detail_zt);

        multiStateView = (MultiStateView) findViewById(R.id.multistateview);
        // The content state is set up front; getData moves the screen to the empty state only when
        // the product status is 3.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        shopCarIcon = findViewById(R.id.shop_car_flout_layout);
        shopCarRedPoint = findViewById(R.id.shop_car_red_point);

        priceLayout = (LinearLayout) findViewById(R.id.product_detail_price_layout);
        likeLayout = (LinearLayout) findViewById(R.id.product_detail_like_layout);

        setProductDetailWeb();
        getData();
        geDafultAddress();
    }

    @Override
    protected void onNavRightBtnClick() {
        if (entry == null) {
            return;
        }
    }

    /**
     * Field initializers run at construction, so onClickListener already exists when this method
     * and initView attach it.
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
     * One listener serves every tappable view and dispatches on the view id. Each branch first
     * checks getNewLoginInfo and sends a logged-out user to login, so none of the actions below
     * run without a login.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.product_detail_chat) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    if (entry == null)
                        return;

                    GalritraCenter.getInstance().helper
                            .toChatWith(entry.uid, context);
                }
            } else if (id == R.id.product_detail_coll) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    if (entry == null)
                        return;
                    // Toggles the collect state: isCollect 1 sends "0" to cancel, and any other
                    // value sends "1" to collect. setColl stores 2 after a cancel, which falls
                    // into the "collect" side here.
                    if (entry.isCollect == 1) {
                        setColl("0");
                    } else {
                        setColl("1");
                    }
                }
            } else if (id == R.id.product_detail_addshopcar) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    // Add-to-cart always opens the dialog in mode 2, whatever isEnableBuyNow says,
                    // so the cart path does not depend on the buy-now flag.
                    propRelationDialog(2);
                }
            } else if (id == R.id.product_detail_remind) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    if (entry == null)
                        return;
                    // With no stock the button only sets a reminder, and only when isArrivalWarn
                    // is 2; getData disables the button for other values. With stock it acts as
                    // the buy-now or chat-now button, depending on isEnableBuyNow.
                    if (entry.stock == 0) {
                        if (entry.isArrivalWarn == 2) {
                            setRemind();
                        }
                    } else {
                        propRelationDialog(entry.isEnableBuyNow);
                    }
                }
            } else if (id == R.id.product_detail_gg) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    if (entry != null) {
                        if (entry.status == 2) {
                            showToast(R.string.the_shelves);
                        } else {
                            // Blocks the spec dialog when stock cannot cover even the minimum
                            // order, e.g. minNum 10 and stock 6 gives the out-of-stock toast.
                            if (entry.stock == 0 || entry.minNum > entry.stock) {
                                showToast(R.string.out_of_stock);
                            } else {
                                propRelationDialog(entry.isEnableBuyNow);
                            }
                        }
                    }
                }
            } else if (id == R.id.product_detail_cominfo) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    if (entry == null)
                        return;
                    // The hall id is cast to long because HallDetailActivity reads "hall_id" as a
                    // long extra; getData hides this row when the hall id is 0.
                    Intent intent = new Intent(context, HallDetailActivity.class);
                    intent.putExtra("hall_id", (long)entry.hall.hallID);
                    startActivity(intent);
                }
            } else if (id == R.id.shop_car_flout_layout || id == R.id.nav_header_right_btn_image_2) {
                if (getNewLoginInfo() == null) {
                    requiredToLogin();
                } else {
                    // The badge shows the count set by the last addCar and is hidden as the cart
                    // opens.
                    shopCarCount.setVisibility(View.GONE);
                    Intent intent = new Intent(context, ShopCarActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Layout inflated by the base activity; every findViewById in this class looks up ids inside
     * it.
     */
    @Override
    protected int mainLayout() {
        return R.layout.product_new_details;
    }

    /**
     * Builds the carousel pages with the last image copied in front and the first image copied at
     * the end, so the pager can wrap around. For urls a, b, c the views are c, a, b, c, a, while
     * imageUrls keeps only a, b, c. Callers must pass a non-empty list, which getData checks.
     */
    private void setProductimgs(List<String> mlist) {
        List<String> imageUrls = new ArrayList<>();
        //封装进View集合
        List<ImageView> views = new ArrayList<>();
        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        ImageView imageView = getAdImg(mlist.get(mlist.size() - 1));
        views.add(imageView);
        for (int i = 0; i < mlist.size(); i++) {
            imageUrls.add(mlist.get(i));
            ImageView image = getAdImg(mlist.get(i));
            views.add(image);
        }
        ImageView imgt = getAdImg(mlist.get(0));
        views.add(imgt);
        /**
         * 设置是否循环
         */
        cycleViewPager.setCycle(true);
        /**
         * 设置图片资源及点击监听
         */
        cycleViewPager.setData(views, imageUrls, mAdCycleViewListener);
        // A single image hides the page indicator; several images center it. Auto-scroll is off in
        // both cases.
        if (imageUrls.size() == 1) {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorGone();
        } else {
            cycleViewPager.setWheel(false);
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Each page carries its url as a tag and loads through the shared helper with the product
     * image options, so a placeholder is shown until the image arrives.
     */
    private ImageView getAdImg(String url) {
        ImageView imageView = new ImageView(context);
        imageView.setTag(url);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GalritraCenter.getInstance().helper
                .setOconnectDefaultImage(url,
                        imageView,
                        imageLoader,
                        ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        return imageView;
    }

    /**
     * Latest spec dialog, kept so that address and shipping results that arrive later can be
     * pushed into it; each call of propRelationDialog replaces it.
     */
    private ProductDetailClassDialog propDialog;
    /**
     * Creates a new spec dialog for the given mode and fills it with the current product. onSubmit
     * ignores an empty selection, routes flag 1 to toDealOrder, 2 to addCar and 0 to chatNow, then
     * dismisses the dialog.
     */
    private void propRelationDialog(int isEnableBuyNow) {
        propDialog = new ProductDetailClassDialog(context, isEnableBuyNow) {
            @Override
            public void onSubmit(List<ProductDetail.SpecPriceEntity> relations, int flag) {
                if(relations.size() == 0)
                    return;
                switch (flag) {
                    case 1:
                        //直接下单
                        toDealOrder(relations);
                        break;
                    case 2:
                        //加入购物车
                        addCar(relations);
                        break;
                    case 0:
                        //立即洽谈
                        chatNow(relations);
                        break;
                }
                propDialog.dismiss();
            }
        };
        propDialog.setContent(entry);
        // Only the chat mode (0) needs a destination, so only then are the address and shipping
        // known so far handed to the dialog; either may still be null here.
        if (isEnableBuyNow == 0) {
            propDialog.setAddress(address);
            propDialog.setShipping(address, shipping);
        }
    }

    /**
     * Enables JavaScript for the description HTML, uses text autosizing on API 19 and above, and
     * keeps link taps inside this WebView by loading the url and returning true.
     */
    private void setProductDetailWeb() {
        product_detail_det_web = (WebView) findViewById(R.id.product_detail_det_web);
        product_detail_det_web.getSettings().setJavaScriptEnabled(true);//可用JS
        product_detail_det_web.setOnTouchListener(null);
        product_detail_det_web.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 19) {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            product_detail_det_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        product_detail_det_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Wraps the description fragment in a page with a device-width viewport and an img rule
     * capping width at 100%, so large images shrink to the screen; "<p>x</p>" becomes head +
     * "<p>x</p>" + "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Loads the product detail and, for a logged-in user, whether the cart holds anything. A
     * response code other than 0 shows the server message and closes the screen. A network error
     * only logs and hides the progress dialog, leaving the empty views as they are.
     */
    private void getData() {
        showProgressDialog(getString(R.string.footer_loading_text));
        // An anonymous user sends an empty user id, so the detail still loads without a login.
        Subscription subscription = galriTraService.GetHallProductDetailsBuyer(HallProductID, getLoginInfo() == null ? "" : getLoginInfo().userID,hallid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ProductDetail>>() {
                    @Override
                    public void call(ResponseData<ProductDetail> entityResponseData) {
                        hideProgressDialog();
                        if (entityResponseData.state.code == 0) {
                            entry = entityResponseData.data;
                            if (entry != null) {
                                // Product and default address load in parallel; geDafultAddress
                                // cannot fetch shipping while entry is null, so if the address
                                // arrived first the lookup is started here instead.
                                if (address != null) {
                                    getDafultShipping(address);
                                }
                                //判断是否下架
                                if (entry.status == 2) {
                                    // Status 2 marks the product off the shelf, showing the label
                                    // and disabling both buttons; status 0 hides the bottom bar;
                                    // status 3 swaps the whole screen to the empty state and hides
                                    // the share button. Other statuses leave the layout as it is.
                                    product_detail_xj.setVisibility(View.VISIBLE);
                                    product_detail_addshopcar.setEnabled(false);
                                    product_detail_remind.setEnabled(false);
                                } else if (entry.status == 0) {
                                    product_detail_button.setVisibility(View.GONE);
                                } else if (entry.status == 3) {
                                    setNavRightBtnVisibility(View.GONE);
                                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }

                                // state 1 also hides the bottom buttons, independently of status.
                                if (entry.state == 1) {
                                    product_detail_button.setVisibility(View.GONE);
                                }
                                //获取图片设置轮播
                                if (entry.imageUrl.size() > 0) {
                                    // Only a non-empty image list is passed on, because
                                    // setProductimgs reads the first and last entries.
                                    setProductimgs(entry.imageUrl);
                                }
                                //标题
                                product_details_title.setText(entry.productName);
                                //价格
                                if (entry.minPrice == entry.maxPrice) {
                                    // Equal min and max show a single price, e.g. "USD 2.00";
                                    // otherwise a range such as "USD 1.00 - USD 2.00" built from
                                    // the display strings showMinPrice and showMaxPrice.
                                    product_detail_price.setText(entry.currency + " " + entry.showMaxPrice);
                                } else {
                                    product_detail_price.setText(entry.currency + " " + entry.showMinPrice + " - " + entry.currency + " " + entry.showMaxPrice);
                                }

                                // VIP users see the VIP price or range; everyone else sees a
                                // masked placeholder with the currency.
                                if (entry.isVip == 1) {
                                    if (entry.minPrice == entry.maxPrice) {
                                        product_detail_price_vip.setText(entry.currency + " " + entry.vipMinPrice);
                                    } else {
                                        product_detail_price_vip.setText(entry.currency + " " + entry.vipMinPrice + " - " + entry.currency + " " + entry.vipMaxPrice);
                                    }
                                } else {
                                    product_detail_price_vip.setText(entry.currency + " xx,xx-" + entry.currency + " xx.xx");
                                }
                                // An old price of 0 leaves the struck-through field blank instead
                                // of showing "USD 0.0".
                                if (entry.oldPrice == 0) {
                                    product_detail_old_price.setText("");
                                } else {
                                    product_detail_old_price.setText(entry.currency + " " + entry.oldPrice);
                                }

                                //动态添加阶梯价格
                                addStepPrice(getString(R.string.min_order) + " " + entry.minNum + entry.unit, entry.currency + entry.maxPrice);
                                // The first row pairs the min-order label, minNum and unit with
                                // the currency joined directly to maxPrice. Tier rows are added
                                // only when there are at least two tiers: a tier with maxNum 0 is
                                // open-ended, so tiers 1-9, 10-49 and 50-0 in "pcs" give "1-9
                                // pcs", "10-49 pcs" and ">50 pcs".
                                if (entry.productPriceList.size() > 1) {
                                    for (BachPrice bachPrice : entry.productPriceList) {
                                        if (bachPrice.maxNum != 0) {
                                            addStepPrice(bachPrice.minNum + "-" + bachPrice.maxNum + " " + entry.unit, entry.currency + " " + bachPrice.showPrice);
                                        } else {
                                            addStepPrice(">" + bachPrice.minNum + " " + entry.unit, entry.currency + " " + bachPrice.showPrice);
                                        }
                                    }
                                }

                                // At most the first two related products are shown, each in its
                                // own fixed slot of the layout; extra entries are skipped by the
                                // break.
                                for (int i = 0; i < entry.shopProductModelList.size(); i++) {
                                    if (i >= 2)
                                        break;
                                    switch (i) {
                                        case 0:
                                            addProductView(entry.shopProductModelList.get(i), R.id.product_detail_like_p_1);
                                            break;
                                        case 1:
                                            addProductView(entry.shopProductModelList.get(i), R.id.product_detail_like_p_2);
                                            break;
                                    }
                                }

                                //库存
                                TextView product_detail_stock = (TextView) findViewById(R.id.product_detail_stock);
                                // The stock label is looked up here rather than in initView and
                                // shows the raw stock number after the label.
                                product_detail_stock.setText(getString(R.string.stock)+": "+ entry.stock);

                                product_detail_vat.setVisibility(View.GONE);//隐藏税券
                                //公司名称
                                if (TextUtils.isEmpty(entry.hall.hallLog)) {
                                    // Without a hall logo url a built-in logo is chosen by hall
                                    // type 0, 1 or 2; any other type leaves the image view as the
                                    // layout set it.
                                    if(entry.hall.hallType == 0){
                                        product_detail_com_ico.setImageResource(R.drawable.ic_ifs_logo);
                                    }else if(entry.hall.hallType == 1){
                                        product_detail_com_ico.setImageResource(R.drawable.ic_poc_logo);
                                    }else if(entry.hall.hallType == 2){
                                        product_detail_com_ico.setImageResource(R.drawable.ic_voc_logo);
                                    }
                                } else {
                                    imageLoader.displayImage(
                                            entry.hall.hallLog,
                                            product_detail_com_ico);
                                }
                                // A missing brand logo leaves the brand image untouched instead of
                                // asking the loader for an empty url.
                                if (!TextUtils.isEmpty(entry.brandLogo))
                                    imageLoader.displayImage(entry.brandLogo, product_detail_logo);
                                product_detail_comname.setText(entry.hall.hallName);
                                //详细
                                if(!TextUtils.isEmpty(entry.productdesc)&&!entry.productdesc.equals("null"))
                                    product_detail_det_web.loadDataWithBaseURL(null, getHtmlData(entry.productdesc), "text/html", "UTF-8", null);
                                //收藏
                                if (entry.isCollect == 1) {
                                    // The heart icon mirrors isCollect, and setColl later keeps
                                    // both in step.
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_on);
                                } else {
                                    product_detail_coll_img.setImageResource(R.drawable.icon_love_off);
                                }
                                // A product that cannot be bought directly turns the main button
                                // into chat-now and hides both cart entry points; otherwise the
                                // main button reads buy-now and the cart icon shows.
                                if (entry.isEnableBuyNow == 0) {
                                    product_detail_remind.setText(getString(R.string.chat_now));
                                    product_detail_addshopcar.setVisibility(View.GONE);
                                    shopCarImg.setVisibility(View.GONE);
                                } else {
                                    product_detail_remind.setText(getString(R.string.product_detail_buy_now));
                                    shopCarImg.setVisibility(View.VISIBLE);
                                }
                                // The stock check runs after the buy-now check so its text and
                                // disabled states override it. With no stock, isArrivalWarn 2
                                // offers a reminder, and any other value shows the reminder as
                                // already set and disables the button.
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

                                // A hall id of 0 hides the company row, so its click branch never
                                // opens HallDetailActivity with that id.
                                if (entry.hall.hallID == 0) {
                                    product_detail_cominfo.setVisibility(View.GONE);
                                }

                                // The spec row and its divider are shown only when spec options
                                // exist.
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

                                // The logo field is a comma-separated list of image urls, so "a,b"
                                // gives the grid two entries; the section is hidden when the field
                                // is null or empty.
                                if(!StringHelper.isNullOrEmpty(entry.productAuthorLogo)){

                                    String[] arry = {};
                                    if(!StringHelper.isNullOrEmpty(entry.productAuthorLogo)){
                                        arry = entry.productAuthorLogo.split(",");
                                    }
                                    DragGridShowViewAdapter rzAdapter = new DragGridShowViewAdapter
                                            (context, Arrays.asList(arry));
                                    product_detail_rz.setAdapter(rzAdapter);
                                    product_detail_rz_layout.setVisibility(View.VISIBLE);
                                } else {
                                    product_detail_rz_layout.setVisibility(View.GONE);
                                }

                                // disPlayStatus values 1 to 4 each select their own label, and any
                                // other value hides the label.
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
                            showToast(entityResponseData.state.message);
                            ProductDetailActivity.this.finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("pdt", "throwable :" + throwable.getMessage());
                        hideProgressDialog();
                    }
                });
        // Registered so that onDestroy cancels the request if the screen closes before it answers.
        mCompositeSub.add(subscription);

        // A logged-out user has no cart, so the red point is hidden without a request.
        if (getLoginInfo() == null) {
            shopCarRedPoint.setVisibility(View.GONE);
        } else {
            Subscription sub = galriTraService.GetIsExsitInTrolley(getLoginInfo().userID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Boolean>>() {
                        @Override
                        public void call(ResponseData<Boolean> data) {
                            // The point is visible only when the server reports that the cart has
                            // items; a failed request leaves it as the layout set it.
                            shopCarRedPoint.setVisibility(data.data
                                    ? View.VISIBLE : View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            mCompositeSub.add(sub);
        }
    }


    /**
     * Sends "1" to collect or "0" to cancel. Only code 0 with data true changes the icon, the
     * toast and entry.isCollect, to 1 or 2; any other answer leaves all three unchanged. It reads
     * entry, so it relies on the click branch having checked it.
     */
    private void setColl(final String onORoff) {
        showProgressDialog(getString(R.string.footer_loading_text));
        Subscription subscription = galriTraService.SetCollectProduct(getLoginInfo().userID, HallProductID, onORoff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Boolean>>() {
                    @Override
                    public void call(ResponseData<Boolean> booleanResponseData) {
                        hideProgressDialog();
                        if (booleanResponseData.state.code == 0) {
                            if (booleanResponseData.data == true) {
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
     * Registers an arrival reminder for this product; on success the button shows the reminder as
     * set and is disabled so it cannot be sent twice, otherwise the server message is shown.
     */
    private void setRemind() {
        showProgressDialog(getString(R.string.footer_loading_text));
        Subscription subscription = galriTraService.SetArrivalreminder(getLoginInfo().userID, HallProductID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> booleanResponseData) {
                        hideProgressDialog();
                        if (booleanResponseData.state.code == 0) {
                            product_detail_remind.setText(getString(R.string.product_remind_ok));
                            product_detail_remind.setEnabled(false);
                        } else {
                            showToast(booleanResponseData.state.message);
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
     * Tapping a carousel image opens the full-screen image browser, but only while the pager is in
     * cycle mode, which setProductimgs turns on.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(String imageURL, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                GalritraCenter.getInstance().helper
                        .toBrowseSmoothImageActivity(context, imageURL, imageView);
            }
        }
    };

    /**
     * The subscriptions are cancelled before the base teardown so no callback runs against a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mCompositeSub != null) {
            mCompositeSub.unsubscribe();
        }

        super.onDestroy();
    }

    private void initProductChat() {
        RestAPI.getInstance().galriTraService()
                .SetProductChat(entry.hallProductID + "", getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ProductChat>>() {
                    @Override
                    public void call(ResponseData<ProductChat> data) {
                        if (data.state.code == 0) {
                            ProductChat pchat = data.data;
                            String rooomId = pchat.rooomId;
                            SQLiteDatabase db = DBHelper
                                    .getInstance(context)
                                    .getWritableDatabase();
                            if (pchat.isNew) {
                                Intent intent = new Intent("com.galritra.invite_mADD_dfROsOM_dfsdNdfsf_event");
                                intent.putExtra("roomId", rooomId);
                                List<String> uids = new ArrayList<String>();
                                uids.add(pchat.buyerId);
                                uids.add(pchat.salerId);
                                uids.add(pchat.helperId);
                                intent.putExtra("uids", (Serializable) uids);

                                StringsApp.getInstance().sendBroadcast(intent);

                                RoomTable roomTable = new RoomTable(db);
                                roomTable.insert(rooomId, 0);
                            }

                            RoomUserTable roomUserTable = new RoomUserTable(db);
                            roomUserTable.insert(rooomId, pchat.buyerId, "");
                            roomUserTable.insert(rooomId, pchat.salerId, "");
                            roomUserTable.insert(rooomId, pchat.helperId, "");

                            Intent chatIntent = new Intent(context,
                                    ChatMainActivity.class);
                            chatIntent.putExtra("isRoom", 1);
                            chatIntent.putExtra("isOwner", 1);
                            chatIntent.putExtra("room", rooomId);
                            context.startActivity(chatIntent);
                        } else {
                            showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 动态添加阶梯价格
     *
     * @param min
     * @param upPrice
     */
    private void addStepPrice(String min, String upPrice) {
        // Each call inflates one row without a parent and appends it to the price layout, so rows
        // appear in call order.
        View view = LayoutInflater.from(context).inflate(R.layout.product_details_step_price_item, null);
        TextView textView_1 = (TextView) view.findViewById(R.id.product_detail_step_price_t_1);
        TextView textView_2 = (TextView) view.findViewById(R.id.product_detail_step_price_t_2);
        textView_1.setText(min);
        textView_2.setText(upPrice);
        priceLayout.addView(view);
    }

    /**
     * 动态添加店家其他商品
     *
     * @param item
     */
    private void addProductView(final Product item, int vid) {
        // vid is a slot view that already exists in the layout; it is made visible and wrapped in
        // a BaseViewHolder to look up its child views.
        View view = findViewById(vid);
        view.setVisibility(View.VISIBLE);
        final BaseViewHolder holder = new BaseViewHolder(view);
        //图片
        SquareCenterImageView imageView = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        //名称
        TextView tv_product_name = (TextView) holder.getView(R.id.tv_product_name);
        //销售状态
        TextView stockStatus = (TextView) holder.getView(R.id.tv_stock_status);
        //vat价格
        TextView tv_new_product_price = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = (TextView) holder.getView(R.id.tv_old_product_price);
        GalritraCenter.getInstance().helper
                .setOconnectDefaultImage(item.productImg,
                        imageView,
                        ImageLoader.getInstance(),
                        ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

        tv_product_name.setText(item.name);
        if (item.stock > 0) {
            stockStatus.setText(R.string.on_sale);
        } else {
            stockStatus.setText(R.string.stock);
        }

        // A non-zero tax percentage is appended to the price text and, from its start to the end,
        // drawn grey at 12sp; indexOf locates where that suffix starts in the joined text.
        if (!TextUtils.isEmpty(item.pricePercent) && !TextUtils.equals("0.00%", item.pricePercent)) {
            String pricePercent = holder.getConvertView().getContext().getString(R.string.vat_price, item.pricePercent);
            String showPrice = String.format(Locale.getDefault(), "%s %s %s", item.currency, item.showMaxPrice, pricePercent);
            SpannableString span = new SpannableString(showPrice);
            span.setSpan(
                    new ForegroundColorSpan(0xFF999999),
                    showPrice.indexOf(pricePercent),
                    showPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(
                    new AbsoluteSizeSpan(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                    12,
                                    holder.getConvertView().getResources().getDisplayMetrics())),
                    showPrice.indexOf(pricePercent),
                    showPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_new_product_price.setText(span);
        } else {
            // Without a tax percentage the text reads like "USD 9.90/pcs", and everything from the
            // slash on is drawn grey.
            String showPrice = String.format(Locale.getDefault(), "%s %s/%s", item.currency, item.showMaxPrice, item.unit);
            SpannableString framePrice = new SpannableString(showPrice);
            framePrice.setSpan(
                    new ForegroundColorSpan(0xFF999999),
                    showPrice.indexOf("/"),
                    showPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_new_product_price.setText(framePrice);
        }

        tv_old_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The old price is always shown with two decimals, so 12.5 becomes "12.50", struck
        // through.
        tv_old_product_price.setText(String.format(Locale.getDefault(), "%s %s",
                item.currency,
                new DecimalFormat("0.00").format(item.oldPrice)));

        // Tapping a related product opens a new detail screen for it, passing only its id under
        // "productID".
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productID", "" + item.id);
                startActivity(intent);
            }
        });
    }

    /**
     * address and shipping are filled in by geDafultAddress, getDafultShipping and
     * onActivityResult; chatNow and the spec dialog read them.
     */
    private Address address;
    private Shipping shipping;
    /**
     * Fetches the user's address list and takes each address flagged as default, passing it to the
     * open dialog and starting a shipping lookup. If several are flagged, each one starts a lookup
     * and the last one stays in the field. Inside the callback the parameter named entry is the
     * response, not the product field.
     */
    private void geDafultAddress() {
        if (getLoginInfo() == null)
            return;
        galriTraService.getShippingAddressList(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Address>>>() {
                    @Override
                    public void call(ResponseData<List<Address>> entry) {
                        hideProgressDialog();
                        if (entry != null) {
                            for (Address address1 : entry.data) {
                                if (address1.isDefault) {
                                    address = address1;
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

    /**
     * Reads entry.currency, so it returns early until entry is loaded; getData calls it then. The first shipping
     * option returned becomes the current one, and an empty list keeps the previous one.
     */
    private void getDafultShipping(final Address address) {
        // Needs both a login and a loaded product; when entry is still null the call is dropped,
        // and getData repeats it once the product arrives.
        if (getLoginInfo() == null || entry == null)
            return;
        RestAPI.getInstance().galriTraService()
                .getShippingByAddressID(GalriTraCommon.getUserId(this), address.addressId, entry.currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> data) {
                        // Only a non-empty list replaces the current shipping; the dialog is
                        // updated only if one has been created.
                        if (data.data.size() > 0) {
                            shipping = data.data.get(0);
                            if (propDialog != null) {
                                propDialog.setShipping(address, shipping);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StringsApp.getInstance().showToast(e.getMessage());
                    }
                });
    }

    /**
     * Sums the quantities of all chosen spec lines and rejects the request when the total is below
     * the product minimum, e.g. minNum 10 with lines of 4 and 5 gives 9 and a toast. Each line is
     * sent as {"StockSpuID": id, "Count": n} in one JSON array.
     */
    private void addCar(final List<ProductDetail.SpecPriceEntity> relations) {
        if(getLoginInfo() == null)
            return;
        int count = 0;
        for (ProductDetail.SpecPriceEntity specPriceEntity : relations) {
            count += specPriceEntity.count;
        }
        if(count < entry.minNum) {
            showToast(R.string.least_a_quantity);
            return;
        }
        String jsonValue = "";
        try {
            JSONArray jArray = new JSONArray();
            JSONObject jobj;
            for(ProductDetail.SpecPriceEntity specPrice : relations) {
                jobj = new JSONObject();
                jobj.put("StockSpuID", specPrice.id);
                jobj.put("Count", specPrice.count);
                jArray.put(jobj);
            }
            jsonValue = jArray.toString();
        } catch (Exception e) {
        }

        RestAPI.getInstance().galriTraService()
                .AddSpuTrolley(entry.hallProductID+"",
                        GalriTraCommon.getUserId(this),
                        jsonValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> data) {
                        if (data.state.code == 0) {
                            // The badge shows the number of spec lines just added, not the total
                            // quantity, e.g. two lines of 5 each show "2".
                            shopCarCount.setText("" + relations.size());
                            shopCarCount.setVisibility(View.VISIBLE);

                            showToast(R.string.success);
                        } else {
                            showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StringsApp.getInstance().showToast(e.getMessage());
                    }
                });
    }

    /**
     * Builds the same JSON array as addCar plus each line's hoped price under "HopePrice", then
     * creates a negotiation order. It reads shipping.id and address.addressId, so both must have
     * been loaded first. On success it opens the user's order list.
     */
    private void chatNow(final List<ProductDetail.SpecPriceEntity> relations) {
        String jsonValue = "";
        try {
            JSONArray jArray = new JSONArray();
            JSONObject jobj;
            for(ProductDetail.SpecPriceEntity specPrice : relations) {
                jobj = new JSONObject();
                jobj.put("StockSpuID", specPrice.id);
                jobj.put("Count", specPrice.count);
                jobj.put("HopePrice", specPrice.expPrice);
                jArray.put(jobj);
            }
            jsonValue = jArray.toString();
        } catch (Exception e) {
        }
        RestAPI.getInstance().galriTraService()
                .ChatNowCreateOrder(entry.hallProductID + "",
                        shipping.id + "",
                        address.addressId,
                        GalriTraCommon.getUserId(this),
                        jsonValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> data) {
                        if (data.state.code == 0) {
                            startActivity(new Intent(
                                    context,
                                    OrdersMineActivity.class));
                        } else {
                            showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StringsApp.getInstance().showToast(e.getMessage());
                    }
                });
    }

    /**
     * Turns each chosen spec line into a Product for the order screen, all filed under the
     * product's hall id, and totals their quantities against minNum. It then asks the server to
     * verify settlement for the user before opening OrderConfirmActivity with the multimap under
     * "data" and type 0.
     */
    private void toDealOrder(List<ProductDetail.SpecPriceEntity> relations) {
        final ArrayListMultimap<Integer, Product>
                products = ArrayListMultimap.create();
        int count = 0;
        for (ProductDetail.SpecPriceEntity specPriceEntity : relations) {
            Product product = new Product();
            product.id = entry.hallProductID;
            // storeID carries the spec's stock id, while id stays the hall product id shared by
            // all lines.
            product.storeID = specPriceEntity.id;
            product.count = specPriceEntity.count;
            count += specPriceEntity.count;
            product.currency = entry.currency;
            product.hallName = entry.hall.hallName;
            product.unit = entry.unit;
            product.currencyName = entry.currencyName;
            product.bachPrice = specPriceEntity.productPriceList;
            product.name = entry.productName;
            // The first product image, if any, becomes the line's thumbnail; an empty list leaves
            // it null.
            product.productImg = entry.imageUrl == null || entry.imageUrl.isEmpty()
                    ? null : entry.imageUrl.get(0);
            product.minNum = entry.minNum;
            product.minPrice = (float) entry.minPrice;
            product.maxPrice = (float) entry.maxPrice;
            product.stock = Long.valueOf(specPriceEntity.stock);
            products.put(entry.hallID, product);
        }
        // Same minimum rule as addCar: the summed quantity of all lines must reach minNum before
        // any request is made.
        if(count < entry.minNum) {
            showToast(R.string.least_a_quantity);
            return;
        }
        if (products.size() == 0) {
            return;
        }
        String carID = "";
        // Joins the carID of every item with commas and then drops the trailing one, so "a,b,"
        // becomes "a,b". A product ordered directly is not in the cart and has no carID, so it
        // adds nothing.
        for(int hall : products.keySet()) {
            for(Product product : products.get(hall)){
                if(!TextUtils.isEmpty(product.carID)) {
                    carID += product.carID + ",";
                }
            }
        }
        if(carID.length() > 0) {
            carID = carID.substring(0, carID.length() - 1);
        }
        RestAPI.getInstance().galriTraService()
                .SettlementVerification(getLoginInfo().userID+"", carID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> data) {
                        if (data.state.code == 0) {
                            Intent intent = new Intent(context, OrderConfirmActivity.class);
                            // ArrayListMultimap is Serializable, so the whole map, grouped by
                            // hall, travels in the intent.
                            intent.putExtra("data", products)
                                    .putExtra("type", 0);
                            context.startActivity(intent);
                        } else {
                            showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Only results returned with RESULT_OK are read; code 1000 carries a newly chosen address and
     * code 1002 an order confirm item holding the chosen shipping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // A new address is pushed to the open dialog and triggers a fresh shipping
                    // lookup, since shipping depends on the address.
                    address = (Address)data.getSerializableExtra("address");
                    if (propDialog != null) {
                        propDialog.setAddress(address);
                    }
                    getDafultShipping(address);
                    break;
                case 1002:
                    OrderConfirmDataItem dataItem = (OrderConfirmDataItem)data.getSerializableExtra("order_confirm_data_item");
                    // The chosen shipping replaces the current one and is shown in the dialog
                    // together with the current address.
                    shipping = dataItem.shipping;
                    if (propDialog != null) {
                        propDialog.setShipping(address, shipping);
                    }
                    break;
            }
        }
    }
}
