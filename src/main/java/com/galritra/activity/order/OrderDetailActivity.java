/*
 * Shows one order, identified by the "order_id" intent extra, and offers the actions that fit its
 * current status. onCreate reads the id and subscribes to the app-wide RxBus, so an "orderList"
 * event reloads the page. onStart hides the optional rows and buttons, then calls refresh. refresh
 * requests the order, fills the views, picks an icon and up to three buttons from the tens digit
 * of the status code, and runs a countdown when the logged-in user is the supplier. Button
 * handlers open other screens or make network calls that post "orderList" on success, which
 * reloads the page. mOrder holds the last loaded order and is read by the click handlers.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.exhibition.TrendsEditActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.AddPhotoView;
import com.galritra.order.Order;
import com.galritra.order.OrderStatus;
import com.galritra.order.ProductAdapter;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.BitmapHelper;
import com.galritra.util.RxBus;
import com.galritra.util.ScreenUtils;
import com.galritra.widget.MyListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailActivity extends GalritraBaseSwipeActivity implements View.OnClickListener{

    /**
     * Order id from the launching intent. It is passed to the detail, voucher, receipt, push and
     * delete requests and is encoded into the pick-up QR code.
     */
    private String mOrderId;

    private TextView tv_order_status_name;
    private TextView tv_primary_order_status_name;
    private TextView tv_order_status_msg;
    private LinearLayout ll_order_delivery_address;
    private TextView tv_consignee_name;
    private TextView tv_consignee_mobile;
    private TextView tv_consignee_address;
    private TextView tv_deliver_store;
    private TextView tv_shipping_no;
    private LinearLayout ll_order_remark;
    private TextView tv_order_remark;
    private TextView tv_payment_method;
    private TextView tv_product_price;
    private TextView tv_gift_card_amount;
    private TextView tv_freight;
    private TextView tv_order_price;
    private TextView tv_contact;
    private TextView tv_order_number;
    private TextView tv_order_time;
    /**
     * Declared as a LinearLayout. Tapping it opens CompInfoActivity for the order's userId.
     */
    private LinearLayout rl_opposite;
    private TextView tv_hall_name;
    private MyListView lv_products;
    private TextView tv_order_type;
    private ImageView iv_order_status;
    
    /**
     * Action bar holding the three buttons below. refresh shows it only when at least one of those
     * buttons is visible.
     */
    private LinearLayout ll_order_action;
    /**
     * Slot buttons are reused by the show* helpers. Each helper makes its button visible, sets its
     * text and replaces its listener. Only onStart hides them again.
     */
    private Button btn_order_action_primary;
    private Button btn_order_action_secondary;
    private Button btn_order_action_tertiary;
    
    /**
     * Latest successfully loaded order. It stays null until the first load succeeds. The click
     * handlers and the countdown dereference it.
     */
    private Order mOrder;
    private View v_divider_trial_trends;
    private RelativeLayout rl_trial_trends;
    private TextView tv_trial_trends;
    private TextView tv_trial_trends_msg;
    /**
     * Logged-in user id, read once in onCreate. confirmReceipt and sendPushMessage send it as the
     * caller.
     */
    private String mMyUserId;

    private LinearLayout ll_attachment;
    private TextView tv_attachment_switch;
    /**
     * Attachment grid, put in display mode in initVoid. It is filled only for orders whose status
     * is in the 40s.
     */
    private AddPhotoView gv_attachments;

    private LinearLayout ll_transactions_status;
    private TextView tv_transactions_status;

    private LinearLayout ll_pick_up_qr_code;
    private ImageView iv_pick_up_qr_code;

    private LinearLayout ll_thawing_time;
    private TextView tv_thawing_time;

    /**
     * Holds the bus subscriber and the bus connection. Both live until onDestroy, so an
     * "orderList" event also reloads while the activity is stopped.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * The in-flight detail request. refresh cancels it before starting a new one, so two
     * overlapping loads cannot both write the views.
     */
    private Subscription mSubscription;
    /**
     * Builder and Formatter are created lazily by stringForTime and reused on every countdown
     * tick. The builder is emptied before each use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else, because refresh, which onStart triggers after onCreate, needs
        // it.
        mOrderId = getIntent().getStringExtra("order_id");
        setNavigationTitle(R.string.order_details);

        mMyUserId = GalriTraCommon.getUserId(this);

        mSubscriptions = new CompositeSubscription();
        // publish() makes the bus stream connectable: nothing is delivered until connect() is
        // called below.
        ConnectableObservable<Object> events = RxBus.getDefault().toObservable().publish();

        // The subscriber is attached before connect, so no event is missed between the two calls.
        // Only the exact string "orderList" triggers a reload; every other event is ignored.
        mSubscriptions.add(events.subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if ("orderList".equals(event)) {
                    refresh();
                }
            }
        }));

        // connect() returns the subscription that links to the bus. Adding it here lets onDestroy
        // cut both the subscriber and the connection with one call.
        mSubscriptions.add(events.connect());
    }

    @Override
    protected void onDestroy() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // refresh and the show* helpers only ever make these views visible; refresh never hides
        // them. Resetting them before each onStart load clears what a previous status showed.
        // Reloads started from the bus event do not pass through this reset.
        tv_order_status_msg.setVisibility(View.GONE);
        ll_order_remark.setVisibility(View.GONE);
        ll_pick_up_qr_code.setVisibility(View.GONE);
        btn_order_action_primary.setVisibility(View.GONE);
        btn_order_action_secondary.setVisibility(View.GONE);
        btn_order_action_tertiary.setVisibility(View.GONE);

        refresh();
    }

    /**
     * Loads the order and rebuilds the page from it. The progress dialog is hidden on every exit:
     * after a failure code, at the end of a success, and after an error.
     */
    private void refresh() {
        // Drops a previous request still in flight, so its late result cannot overwrite this one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = RestAPI.getInstance().galriTraService().getOrderDetail(mOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Order>>() {
                    @Override
                    public void call(ResponseData<Order> response) {
                        // On a failure code, the server message is toasted and mOrder and the
                        // views keep what the previous load set.
                        if (response.state.code != 0) {// code != 0 状态失败
                            StringsApp.getInstance().showToast(response.state.message);
                            hideProgressDialog();
                            return;
                        }

                        mOrder = response.data;
                        tv_order_status_name.setText(mOrder.orderStatusName);
                        tv_primary_order_status_name.setText(mOrder.primaryOrderStatusName);
                        int orderStatusIcon;
                        // Statuses are grouped by their tens digit. For example, 23 / 10 = 2 gives
                        // the quoted icon. Any code below 10 or from 70 up gives a resource id of
                        // 0.
                        switch (mOrder.orderStatus / 10) {
                            case 1:
                                orderStatusIcon = R.drawable.ic_order_status_replied;
                                break;
                            case 2:
                                orderStatusIcon = R.drawable.ic_order_status_quoted;
                                break;
                            case 3:
                                orderStatusIcon = R.drawable.ic_order_status_paid;
                                break;
                            case 4:
                                orderStatusIcon = R.drawable.ic_order_status_delivered;
                                break;
                            case 5:
                            case 6:
                                orderStatusIcon = R.drawable.ic_order_status_finished;
                                break;
                            default:
                                orderStatusIcon = 0;
                                break;
                        }
                        ImageLoader.getInstance().displayImage("drawable://" + orderStatusIcon, iv_order_status);

                        // Mode 2 is treated as pick-up: the counter label and takeAddress replace
                        // the consignee. In status 30s and 40s the same mode shows the QR code
                        // instead of a button.
                        if (mOrder.deliveryMode == 2) {
                            tv_consignee_name.setText(R.string.pick_up_counter_colon);
                            tv_consignee_mobile.setText(null);
                            tv_consignee_address.setText(mOrder.takeAddress);
                        } else if (mOrder.address != null) {
                            tv_consignee_name.setText(mOrder.address.consignee);
                            tv_consignee_mobile.setText(mOrder.address.mobile);
                            tv_consignee_address.setText(mOrder.address.detailAddress);
                        }
                        tv_deliver_store.setText(mOrder.storeName);
                        tv_shipping_no.setText(mOrder.shippingNo);

                        // The remark row is shown when the remark is non-empty. Hiding it is left
                        // to onStart.
                        if(!TextUtils.isEmpty(mOrder.remark)) {
                            ll_order_remark.setVisibility(View.VISIBLE);
                            tv_order_remark.setText(mOrder.remark);
                        }
                        tv_payment_method.setText(mOrder.payTypeName);
                        tv_hall_name.setText(mOrder.supplierName);
                        // A new adapter is built on each load from the order's product list.
                        lv_products.setAdapter(new ProductAdapter(mOrder.products));// 货品
                        // The tapped row's Product id is sent as a string under "productID".
                        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击货品到查看货品详情
                            /**
                             * 点击货品到查看货品
                             */
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                startActivity(
                                        new Intent(parent.getContext(), ProductDetailActivity.class)
                                                .putExtra(
                                                        "productID",
                                                        String.valueOf(((Product) parent.getItemAtPosition(position)).id)
                                                )
                                );
                            }
                        });
                        tv_contact.setText(R.string.contact_seller);
                        // The "0.00" pattern always gives two decimals. For example, 12.5 becomes
                        // "12.50". Every amount below is shown as "<currency> <amount>".
                        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                        // orderAmount is parsed directly, without the numeric test applied to
                        // freight and totalPrice.
                        tv_product_price.setText(
                                String.format(
                                        Locale.getDefault(),
                                        "%s %s",
                                        mOrder.currency,
                                        df.format(Double.parseDouble(mOrder.orderAmount))
                                )
                        );
                        // The test is made on freight itself. When freight is non-empty and all
                        // digits or contains a '.', freight is parsed and given two decimals, so
                        // "5" shows "5.00". Otherwise freight is shown as it came.
                        if (!TextUtils.isEmpty(mOrder.freight) && (TextUtils.isDigitsOnly(mOrder.freight) || mOrder.freight.contains("."))) {
                            tv_freight.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            "%s %s",
                                            mOrder.currency,
                                            df.format(Double.parseDouble(mOrder.freight))
                                    )
                            );
                        } else {
                            tv_freight.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            "%s %s",
                                            mOrder.currency,
                                            mOrder.freight
                                    )
                            );
                        }

                        // giftCardAmount is a number on the order, so it is formatted without
                        // parsing.
                        tv_gift_card_amount.setText(
                                String.format(
                                        Locale.getDefault(),
                                        "%s %s",
                                        mOrder.currency,
                                        df.format(mOrder.giftCardAmount)
                                )
                        );

                        // Same numeric test as freight, without the empty check. For example, "12"
                        // is shown as "12.00", while "free" has neither only digits nor a '.', so
                        // it is shown as it came.
                        if (TextUtils.isDigitsOnly(mOrder.totalPrice) || mOrder.totalPrice.contains(".")) {
                            tv_order_price.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            "%s %s",
                                            mOrder.currency,
                                            df.format(Double.parseDouble(mOrder.totalPrice)))
                            );
                        } else {
                            tv_order_price.setText(String.format(Locale.getDefault(), "%s %s", mOrder.currency, mOrder.totalPrice));
                        }
                        tv_order_number.setText(mOrder.orderNumber);
                        tv_order_time.setText(mOrder.createTime);
                        tv_order_type.setText(R.string.buy_now_order);

                        // Both ids are compared as strings, so a numeric supplierId matches the
                        // login userID text. The transaction row appears only when the viewer is
                        // the supplier.
                        if (TextUtils.equals(String.valueOf(mOrder.supplierId), getLoginInfo().userID)) {
                            ll_transactions_status.setVisibility(View.VISIBLE);
                            // thawStatus 0 shows the frozen label and a live countdown. thawStatus
                            // 1 shows the available label. Any other value leaves both rows as the
                            // earlier lines set them.
                            if (mOrder.thawStatus == 0) {
                                tv_transactions_status.setText(R.string.frozen);
                                ll_thawing_time.setVisibility(View.VISIBLE);

                                // A reload replaces the running countdown, so two timers never
                                // write the same view.
                                if (mSubscriptionCount != null) {
                                    mSubscriptionCount.unsubscribe();
                                }
                                // combineLatest pairs the fixed start value with each interval
                                // tick, so the first value arrives after one second. For example,
                                // a start of 90 shows 90, then 89, and so on. The interval ticks
                                // off the main thread, which is why observeOn is needed before
                                // setText.
                                mSubscriptionCount = Observable
                                        .combineLatest(
                                                Observable.just(mOrder.thawTimeSeconds),
                                                Observable.interval(1L, TimeUnit.SECONDS),
                                                new Func2<Long, Long, Long>() {
                                                    @Override
                                                    public Long call(Long countdown, Long interval) {
                                                        // Negative results are clamped to 0. The timer keeps
                                                        // emitting 0 until it is unsubscribed.
                                                        Long time = countdown - interval;
                                                        return time >= 0 ? time : 0L;
                                                    }
                                                }
                                        )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                                       @Override
                                                       public void call(Long value) {
                                                           // Stores the remaining time in mOrder. The count
                                                           // itself keeps using the start value captured by
                                                           // just().
                                                           mOrder.thawTimeSeconds = value;
                                                           // Seconds are converted to milliseconds because
                                                           // stringForTime takes milliseconds and divides them
                                                           // back.
                                                           tv_thawing_time.setText(stringForTime(value * 1000));
                                                       }
                                                   },
                                                new Action1<Throwable>() {
                                                    // Timer errors are swallowed. The last shown time
                                                    // stays on screen.
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                    }
                                                }
                                        );
                            } else if (mOrder.thawStatus == 1) {
                                tv_transactions_status.setText(R.string.available);
                                ll_thawing_time.setVisibility(View.GONE);
                            }
                        } else {
                            ll_transactions_status.setVisibility(View.GONE);
                            ll_thawing_time.setVisibility(View.GONE);
                        }

                        // Chooses the buttons from the tens digit. Status 10s show buttons only
                        // for orderType 2. Status 20s split on payType: for payType 1 only the two
                        // voucher statuses get buttons. Status 30s and 40s show a QR code for
                        // pick-up, otherwise a single action. Status 50s post or view an
                        // evaluation. Status 60s offer delete.
                        switch (mOrder.orderStatus / 10) {// 判断订单状态
                            case 1:// 10多订单状态
                                if (mOrder.orderType == 2) {
                                    showRemindTheSeller(btn_order_action_primary);
                                    showCancelTheOrder(btn_order_action_secondary);
                                }
                                break;
                            case 2:
                                if (mOrder.payType == 1) {// 转账支付方式
                                    if (mOrder.orderStatus == OrderStatus.TO_UPLOAD_PAYMENT_VOUCHER) {
                                        showUploadPaymentVoucher(btn_order_action_primary);
                                        showOtherPayMethod(btn_order_action_secondary);
                                        showCancelTheOrder(btn_order_action_tertiary);
                                    } else if (mOrder.orderStatus == OrderStatus.TO_CHECK_PAYMENT_VOUCHER) {
                                        showReUploadPaymentVoucher(btn_order_action_primary);
                                        showViewPaymentVoucher(btn_order_action_secondary);
                                        showOtherPayMethod(btn_order_action_tertiary);
                                    }
                                } else {
                                    showPayTheOrder(btn_order_action_primary);
                                    showCancelTheOrder(btn_order_action_secondary);
                                }
                                break;
                            case 3:
                                if (mOrder.deliveryMode == 2) {
                                    showPickQrCode();
                                } else {
                                    showUrgeDelivery(btn_order_action_primary);
                                }
                                break;
                            case 4:
                                if (mOrder.deliveryMode == 2) {
                                    showPickQrCode();
                                } else {
                                    showConfirmReceipt(btn_order_action_primary);
                                }
                                break;
                            case 5:
                                if (mOrder.orderStatus == OrderStatus.TO_BE_EVALUATED) {
                                    showReviewTheOrder(btn_order_action_primary);
                                } else {
                                    showReviews(btn_order_action_primary);
                                }
                                break;
                            case 6:
                                showDeleteTheOrder(btn_order_action_primary);
                                break;
                        }

                        // The list is cleared before adding, so repeated loads do not duplicate
                        // attachments.
                        if (mOrder.orderStatus / 10 == 4) {
                            ll_attachment.setVisibility(View.VISIBLE);
                            gv_attachments.getPhotos().clear();
                            gv_attachments.addPhotos(mOrder.attachments);
                        } else {
                            ll_attachment.setVisibility(View.GONE);
                        }

                        // Computed from the buttons' visibility, so this must stay after the
                        // status switch that sets them.
                        ll_order_action.setVisibility(
                                (btn_order_action_primary.getVisibility() == View.VISIBLE || btn_order_action_secondary.getVisibility() == View.VISIBLE || btn_order_action_tertiary.getVisibility() == View.VISIBLE)
                                        ? View.VISIBLE : View.GONE
                        );

                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network errors only close the dialog. The page keeps the previous order.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Countdown subscription. refresh replaces it, and onStop cancels it together with the detail
     * request.
     */
    private Subscription mSubscriptionCount;
    @Override
    protected void onStop() {
        // Both are cancelled here. The onStart that follows a return to the page reloads and
        // restarts them.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mSubscriptionCount != null) {
            mSubscriptionCount.unsubscribe();
        }
        super.onStop();
    }

    @Override
    protected void initVoid() {
        tv_contact.setOnClickListener(this);
        rl_opposite.setOnClickListener(this);
        lv_products.setDivider(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.list_divider_color_gray, getTheme())));
        // A divider height of 1 gives a one-pixel line between product rows.
        lv_products.setDividerHeight(1);
        tv_trial_trends_msg.setOnClickListener(this);
        tv_attachment_switch.setOnClickListener(this);
        gv_attachments.setDisplayMode(true);
    }

    @Override
    protected void initView() {
        tv_order_status_name = (TextView) findViewById(R.id.tv_order_status_name);
        tv_primary_order_status_name = (TextView) findViewById(R.id.tv_primary_order_status_name);
        tv_order_status_msg = (TextView) findViewById(R.id.tv_order_status_msg);
        iv_order_status = (ImageView) findViewById(R.id.iv_order_status);

        ll_order_delivery_address = (LinearLayout) findViewById(R.id.ll_order_delivery_address);
        tv_consignee_name = (TextView) findViewById(R.id.tv_consignee_name);
        tv_consignee_mobile = (TextView) findViewById(R.id.tv_consignee_mobile);
        tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);

        tv_deliver_store = (TextView) findViewById(R.id.tv_deliver_store);
        tv_shipping_no = (TextView) findViewById(R.id.tv_shipping_no);

        ll_order_remark = (LinearLayout) findViewById(R.id.ll_order_remark);
        tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);

        tv_payment_method = (TextView) findViewById(R.id.tv_payment_method);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_gift_card_amount = (TextView) findViewById(R.id.tv_gift_card_amount);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        rl_opposite = (LinearLayout) findViewById(R.id.rl_opposite);
        tv_hall_name = (TextView) findViewById(R.id.tv_hall_name);
        lv_products = (MyListView) findViewById(R.id.lv_products);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        
        ll_order_action = (LinearLayout) findViewById(R.id.ll_order_action);
        btn_order_action_primary = (Button) findViewById(R.id.btn_order_action_primary);
        btn_order_action_secondary = (Button) findViewById(R.id.btn_order_action_secondary);
        btn_order_action_tertiary = (Button) findViewById(R.id.btn_order_action_tertiary);

        v_divider_trial_trends = findViewById(R.id.v_divider_trial_trends);
        rl_trial_trends = (RelativeLayout) findViewById(R.id.rl_trial_trends);
        tv_trial_trends = (TextView) findViewById(R.id.tv_trial_trends);
        tv_trial_trends_msg = (TextView) findViewById(R.id.tv_trial_trends_msg);

        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        tv_attachment_switch = (TextView) findViewById(R.id.tv_attachment_switch);
        gv_attachments = (AddPhotoView) findViewById(R.id.gv_attachments);

        ll_transactions_status = (LinearLayout) findViewById(R.id.ll_transactions_status);
        tv_transactions_status = (TextView) findViewById(R.id.tv_transactions_status);

        ll_thawing_time = (LinearLayout) findViewById(R.id.ll_thawing_time);
        tv_thawing_time = (TextView) findViewById(R.id.tv_thawing_time);

        ll_pick_up_qr_code = (LinearLayout) findViewById(R.id.ll_pick_up_qr_code);
        iv_pick_up_qr_code = (ImageView) findViewById(R.id.iv_pick_up_qr_code);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attachment_switch:
                // Toggles the attachment grid and flips the arrow icon to match the new state.
                if (gv_attachments.getVisibility() == View.VISIBLE) {
                    tv_attachment_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_order_attachment_arrow_down, 0);
                    gv_attachments.setVisibility(View.GONE);
                } else {
                    tv_attachment_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_order_attachment_arrow_up, 0);
                    gv_attachments.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_contact:
                // Chat is opened with the order's uid. The shop branch below uses userId instead.
                GalritraCenter.getInstance().helper.toChatWith(String.valueOf(mOrder.uid), this);
                break;

            case R.id.rl_opposite:// 前往对方店铺
                startActivity(
                        new Intent(this, CompInfoActivity.class)
                                .putExtra("userid", String.valueOf(mOrder.userId))
                );
                break;

            case R.id.tv_trial_trends_msg:
                // The editor opens only when the order's manualDynamicCount is 0. Otherwise the
                // tap does nothing.
                if (mOrder.manualDynamicCount == 0) {
                    startActivity(
                            new Intent(this, TrendsEditActivity.class)
                                    .putExtra("order_id", mOrder.id)
                    );
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 comes from both voucher buttons. The first path in "pathlist" is
        // uploaded as an image, and flatMap then saves the first returned URL as the voucher for
        // this order. No progress dialog is shown, and errors are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 上传图片拿到url
            RestAPI.getInstance().uploadFileService().uploadImage(
                    RequestBody.create(MediaType.parse("image/*"),
                            new File(data.getStringArrayListExtra("pathlist").get(0))))
                    .flatMap(new Func1<ResponseData<List<UploadResult>>, Observable<ResponseData<Object>>>() {
                        @Override
                        public Observable<ResponseData<Object>> call(ResponseData<List<UploadResult>> response) {
                            return RestAPI.getInstance().galriTraService().savePayVoucher(
                                    GalriTraCommon.getUserId(OrderDetailActivity.this),
                                    mOrderId,
                                    response.data.get(0).url
                            );
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> result) {
                            if (result.state.code != 0) {// code != 0 状态失败
                                StringsApp.getInstance().showToast(result.state.message);
                            } else {
                                StringsApp.getInstance().showToast(R.string.uploaded);
                                // Posting "orderList" reaches this activity's own bus subscriber,
                                // which reloads the page with the new voucher status.
                                RxBus.getDefault().send("orderList");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPickQrCode() {
        // The QR text combines the login user id, the order id and the order's hallId, drawn at
        // 100dp converted to pixels. If building the bitmap throws, the trace is printed and the
        // image view is left unchanged.
        ll_pick_up_qr_code.setVisibility(View.VISIBLE);
        try {
            iv_pick_up_qr_code.setImageBitmap(
                    BitmapHelper.createQRCodeBitmap(
                            "https://api.shop.example/order/complete?userid="
                                    + getLoginInfo().userID
                                    + "&orderid="
                                    + mOrderId
                                    + "&shopid="
                                    + mOrder.hallId,
                            ScreenUtils.dip2px(100F)
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPayTheOrder(Button button) {
        // Like every show* helper, this makes the slot visible, sets its label and replaces its
        // listener. Any helper can therefore fill any of the three slots.
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.payTheOrder();
            }
        });
    }

    private void showCancelTheOrder(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.cancel_the_order);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancel screen with this order's id. The page reloads through onStart
                // when the user comes back.
                v.getContext().startActivity(
                        new Intent(v.getContext(), OrderCancelActivity.class).putExtra("order_id", mOrderId)
                );
            }
        });
    }

    private void showRemindTheSeller(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.remind_the_seller);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends push operation 0 to the order's userId through sendPushMessage.
                sendPushMessage(String.valueOf(mOrder.userId), 0);
            }
        });
    }

    private void showUploadPaymentVoucher(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.upload_payment_voucher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传转账图片
                Intent intent = new Intent(v.getContext(), GalleryMoreActivity.class);
                // Limits the picker to one image and asks for file paths back. Request code 1000
                // routes the result to onActivityResult.
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intent.putExtra("flag", "returnpath");
                ((Activity) v.getContext()).startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Launches the same picker with the same request code as the upload button, so a re-upload
     * follows the identical save path.
     */
    private void showReUploadPaymentVoucher(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.re_upload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传转账图片
                Intent intent = new Intent(v.getContext(), GalleryMoreActivity.class);
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intent.putExtra("flag", "returnpath");
                ((Activity) v.getContext()).startActivityForResult(intent, 1000);
            }
        });
    }

    private void showViewPaymentVoucher(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.check_payment_voucher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored voucher image, passing the tapped button as the view to animate
                // from.
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) v.getContext(), mOrder.paymentVoucher, v);
            }
        });
    }

    private void showOtherPayMethod(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.other_payment_mode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen gets a one-element list with this order id. The flag asks it
                // to hide the transfer option; payTheOrder sends the same list without the flag.
                v.getContext().startActivity(
                        new Intent(v.getContext(), PayModeNewActivity.class)
                                .putExtra("hide_transfer_payment_mode", true)
                                .putStringArrayListExtra(
                                        "order_ids",
                                        new ArrayList<>(Collections.singletonList(mOrder.id))
                                )
                );
            }
        });
    }

    private void showConfirmReceipt(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.confirm_receipt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation dialog in confirmReceipt.
                OrderDetailActivity.this.confirmReceipt();
            }
        });
    }

    private void showUrgeDelivery(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.urge_delivery);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Sends push operation 5 to the order's userId.
                 sendPushMessage(String.valueOf(mOrder.userId), 5);
            }
        });
    }

    private void showReviews(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.view_evaluation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both evaluation screens receive the order number, not the id, under "orderno".
                v.getContext().startActivity(
                        new Intent(v.getContext(), OrderEvaluationCheckActivity.class).putExtra("orderno", mOrder.orderNumber)
                );
            }
        });
    }

    private void showReviewTheOrder(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.post_evaluation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(
                        new Intent(v.getContext(), OrderEvaluationActivity.class)
                                .putExtra(
                                        "orderno",
                                        mOrder.orderNumber
                                )
                );
            }
        });
    }

    private void showDeleteTheOrder(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button's context, which deleteOrder uses for the dialog, its strings
                // and the user id lookup.
                deleteOrder(mOrderId, v.getContext());
            }
        });
    }

    /**
     * Asks for confirmation, then deletes on the server. Progress is signalled through the bus
     * with "showProgressDialog" and "hideProgressDialog"; this activity's own subscriber reacts
     * only to "orderList". The dialog closes as soon as the request starts, without waiting for
     * the reply.
     */
    private void deleteOrder(final String orderId, final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first; setTowButAndNotitle is then given the already-showing dialog.
        dialog.show();
        AlertDialogUtil.setTowButAndNotitle(
                dialog,
                context.getString(R.string.sure_to_delete_this_order),
                context.getString(R.string.yes_confirm),
                context.getString(R.string.no_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.getDefault().send("showProgressDialog");
                        RestAPI.getInstance().galriTraService().deleteOrder(GalriTraCommon.getUserId(context), orderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<Object>>() {
                                    @Override
                                    public void call(ResponseData<Object> response) {
                                        if (response.state.code != 0) {// code != 0 状态失败
                                            StringsApp.getInstance().showToast(response.state.message);
                                        } else {
                                            StringsApp.getInstance().showToast(R.string.receipt_success);
                                            // On success, the "orderList" post makes this page
                                            // reload its order.
                                            RxBus.getDefault().send("orderList");
                                        }
                                        RxBus.getDefault().send("hideProgressDialog");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        RxBus.getDefault().send("hideProgressDialog");
                                    }
                                });
                        // Runs right after subscribing, so the request continues after the dialog
                        // is gone.
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Opens payment for this single order with all payment modes available.
     */
    private void payTheOrder() {
        startActivity(
                new Intent(this, PayModeNewActivity.class)
                        .putStringArrayListExtra(
                                "order_ids",
                                new ArrayList<>(Collections.singletonList(mOrder.id))
                        )
        );
    }

    /**
     * Asks for confirmation, then confirms receipt as mMyUserId. On success, the Integer in
     * response.data is unboxed into showsRewardAlert and "orderList" triggers a reload. The
     * activity's own progress dialog covers the request and is hidden on success, failure and
     * error.
     */
    private void confirmReceipt() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        AlertDialogUtil.setTowButAndNotitle(
                dialog,
                getString(R.string.acknowledge_receipt_of_the_goods),
                getString(R.string.yes_confirm),
                getString(R.string.no_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(getString(R.string.footer_loading_text));
                        // 收货
                        RestAPI.getInstance().galriTraService().confirmReceipt(mMyUserId, mOrderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<Integer>>() {
                                    @Override
                                    public void call(ResponseData<Integer> response) {
                                        if (response.state.code != 0) {// code != 0 状态失败
                                            StringsApp.getInstance().showToast(response.state.message);
                                        } else {
                                            // 弹出收货积分提示框
                                            showsRewardAlert(response.data);
                                            RxBus.getDefault().send("orderList");
                                        }
                                        hideProgressDialog();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideProgressDialog();
                                    }
                                });
                        // Closed immediately. The reply is handled by the subscriber above.
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Sends a push about this order from the current user to uid. Only the operation code differs
     * between the remind and urge buttons. A toast reports the result.
     */
    private void sendPushMessage(String uid, int operationCode) {
        showProgressDialog(getString(R.string.footer_loading_text));
        RestAPI.getInstance().galriTraService()
                .sendPushMessage(mMyUserId, uid, operationCode, mOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> response) {
                        if (response.state.code != 0) {// code != 0 状态失败
                            StringsApp.getInstance().showToast(response.state.message);
                        } else {
                            StringsApp.getInstance().showToast(R.string.reminder_sent);
                        }
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Fills the reward message with count and shows it under the receipt-success title.
     */
    private void showsRewardAlert(int count) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        AlertDialogUtil.setRewardAlert(
                dialog,
                String.format(getString(R.string.intergral_persent_count), count),
                getString(R.string.receipt_success));

    }

    /**
     * Turns milliseconds into "<days>d<hh>:<mm>:<ss>". For example, 90061000 ms is 90061 s: 90061
     * % 60 = 1 second, 1501 % 60 = 1 minute, 25 % 24 = 1 hour and 1 day, giving "1d01:01:01". Days
     * are not padded.
     */
    private String stringForTime(final long timeMs) {
        if (mFormatter == null) {
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600) % 24;
        long days = totalSeconds / 86400;

        // The Formatter appends to this builder, so it must be emptied first or the text of each
        // tick would pile up.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%dd%02d:%02d:%02d", days, hours, minutes, seconds).toString();
    }
}
