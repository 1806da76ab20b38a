/*
 * Shows a confirmation screen for redeeming points for a product, then places the order. The
 * product and quantity come from the launching Intent ("product" and "count"), and initVoid fills
 * the views from them. It then starts two background requests: one loads the address list and
 * applies the entry flagged as default, and the other asks whether the product's hall supports
 * pick-up, showing the shipping-method row only if it does. Picking an address or a delivery mode
 * opens another screen for a result (request codes 1000 and 1003), which onActivityResult applies
 * to mAddress, deliveryMode and the footer button. Confirming opens a dialog whose positive button
 * posts the order and, on success, opens the redemption history and closes this screen.
 */
package com.galritra.activity.promotion;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.AddressChoiceActivity;
import com.galritra.activity.order.DeliveryModeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.entity.promotion.IntegralProduct;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.TakeAddressInfo;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 积分兑换订单确认页面
 */

public class RedeemOrderConfirmActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private RelativeLayout rl_shipping_method;
    private TextView tv_shipping_method;
    private LinearLayout ll_address_choose;
    private TextView tv_address_contact_name;
    private TextView tv_address_detail;
    private TextView tv_address_phone_number;
    private TextView tv_hall_name;
    private ImageView iv_product;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private TextView tv_product_count;
    private EditText et_contact_phone;
    private TextView tv_need_integral;
    private Button btn_confirm_order;

    /**
     * Quantity from the "count" extra, 0 if absent. It multiplies needIntegral both in the
     * displayed total and in the order request.
     */
    private int mCount;
    private IntegralProduct mIntegralProduct;
    /**
     * Updated by the text watcher after each edit. It stays null until the field first changes and
     * is sent unchanged in the order request.
     */
    private String mContactPhone;

    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Chosen shipping address. setupFooter enables the confirm button only while this is non-null,
     * and the order request needs its addressId.
     */
    private Address mAddress;

    //1:物流，其他:自提
    private int deliveryMode = 1;
    /**
     * Set only when the hall lookup reports pick-up support; setupTakeAddress returns early while
     * it is null.
     */
    private TakeAddressInfo mTakeAddressInfo;

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_confirm_redeem;
    }

    @Override
    protected void initData() {
        mCount = getIntent().getIntExtra("count", 0);
        // initVoid dereferences this product without a null check, so the "product" extra must be
        // present.
        mIntegralProduct = (IntegralProduct) getIntent().getSerializableExtra("product");
    }

    @Override
    protected void initView() {
        rl_shipping_method = (RelativeLayout) findViewById(R.id.rl_shipping_method);
        tv_shipping_method = (TextView) findViewById(R.id.tv_shipping_method);
        ll_address_choose = (LinearLayout) findViewById(R.id.ll_address_choose);
        tv_address_contact_name = (TextView) findViewById(R.id.tv_address_contact_name);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        tv_address_phone_number = (TextView) findViewById(R.id.tv_address_phone_number);
        tv_hall_name = (TextView) findViewById(R.id.tv_hall_name);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_count = (TextView) findViewById(R.id.tv_product_count);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        tv_need_integral = (TextView) findViewById(R.id.tv_need_integral);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.confirm_order);
        rl_shipping_method.setOnClickListener(this);
        tv_hall_name.setText(mIntegralProduct.hallName);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(mIntegralProduct.productImg, iv_product,
                ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        tv_product_name.setText(mIntegralProduct.productName);
        // A count of 3 renders as "x 3".
        tv_product_count.setText(String.format(Locale.getDefault(), "%s %d", "x", mCount));
        // The "0.00" pattern always shows two decimals, so a price of 12.5 appears as the symbol
        // followed by "12.50".
        tv_product_price.setText(String.format(Locale.getDefault(), "%s %s", mIntegralProduct.showSymbol,
                mDecimalFormat.format(mIntegralProduct.price)));
        // The total is needIntegral times mCount: 200 points and a count of 3 show "600" after the
        // label, with the label dark grey and the number red through getSpan.
        tv_need_integral.setText(getSpan(getString(R.string.integral_cost) + ":", String.valueOf(mIntegralProduct.needIntegral * mCount),
                0xFF333333, 0xFFFE434A));
        et_contact_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mContactPhone = s.toString();
            }
        });
        this.getView(R.id.adress_view).setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        // Both lookups run asynchronously. setupFooter is not called here, so the button keeps its
        // layout state until the default address arrives.
        getDefaultAddress();
        checkTakeAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are applied; a cancelled pick keeps the current address and
        // mode, yet setupFooter still re-syncs the button below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                setupAddress((Address) data.getSerializableExtra("address"));
            } else if (requestCode == 1003) {
                // If the extra is missing, this falls back to 1, which means express.
                deliveryMode = data.getIntExtra("delivery_mode", 1);
                if (deliveryMode == 1) {
                    tv_shipping_method.setText(R.string.express);
                    // Going back to express redraws the fields from the stored mAddress, replacing
                    // the pick-up address text.
                    setupAddress(mAddress);
                } else {
                    tv_shipping_method.setText(R.string.pick_up_in_store);
                    // Pick-up only changes what is displayed. mAddress is kept, so the order still
                    // sends its addressId.
                    setupTakeAddress();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        setupFooter();
    }

    private void setupTakeAddress() {
        if (mTakeAddressInfo == null) {
            return;
        }
        ll_address_choose.setEnabled(false);
        // Name and phone are cleared because a pick-up point supplies only an address line.
        tv_address_contact_name.setText(null);
        tv_address_phone_number.setText(null);
        tv_address_detail.setText(mTakeAddressInfo.takeAddress);
    }

    /**
     * 设置footer数据
     */
    private void setupFooter() {
        // The button is enabled and orange only when mAddress is non-null, otherwise disabled and
        // grey; deliveryMode plays no part here.
        boolean hasAddress = false;
        if (mAddress == null) {
            hasAddress = false;
        } else {
            hasAddress = true;
        }
        if (hasAddress) {
            btn_confirm_order.setEnabled(true);
            btn_confirm_order.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color
                    .orange_ff6300, getTheme()));
        } else {
            btn_confirm_order.setEnabled(false);
            btn_confirm_order.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color
                    .head_gray_color, getTheme()));
        }
    }

    /**
     * 保存收货地址
     */
    private void setupAddress(Address address) {
        // A null address still overwrites mAddress but leaves the text views as they were;
        // setupFooter then disables the button.
        mAddress = address;
        if (mAddress != null) {
            btn_confirm_order.setEnabled(true);
            tv_address_contact_name.setText(mAddress.name);
            tv_address_phone_number.setText(mAddress.phone);
            tv_address_detail.setText(mAddress.address);
        }
        setupFooter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shipping_method) {
            // These request codes must match onActivityResult: 1003 for delivery mode and 1000 for
            // address.
            startActivityForResult(new Intent(this, DeliveryModeActivity.class), 1003);
        } else if (id == R.id.adress_view) {
            startActivityForResult(new Intent(this, AddressChoiceActivity.class), 1000);
        } else if (id == R.id.btn_confirm_order) {
            // The dialog is shown first, then AlertDialogUtil gives it its title, message and two
            // buttons; each button dismisses it on its own path.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            AlertDialogUtil.setTowButAndText(dialog, getString(R.string.sample_way_1_notice_2), getString(R.string
                            .redeem_confirm_message), getString(R.string.redeem), getString(R.string.cancel), new
                    View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an address id the click returns before dismiss, so the dialog stays
                    // open and nothing is sent.
                    if (mAddress == null || mAddress.addressId == null) {
                        return;
                    }
                    showProgressDialog(getString(R.string.footer_loading_text));
                    // The products argument is a one-element JSON array, e.g.
                    // [{"ProductID":<id>,"Count":3}], with Count boxed as a long.
                    List<Map<String, Object>> products = new ArrayList<>(1);
                    Map<String, Object> product = new HashMap<>(3);
                    product.put("ProductID", mIntegralProduct.productId);
                    product.put("Count", (long) mCount);
                    products.add(product);
                    // Arguments are the user id, address id, contact phone, hall id, product JSON,
                    // total points (needIntegral × mCount) and deliveryMode (1 express, otherwise
                    // pick-up). The subscription goes into compositeSubscription from the base
                    // class.
                    compositeSubscription.add(RestAPI.getInstance().galriTraService().createIntegralOrder
                            (GalriTraCommon.getUserId(RedeemOrderConfirmActivity.this),
                                    mAddress.addressId, mContactPhone, mIntegralProduct.hallId,
                                    new Gson().toJson(products), mIntegralProduct.needIntegral
                                            * mCount, deliveryMode
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<Object>>() {
                                @Override
                                public void call(ResponseData<Object> responseData) {
                                    hideProgressDialog();
                                    // Code 0 means success. Any other code shows the server's
                                    // message and keeps this screen open.
                                    if (responseData.state.code == 0) {
                                        startActivity(new Intent(RedeemOrderConfirmActivity.this,
                                                RedeemHistoriesActivity.class));
                                        finish();
                                    } else {
                                        showToast(responseData.state.message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed request only hides the progress dialog and shows no
                                    // message.
                                    hideProgressDialog();
                                }
                            }));
                    // Dismissal happens right after subscribing rather than on the response; the
                    // progress dialog covers the wait.
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Colours text1 with color1 and text2 with color2 in the joined string. For "Cost:" plus "600"
     * the spans are [0,5) and [5,8). The second span starts at the first occurrence of text2,
     * which equals text1.length() unless text2 also occurs inside text1.
     */
    private SpannableString getSpan(String text1, String text2, int color1, int color2) {
        String text = text1 + text2;
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color1), 0, text1.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color2), text.indexOf(text2), text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private Subscription mSubscription;

    private void getDefaultAddress() {
        // Any earlier lookup is cancelled so only one default-address request is live; onDestroy
        // cancels it too.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = RestAPI.getInstance().galriTraService().getShippingAddressList(GalriTraCommon.getUserId(this))
                .flatMap(new Func1<ResponseData<List<Address>>, Observable<Address>>() {
                    @Override
                    public Observable<Address> call(ResponseData<List<Address>> listResponseData) {
                        // flatMap turns the list response into one emission per address without
                        // checking the response state. filter keeps entries with isDefault, so
                        // each flagged entry calls setupAddress in turn and the last one wins. If
                        // none is flagged, mAddress stays null.
                        return Observable.from(listResponseData.data);
                    }
                }).filter(new Func1<Address, Boolean>() {
                    @Override
                    public Boolean call(Address address) {
                        return address.isDefault;
                    }
                }).subscribeOn(Schedulers.io(
                )).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Address>() {
                    @Override
                    public void call(Address address) {
                        setupAddress(address);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are reported through the application-wide toast rather than this
                        // activity's showToast.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * The request passes this product's hall id, so pick-up support is looked up for this
     * product's hall.
     */
    private void checkTakeAddress() {
        // The progress dialog uses empty text and is hidden in both the success and error
        // callbacks.
        showProgressDialog("");
        compositeSubscription.add(RestAPI
                .getInstance()
                .galriTraService()
                .isSupportTakeByHallID(mIntegralProduct.hallId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<TakeAddressInfo>>() {
                    @Override
                    public void call(ResponseData<TakeAddressInfo> responseData) {
                        hideProgressDialog();
                        // The row appears only when the state code is 0 and isSupportTake is 1.
                        // Its label is reset to express, matching the initial deliveryMode of 1.
                        // Otherwise the row is hidden, so deliveryMode cannot leave 1.
                        if (responseData.state.code == 0 && responseData.data.isSupportTake == 1) {
                            mTakeAddressInfo = responseData.data;
                            rl_shipping_method.setVisibility(View.VISIBLE);
                            tv_shipping_method.setText(R.string.express);
                        } else {
                            rl_shipping_method.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // mSubscription is held outside compositeSubscription, so it is cancelled here explicitly.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
