/*
 * Shows the detail of one product recommended for a purchase need, fetched by the id in the
 * "need_product_id" extra. initData reads that id, initView binds the views, and initVoid requests
 * the product on an I/O thread and fills the views on the main thread once the response arrives.
 * The Subscription kept from that request is cancelled in onDestroy, so the callback no longer
 * fires after the screen is gone.
 */
package com.galritra.hall;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.hall.MyNeed;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.order.AddPhotoView;
import com.galritra.util.ImageOptionsBuilder;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 采购需求推荐的产品详情
 */
public class NeedProductDetailActivity extends GalritraBaseSwipeActivity {

    private ImageView iv_my_need_supplier_logo;
    private TextView tv_my_need_supplier_name;
    private TextView tv_product_name;
    private TextView tv_product_spec;
    private TextView tv_product_price;
    private TextView tv_product_des;
    private AddPhotoView gv_product_photos;
    private TextView tv_product_remark;
    /**
     * Taken from the intent; 0 when the extra is missing.
     */
    private long mNeedProductId;
    /**
     * Set only by a successful response.
     */
    private MyNeed.NeedProduct mNeedProduct;
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_need_product_detail;
    }

    @Override
    protected void initData() {
        mNeedProductId = getIntent().getLongExtra("need_product_id", 0);
    }

    @Override
    protected void initView() {
        iv_my_need_supplier_logo = (ImageView) findViewById(R.id.iv_my_need_supplier_logo);
        tv_my_need_supplier_name = (TextView) findViewById(R.id.tv_my_need_supplier_name);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_spec = (TextView) findViewById(R.id.tv_product_spec);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_des = (TextView) findViewById(R.id.tv_product_des);
        gv_product_photos = (AddPhotoView) findViewById(R.id.gv_product_photos);
        tv_product_remark = (TextView) findViewById(R.id.tv_product_remark);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.need_product_detail);
        // Network errors go to ActionThrowable; a reply with a non-zero state code is shown as a
        // toast of its message instead.
        mSubscription = RestAPI.getInstance().galriTraService().getMyNeedProductDetail(GalriTraCommon.getUserId(this), mNeedProductId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<MyNeed.NeedProduct>>() {
            @Override
            public void call(ResponseData<MyNeed.NeedProduct> needProductResponseData) {
                if (needProductResponseData.state.code == 0) {
                    mNeedProduct = needProductResponseData.data;
                    ImageLoader.getInstance().displayImage(mNeedProduct.supplierLogo, iv_my_need_supplier_logo, ImageOptionsBuilder.getInstance().getComlogeOptions());
                    tv_my_need_supplier_name.setText(mNeedProduct.supplierName);
                    tv_product_name.setText(mNeedProduct.productName);
                    // A sale count of zero shows the on_sale text; otherwise the count is
                    // formatted into can_sale_count_holder.
                    if (mNeedProduct.canSaleCount == 0) {
                        tv_product_spec.setText(R.string.on_sale);
                    } else {
                        tv_product_spec.setText(getString(R.string.can_sale_count_holder, mNeedProduct.canSaleCount));
                    }

                    // The price is always printed with two decimals, between the currency and the
                    // unit, so currency USD, price 12.5 and unit kg give "USD 12.50/kg".
                    String priceStr = String.format(Locale.getDefault(), "%s %s/%s", mNeedProduct.currency, new DecimalFormat("0.00").format(mNeedProduct.price), mNeedProduct.unit);
                    SpannableString spannableString = new SpannableString(priceStr);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF4843);
                    // Everything before the first slash is red and 16sp, and the slash and unit
                    // are gray. In "USD 12.50/kg" the slash is at index 9, so characters 0 to 8
                    // are red and "/kg" is gray.
                    spannableString.setSpan(colorSpan, 0, priceStr.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 16sp is converted to pixels for this display and truncated to an int, since
                    // AbsoluteSizeSpan with a single int takes pixels.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    spannableString.setSpan(sizeSpan, 0, priceStr.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan unitColorSpan = new ForegroundColorSpan(0xFF999999);
                    spannableString.setSpan(unitColorSpan, priceStr.indexOf("/"), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_product_price.setText(spannableString);
                    tv_product_des.setText(mNeedProduct.des);
                    tv_product_remark.setText(mNeedProduct.remarks);
                    gv_product_photos.setDisplayMode(true);
                    // productImg holds comma-separated entries, and each becomes one photo:
                    // "a.jpg,b.jpg" gives two.
                    gv_product_photos.addPhotos(Arrays.asList(mNeedProduct.productImg.split(",")));
                } else {
                    StringsApp.getInstance().showToast(needProductResponseData.state.message);
                }
            }
        }, new ActionThrowable());
    }

    @Override
    protected void onDestroy() {
        // The check covers the case where no request was ever started.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
