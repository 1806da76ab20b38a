/*
 * Product inquiry form: the user enters quantity, price, remark and delivery address, picks a
 * deadline date, a payment type and a currency, then submits. On success the form opens
 * InquirySubmittedActivity and closes itself. setRootView reads the product extras that findView
 * uses for the unit label. initData builds the currency adapter that the server callback in
 * getDataFromServer later notifies. A single TextWatcher on the form fields drives a progress
 * cursor and the enabled state of the submit button.
 */
package com.da.lon.wang.xlg.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class InquiryActivity extends BaseToolbarActivity {

    private EditText ed_quantity, ed_price, ed_remark;
    private View cursor_1, cursor_2, cursor_3;
    private TextView deadlineTimeTx;
    private EditText deliveryAddressEx;
    private List<EditText> inputs;
    private TextView tv_submit;
    private Spinner paymentTypeSp;
    private Spinner set_amount_currcy;
    private Calendar calendar;
    /**
     * Shared by five views: the address, deadline, quantity, price and remark fields.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the non-empty fields in inputs. For example, with only price and quantity
            // filled, count is 2 and cursor_2 is shown.
            int count = 0;
            for (EditText input : inputs) {
                if (input.getText().toString().length() > 0) {
                    count++;
                }
            }
            updateCursorView(count);

            String price = ed_price.getText().toString();
            String quantity = ed_quantity.getText().toString();
            String deadlineTime = deadlineTimeTx.getText().toString();
            String deliveryAddress = deliveryAddressEx.getText().toString();
            // Submit is enabled only when price, quantity, deadline and address all have text; the
            // remark is optional.
            boolean isEnable = !TextUtils.isEmpty(price) && !TextUtils.isEmpty(quantity) && !TextUtils.isEmpty(deadlineTime) && !TextUtils.isEmpty(deliveryAddress);
            tv_submit.setEnabled(isEnable);
        }
    };
    private String product_id;
    private String product_spec;
    private String product_price;

    private List<String> currList;
    private ArrayAdapter<String> adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        currList = new ArrayList<>();
        setSpinner();
    }

    @Override
    public void getDataFromServer() {
        // Currency names from the response's "data" array are appended to currList, which the
        // spinner adapter wraps. notifyDataSetChanged then shows them, so setSpinner must have run
        // first.
        HttpRxObservable.getObservable(ApiUtils.getApiService().getMoneyNameList(), this).subscribe(new BaseObserver<JSONObject>(mAty) {
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                currList.addAll(jsonArray.toJavaList(String.class));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inquiry_submit:
                String price = ed_price.getText().toString();
                String remark = ed_remark.getText().toString();
                String quantity = ed_quantity.getText().toString();
                String deadlineTime = deadlineTimeTx.getText().toString();
                String deliveryAddress = deliveryAddressEx.getText().toString();
                // Spinner selections are cast to String; getSelectedItem returns null when a
                // spinner has no items.
                String paymentType = (String)paymentTypeSp.getSelectedItem();
                String currcy = (String)set_amount_currcy.getSelectedItem();
                // Submits with the product_id from the intent. On success it opens the
                // confirmation screen and finishes, so Back does not return to the filled form.
                HttpRxObservable.getObservable(ApiUtils.getApiService().submitInquiry(product_id, remark,quantity,price,deadlineTime,deliveryAddress,paymentType,currcy)).subscribe(new BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject jsonObject) {
                        Intent intent = new Intent(InquiryActivity.this, InquirySubmittedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // The deadline text is set only through the date picker this opens.
            case R.id.deadlineTimeTx:
                showDatePickerDialog();
                break;

        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_inquiry);
        // The extras are read here; findView later shows product_spec as the quantity unit.
        product_id = getIntent().getStringExtra("product_id");
        product_spec = getIntent().getStringExtra("product_spec");
        product_price = getIntent().getStringExtra("product_price");
    }

    /**
     * With no filled fields, cursor_1 is aligned to the start and no visibility changes. With one
     * to three filled fields, cursor_1 is centered and the matching cursor alone is visible. With
     * all four filled, all three cursors are invisible.
     */
    private void updateCursorView(int count) {
        FrameLayout.LayoutParams inputViewParams = (FrameLayout.LayoutParams) cursor_1.getLayoutParams();
        if (count < 1) {
            inputViewParams.gravity = Gravity.START;
        } else {
            inputViewParams.gravity = Gravity.CENTER;
            cursor_1.setVisibility(count == 1 ? View.VISIBLE : View.INVISIBLE);
            cursor_2.setVisibility(count == 2 ? View.VISIBLE : View.INVISIBLE);
            cursor_3.setVisibility(count == 3 ? View.VISIBLE : View.INVISIBLE);
        }
        cursor_1.setLayoutParams(inputViewParams);
    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.products_inquiry));
        set_amount_currcy = (Spinner) findViewById(R.id.set_amount_currcy);

        paymentTypeSp = (Spinner)findViewById(R.id.paymentTypeSp);

        deadlineTimeTx = (TextView) findViewById(R.id.deadlineTimeTx);
        deadlineTimeTx.setOnClickListener(this);
        deliveryAddressEx = (EditText) findViewById(R.id.deliveryAddressEx);
        deliveryAddressEx.addTextChangedListener(mTextWatcher);
        deadlineTimeTx.addTextChangedListener(mTextWatcher);
        cursor_1 = (View) findViewById(R.id.inquiry_cursor_1);
        cursor_2 = (View) findViewById(R.id.inquiry_cursor_2);
        cursor_3 = (View) findViewById(R.id.inquiry_cursor_3);

        ed_quantity = (EditText) findViewById(R.id.inquiry_quantity_input);
        ed_quantity.addTextChangedListener(mTextWatcher);

        ed_price = (EditText) findViewById(R.id.inquiry_price_input);
        ed_price.addTextChangedListener(mTextWatcher);

        ed_remark = (EditText) findViewById(R.id.inquiry_remark);
        ed_remark.addTextChangedListener(mTextWatcher);

        // These four fields feed the cursor count; the deadline is not among them, and the remark
        // counts toward the cursor but is not required to submit.
        inputs = Arrays.asList(ed_price, ed_quantity, deliveryAddressEx, ed_remark);

        tv_submit = (TextView) findViewById(R.id.inquiry_submit);
        tv_submit.setOnClickListener(this);

        ((TextView) findViewById(R.id.inquiry_quantity_unit)).setText(product_spec);
    }


    private void showDatePickerDialog() {
        // The dialog starts on today's date.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based and nothing is zero-padded, so month index 2, day
                // 5 shows as "<year>-3-5". Setting the text fires the shared watcher, which can
                // then enable submit.
                deadlineTimeTx.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, year, month, day);
        dialog.show();
    }

    /*
    * 设置货币 spinner 的适配器
    * */
    private void setSpinner() {
        if (currList == null) return;
        // The adapter wraps currList itself, so entries added later appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        set_amount_currcy.setAdapter(adapter);
    }
}
