/*
 * Reads the product number from the intent and the user id and key from settings, which are empty
 * when absent, then fetches the detail with the request bound to the lifecycle. When data arrives,
 * show fills the head and foot containers and wires the rate button. Without data it only shows
 * the server's message, if there is one.
 */
package com.galritra.selection.ui.product;

import android.os.Bundle;
import android.text.TextUtils;

import com.galritra.paloma.R;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.ProductDetail;
import com.galritra.selection.util.ToastUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A product (extra "product_number"): its pictures, price and name above, its description and
 * comments below, and a button to rate it.
 */
public class ProductDetailActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        PreferenceUtils prefs = PreferenceUtils.getInstance();
        // A missing "product_number" extra sends null as the number.
        RestAPI.getInstance().galriTraService()
                .getProductDetail(getIntent().getStringExtra("product_number"),
                        prefs.getSettingStr("user_id", ""), prefs.getSettingStr("user_key", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    // Without data the screen keeps its bare layout, and a toast appears only for
                    // a non-empty message.
                    if (response.data == null) {
                        if (!TextUtils.isEmpty(response.message)) {
                            ToastUtil.showToast(response.message);
                        }
                        return;
                    }
                    show(response.data);
                }, Throwable::printStackTrace);
    }

    private void show(ProductDetail detail) {
        // replace, not add, so a second call does not stack fragments. The state-loss commit lets
        // a late response still fill the screen after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_product_head, ProductHeadFragment.newInstance(detail))
                .replace(R.id.fl_product_foot, ProductFootFragment.newInstance(detail))
                .commitAllowingStateLoss();
        // This code sets the listener only after the detail has arrived. The rating dialog gets
        // the product's id and number.
        findViewById(R.id.btn_product_rate).setOnClickListener(v ->
                RateFragment.newInstance(detail.id, detail.number).show(getSupportFragmentManager(), "RateFragment"));
    }
}
