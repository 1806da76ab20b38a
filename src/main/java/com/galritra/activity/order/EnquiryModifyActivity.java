/*
 * Fills in and submits a seller's reply to an enquiry on an order: product price, package size and
 * weight, stocking days, courier, freight, payment mode and, for mode 2, a proportion. Intent
 * extras choose between a first reply and an edit; when is_replied is true, onCreate fetches the
 * stored enquiry and copies it into the form. Every watched field change, checkbox toggle and
 * payment-mode switch runs validateInput, which enables the save button only when the form is
 * complete. Save parses all fields and posts them to the order service. On success the activity
 * finishes, after first broadcasting "orderList" on the RxBus if this was a first reply.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.Enquiry;
import com.galritra.util.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EnquiryModifyActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, InputFilter
{
    /**
     * True when a reply already exists; it picks the title, triggers the initial fetch and
     * suppresses the "orderList" broadcast after saving.
     */
    private boolean mIsReplied;
    /**
     * Either 1 (proportion hidden, not required) or 2 (proportion shown and must be non-empty); it
     * defaults to 1 when the extra is absent and afterwards changes only through checkPaymentMode.
     */
    private int mPaymentMode;
    /**
     * Initial proportion text, applied in initVoid only when the starting mode is 2.
     */
    private int mPaymentProportion;
    private String mOrderId;
    /**
     * Holds only the initial fetch request, so that onDestroy can cancel it; the save request is
     * not stored here.
     */
    private Subscription mSubscription;

    private EditText et_product_price;
    private EditText et_package_length;
    private EditText et_package_width;
    private EditText et_package_height;
    private EditText et_package_weight;
    private EditText et_stocking_days;
    private EditText et_express;
    private EditText et_service_price;
    private TextView tv_full_payment;
    private TextView tv_advance_balance_payment;
    private LinearLayout ll_proportion;
    private EditText et_proportion;
    private TextView tv_proportion_tip;
    private CheckBox chb_have_read_agreement;
    private TextView tv_agreement_collection_agency;
    private Button btn_cancel;
    private Button btn_save;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The extras are read before super.onCreate so that any setup run inside it already sees
        // the mode, proportion and order id.
        mIsReplied = getIntent().getBooleanExtra("is_replied", false);
        mPaymentMode = getIntent().getIntExtra("payment_mode", 1);
        mPaymentProportion = getIntent().getIntExtra("payment_proportion", 0);
        mOrderId = getIntent().getStringExtra("order_id");


        super.onCreate(savedInstanceState);

        if (mIsReplied)
        {
            setNavigationTitle(R.string.modify_enquiry);
        }
        else
        {
            setNavigationTitle(R.string.reply_enquiry);
        }


        if (mIsReplied)
        {
            showProgressDialog(getString(R.string.footer_loading_text));
            // Each setText below fires afterTextChanged and therefore validateInput, so the save
            // button follows the loaded data, though the agreement checkbox must still be ticked.
            mSubscription = RestAPI.getInstance().orderService().getEnquiry(mOrderId).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<ResponseData<Enquiry>>()
                    {
                        @Override
                        public void call(ResponseData<Enquiry> response)
                        {


                            et_product_price.setText(String.valueOf(response.data.productPrice));
                            et_package_length.setText(String.valueOf(response.data.length));
                            et_package_width.setText(String.valueOf(response.data.width));
                            et_package_height.setText(String.valueOf(response.data.height));
                            et_package_weight.setText(String.valueOf(response.data.weight));
                            et_stocking_days.setText(String.valueOf(response.data.stockingDays));
                            et_express.setText(response.data.express);
                            et_service_price.setText(String.valueOf(response.data.freight));

                            // This restyles the mode selector the same way checkPaymentMode does
                            // but leaves mPaymentMode unchanged, so validation and save keep using
                            // the mode from the intent extra.
                            if (response.data.paymentMode == 1)
                            {
                                ll_proportion.setVisibility(View.GONE);
                                tv_proportion_tip.setVisibility(View.GONE);
                                tv_full_payment.setBackgroundResource(R.drawable.bg_border_red_rectangle);
                                tv_full_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.dark_red, getTheme()));
                                tv_advance_balance_payment.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
                                tv_advance_balance_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_dark_gray, getTheme()));
                            }

                            else if (response.data.paymentMode == 2)
                            {
                                ll_proportion.setVisibility(View.VISIBLE);
                                tv_proportion_tip.setVisibility(View.VISIBLE);
                                tv_full_payment.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
                                tv_full_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_dark_gray, getTheme()));
                                tv_advance_balance_payment.setBackgroundResource(R.drawable.bg_border_red_rectangle);
                                tv_advance_balance_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.dark_red, getTheme()));

                                et_proportion.setText(String.valueOf(response.data.proportion));
                            }

                            hideProgressDialog();
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            // On a request error only the dialog is dismissed; no message is shown
                            // and the fields keep whatever they held.
                            hideProgressDialog();
                        }
                    });
        }
    }

    @Override
    protected void initView()
    {
        et_product_price = (EditText) findViewById(R.id.et_product_price);
        et_package_length = (EditText) findViewById(R.id.et_package_length);
        et_package_width = (EditText) findViewById(R.id.et_package_width);
        et_package_height = (EditText) findViewById(R.id.et_package_height);
        et_package_weight = (EditText) findViewById(R.id.et_package_weight);
        et_stocking_days = (EditText) findViewById(R.id.et_stocking_days);
        et_express = (EditText) findViewById(R.id.et_express);
        et_service_price = (EditText) findViewById(R.id.et_service_price);
        tv_full_payment = (TextView) findViewById(R.id.tv_full_payment);
        tv_advance_balance_payment = (TextView) findViewById(R.id.tv_advance_balance_payment);
        ll_proportion = (LinearLayout) findViewById(R.id.ll_proportion);
        et_proportion = (EditText) findViewById(R.id.et_proportion);
        tv_proportion_tip = (TextView) findViewById(R.id.tv_proportion_tip);
        chb_have_read_agreement = (CheckBox) findViewById(R.id.chb_have_read_agreement);
        tv_agreement_collection_agency = (TextView) findViewById(R.id.tv_agreement_collection_agency);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    /**
     * One listener object serves every view, so each edit or toggle reaches validateInput. Calling
     * checkPaymentMode last also runs validateInput, which gives the save button a correct
     * starting state.
     */
    @Override
    protected void initVoid()
    {
        tv_full_payment.setOnClickListener(this);
        tv_advance_balance_payment.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_agreement_collection_agency.setOnClickListener(this);
        et_product_price.addTextChangedListener(this);
        et_package_length.addTextChangedListener(this);
        et_package_width.addTextChangedListener(this);
        et_package_height.addTextChangedListener(this);
        et_package_weight.addTextChangedListener(this);
        et_stocking_days.addTextChangedListener(this);
        et_express.addTextChangedListener(this);
        et_service_price.addTextChangedListener(this);
        et_proportion.addTextChangedListener(this);
        chb_have_read_agreement.setOnCheckedChangeListener(this);

        // setFilters replaces any filters the layout declared, so only the two-decimal limit
        // applies to the two money fields.
        et_product_price.setFilters(new InputFilter[]{this});
        et_service_price.setFilters(new InputFilter[]{this});


        checkPaymentMode(mPaymentMode);

        if (mPaymentMode == 2)
        {
            // Setting this text fires the text watcher, which revalidates the form with the
            // proportion filled in.
            et_proportion.setText(String.valueOf(mPaymentProportion));
        }
    }

    @Override
    protected int mainLayout()
    {
        return R.layout.activity_enquiry_modify;
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here keeps the fetch callback from writing into views after the activity is
        // destroyed.
        if (mSubscription != null)
        {
            mSubscription.unsubscribe();
        }

        super.onDestroy();

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_full_payment:
                checkPaymentMode(1);
                break;
            case R.id.tv_advance_balance_payment:
                checkPaymentMode(2);
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.tv_agreement_collection_agency:
                // Opens the collection-agency agreement in a web-page activity, with the current
                // app language appended as a query parameter.
                startActivity(new Intent(this, ShowByGetUrlAndNameActivity.class).
                        putExtra("url", "https://api.shop.example/PayWeb/LetterOfAgreement?lan=" + GalriTraCommon.getLanguage()).
                        putExtra("name", getString(R.string.agreement_collection_agency)));
                break;
            case R.id.btn_save:

                String orderId = mOrderId;
                // These parses depend on save being enabled only after validateInput has found
                // every required field non-empty.
                int length = Integer.parseInt(et_package_length.getEditableText().toString());
                int width = Integer.parseInt(et_package_width.getEditableText().toString());
                int height = Integer.parseInt(et_package_height.getEditableText().toString());
                float weight = Float.parseFloat(et_package_weight.getEditableText().toString());
                int stockingDays = Integer.parseInt(et_stocking_days.getEditableText().toString());
                String express = et_express.getEditableText().toString();
                // A lone "." maps to 0 because Float.parseFloat rejects it; any other text is
                // parsed as typed.
                float freight = TextUtils.equals(".", et_service_price.getEditableText().toString()) ? Float.parseFloat("0") : Float.parseFloat(et_service_price.getEditableText().toString());
                float productPrice = TextUtils.equals(".", et_product_price.getEditableText().toString()) ? Float.parseFloat("0") : Float.parseFloat(et_product_price.getEditableText().toString());
                int paymentMode = mPaymentMode;
                // In mode 1 the proportion field is hidden and may be empty, so empty text is sent
                // as 0.
                int proportion = Integer.parseInt(TextUtils.isEmpty(et_proportion.getEditableText().toString()) ? "0" : et_proportion.getEditableText().toString());
                String userId = GalriTraCommon.getUserId(this);

                showProgressDialog(getString(R.string.footer_loading_text));
                RestAPI.getInstance().orderService().replyOrModifyEnquiry(orderId, length, width, height, weight, stockingDays,
                        "0", express, freight, productPrice, paymentMode, proportion, userId).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<ResponseData<Object>>()
                        {
                            @Override
                            public void call(ResponseData<Object> response)
                            {
                                // Code 0 means success. Only a first reply broadcasts "orderList"
                                // to RxBus subscribers, and the activity closes either way; any
                                // other code shows the server message and keeps the form open.
                                if (response.state.code == 0)
                                {
                                    if (mIsReplied == false)
                                    {
                                        RxBus.getDefault().send("orderList");
                                    }

                                    finish();
                                }
                                else
                                {
                                    StringsApp.getInstance().showToast(response.state.message);
                                }

                                hideProgressDialog();
                            }
                        }, new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                // On a request error only the dialog is dismissed and the form
                                // stays open for another try.
                                hideProgressDialog();
                            }
                        });

                break;
        }
    }

    /**
     * Left empty because only the final text matters; the TextWatcher interface requires this
     * method.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Any change in a watched field rechecks whether the form can be saved.
        validateInput();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        validateInput();
    }


    // 限制小数点后最多只能输入两位
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Empty source means a deletion or a cleared span; returning null keeps the change as
        // typed.
        if ("".equals(source.toString()))
        {
            return null;
        }
        String dstText = dest.toString();
        // The check uses the field's current text, not the cursor position. For dest "12.34", the
        // part after the dot has length 2, so diff = 2+1-2 = 1, and a typed "5" (start 0, end 1)
        // becomes subSequence(0,0), which is rejected. For dest "12.3", diff is 0 and the digit is
        // accepted. Text with no dot passes unchanged.
        String[] splits = dstText.split("\\.");
        if (splits.length > 1)
        {
            String dotValue = splits[1];
            int diff = dotValue.length() + 1 - 2;// 这里的2 说明小数点后面可以输入2位
            if (diff > 0)
            {
                // The insertion is shortened by diff characters from its end, so a long paste is
                // trimmed instead of dropped entirely.
                return source.subSequence(start, end - diff);
            }
        }
        return null;
    }


    /**
     * Save is enabled only if every form field is non-empty, neither money field is a lone ".",
     * mode 2 has a proportion and the agreement box is ticked. Mode 1 skips the proportion check.
     */
    private void validateInput()
    {
        if (
                !TextUtils.isEmpty(et_product_price.getEditableText()) &&
                        !TextUtils.isEmpty(et_package_length.getEditableText()) &&
                        !TextUtils.isEmpty(et_package_width.getEditableText()) &&
                        !TextUtils.isEmpty(et_package_height.getEditableText()) &&
                        !TextUtils.isEmpty(et_package_weight.getEditableText()) &&
                        !TextUtils.isEmpty(et_stocking_days.getEditableText()) &&
                        !TextUtils.isEmpty(et_express.getEditableText()) &&
                        !TextUtils.isEmpty(et_service_price.getEditableText()) &&
                        !TextUtils.equals(".", et_service_price.getEditableText().toString()) &&
                        !TextUtils.equals(".", et_product_price.getEditableText().toString()) &&
                        (mPaymentMode == 1 || (mPaymentMode == 2 && !TextUtils.isEmpty(et_proportion.getEditableText()))) &&
                        chb_have_read_agreement.isChecked()
                )
        {
            btn_save.setEnabled(true);
            btn_save.setBackgroundResource(R.drawable.bg_rectangle_red);
        }

        else
        {
            btn_save.setEnabled(false);
            btn_save.setBackgroundResource(R.drawable.bg_rectangle_gray);
        }
    }

    /**
     * A mode other than 1 or 2 leaves the styling untouched but is still stored and then fails
     * validation, because validateInput accepts only those two.
     */
    private void checkPaymentMode(int mode)
    {
        if (mode == 1)
        {
            ll_proportion.setVisibility(View.GONE);
            tv_proportion_tip.setVisibility(View.GONE);
            tv_full_payment.setBackgroundResource(R.drawable.bg_border_red_rectangle);
            tv_full_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.dark_red, getTheme()));
            tv_advance_balance_payment.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
            tv_advance_balance_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_dark_gray, getTheme()));
        }

        else if (mode == 2)
        {
            ll_proportion.setVisibility(View.VISIBLE);
            tv_proportion_tip.setVisibility(View.VISIBLE);
            tv_full_payment.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
            tv_full_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_dark_gray, getTheme()));
            tv_advance_balance_payment.setBackgroundResource(R.drawable.bg_border_red_rectangle);
            tv_advance_balance_payment.setTextColor(ResourcesCompat.getColor(getResources(), R.color.dark_red, getTheme()));
        }

        // The mode is stored before validateInput runs, because the proportion requirement depends
        // on it.
        mPaymentMode = mode;

        validateInput();
    }
}
