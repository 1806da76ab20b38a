/*
 * Collects the form fields and opens picker screens for category, unit and currency, keeping each
 * choice in a field, then posts everything in one request. onClick starts each picker with its own
 * request code, and onActivityResult matches that code back to the field it fills. post checks the
 * three required inputs before any network call, shows a progress dialog while the request runs on
 * the io scheduler, and closes the screen on success. The subscription is kept so onDestroy can
 * drop a request still in flight.
 */
package com.galritra.hall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.Category;
import com.galritra.entity.hall.Unit;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Posts a product need: what is wanted, its category, a description, how many in which unit, the
 * price hoped for in which currency, and how to reach the buyer. Name, category and description
 * are required; an empty count or price is sent as none.
 */
public class PostNeedActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private EditText et_product_name;
    private TextView tv_product_category;
    private EditText et_product_des;
    private EditText et_buy_count;
    private TextView tv_product_unit;
    private EditText et_desire_price;
    private TextView tv_currency;
    private EditText et_contact_email;
    private EditText et_contact_tel;

    /**
     * Choices from the pickers, null until picked; only the category is required by post.
     */
    private Category mCategory;
    private Unit mUnit;
    private Unit mCurrency;
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_post_need;
    }

    @Override
    protected void initView() {
        et_product_name = (EditText) findViewById(R.id.et_product_name);
        tv_product_category = (TextView) findViewById(R.id.tv_product_category);
        et_product_des = (EditText) findViewById(R.id.et_product_des);
        et_buy_count = (EditText) findViewById(R.id.et_buy_count);
        tv_product_unit = (TextView) findViewById(R.id.tv_product_unit);
        et_desire_price = (EditText) findViewById(R.id.et_desire_price);
        tv_currency = (TextView) findViewById(R.id.tv_currency);
        et_contact_email = (EditText) findViewById(R.id.et_contact_email);
        et_contact_tel = (EditText) findViewById(R.id.et_contact_tel);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.post_need);
        tv_product_category.setOnClickListener(this);
        tv_product_unit.setOnClickListener(this);
        tv_currency.setOnClickListener(this);
        findViewById(R.id.btn_post_need).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_product_category) {
            // Request code 1, with limit 1 passed to the picker; the result is read as a list and
            // only its first entry is kept.
            startActivityForResult(new Intent(this, LimitCategoryLv4Activity.class).putExtra("limit", 1), 1);
        } else if (id == R.id.tv_product_unit) {
            // Request code 2 opens the unit picker with type 0 and the current unit code, or null
            // before one is chosen.
            startActivityForResult(new Intent(this, UnitPikerActivity.class).putExtra("type", 0).putExtra("unit_code", mUnit == null ? null : mUnit.code), 2);
        } else if (id == R.id.tv_currency) {
            // The same picker with type 1 serves the currency, under request code 3.
            startActivityForResult(new Intent(this, UnitPikerActivity.class).putExtra("type", 1).putExtra("unit_code", mCurrency == null ? null : mCurrency.code), 3);
        } else if (id == R.id.btn_post_need) {
            post();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the earlier choice unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            ArrayList<Category> categories = (ArrayList<Category>) data.getSerializableExtra("categories");
            // An empty or absent list clears both the choice and the label.
            mCategory = categories == null || categories.isEmpty() ? null : categories.get(0);
            tv_product_category.setText(mCategory == null ? null : mCategory.CategoryName);
        } else if (requestCode == 2) {
            mUnit = (Unit) data.getSerializableExtra("unit");
            // The picked unit replaces the old one and its name goes on the label; its code is
            // what post sends.
            tv_product_unit.setText(mUnit.name);
        } else if (requestCode == 3) {
            mCurrency = (Unit) data.getSerializableExtra("unit");
            tv_currency.setText(mCurrency.name);
        }
    }

    private void post() {
        String name = et_product_name.getText().toString().trim();
        String des = et_product_des.getText().toString().trim();
        // Inputs are trimmed, so spaces alone count as empty; email, phone, count, unit and
        // currency may all be left blank.
        if (TextUtils.isEmpty(name) || mCategory == null || TextUtils.isEmpty(des)) {
            StringsApp.getInstance().showToast(R.string.need_fields_required);
            return;
        }
        // Count and price are parsed only when non-empty: "" is sent as null, "12" as 12, and a
        // price of "3.5" as 3.5.
        String count = et_buy_count.getText().toString().trim();
        String price = et_desire_price.getText().toString().trim();
        // Shown before the request; both result paths hide it again.
        showProgressDialog(getString(R.string.footer_loading_text));
        // Stored so onDestroy can unsubscribe.
        mSubscription = RestAPI.getInstance().galriTraService()
                .postProductNeed(GalriTraCommon.getUserId(this), name, mCategory.TypeID, des,
                        et_contact_email.getText().toString().trim(), mUnit == null ? null : mUnit.code,
                        mCurrency == null ? null : mCurrency.code,
                        TextUtils.isEmpty(count) ? null : Integer.valueOf(count),
                        TextUtils.isEmpty(price) ? null : Double.valueOf(price),
                        et_contact_tel.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> response) {
                        hideProgressDialog();
                        // Code 0 means success: a toast shows and the screen closes. Any other
                        // code shows the server's message and keeps the form filled for another
                        // try.
                        if (response.state.code == 0) {
                            StringsApp.getInstance().showToast(R.string.post_need_success);
                            finish();
                        } else {
                            StringsApp.getInstance().showToast(response.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        // Network and other errors show the throwable's own message.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when post never got past the required-field check; unsubscribing stops callbacks
        // that would touch a destroyed screen.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
