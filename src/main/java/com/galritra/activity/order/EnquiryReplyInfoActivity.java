/*
 * Shows a read-only summary of the reply stored for the order named in the order_id extra.
 * onCreate calls super.onCreate first and then starts the fetch, so the views bound in initView
 * are expected to exist when the response arrives on the main thread; onDestroy cancels the
 * request. Money values print as the currency followed by two decimals, and the advance/balance
 * row appears only for payment mode 2.
 */
package com.galritra.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.order.Enquiry;

import java.text.DecimalFormat;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EnquiryReplyInfoActivity extends GalritraBaseSwipeActivity
{
    private TextView tv_payment_mode;
    private TextView tv_product_transaction_price;
    private TextView tv_package_size;
    private TextView tv_weight;
    private TextView tv_stocking_days;
    private TextView tv_express_name;
    private TextView tv_freight;
    private LinearLayout ll_advance_balance_payment;
    private TextView tv_advance;
    private TextView tv_balance;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setNavigationTitle(R.string.reply_to_enquiry);

        showProgressDialog(getString(R.string.footer_loading_text));
        // The subscription is kept so that onDestroy can cancel it before the callback touches
        // views.
        mSubscription = RestAPI.getInstance().orderService().getEnquiry(getIntent().getStringExtra("order_id")).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ResponseData<Enquiry>>()
                {
                    @Override
                    public void call(ResponseData<Enquiry> response)
                    {
                        // Code 0 means success; any other code shows the server message. The
                        // dialog is hidden in both cases.
                        if (response.state.code == 0)
                        {
                            // For a payment mode other than 1 or 2, the mode label and the advance
                            // row keep their layout defaults.
                            if (response.data.paymentMode == 1)
                            {
                                tv_payment_mode.setText(R.string.full_payment);
                                ll_advance_balance_payment.setVisibility(View.GONE);
                            }
                            else if (response.data.paymentMode == 2)
                            {
                                tv_payment_mode.setText(R.string.advance_balance_payment);
                                ll_advance_balance_payment.setVisibility(View.VISIBLE);
                                // DecimalFormat("0.00") pads and rounds to two places, so currency
                                // "$" and advance 12.5 give " $12.50"; the leading space separates
                                // the value from its label.
                                tv_advance.setText(String.format(Locale.getDefault(), " %s%s", response.data.currency, new DecimalFormat("0.00").format(response.data.advance)));
                                tv_balance.setText(String.format(Locale.getDefault(), " %s%s", response.data.currency, new DecimalFormat("0.00").format(response.data.balance)));
                            }



                            tv_product_transaction_price.setText(String.format(Locale.getDefault(), " %s%s", response.data.currency, new DecimalFormat("0.00").format(response.data.productPrice)));
                            // Dimensions print as integers joined by "*", for example 30, 20 and
                            // 10 become " 30*20*10(" followed by the centimeter_sign string and
                            // ")".
                            tv_package_size.setText(String.format(Locale.getDefault(), " %d*%d*%d(%s)",
                                    response.data.length, response.data.width, response.data.height, getString(R.string.centimeter_sign)));
                            // Weight uses Float-style String.valueOf rather than the two-decimal
                            // format, so 1.5 prints as "1.5" followed by the kilogram sign.
                            tv_weight.setText(String.format(Locale.getDefault(), " %s%s", String.valueOf(response.data.weight), getString(R.string.kilogram_sign)));
                            tv_stocking_days.setText(String.format(Locale.getDefault(), " %s%s", response.data.stockingDays, getString(R.string.day_s)));
                            tv_express_name.setText(String.format(Locale.getDefault(), " %s%s", response.data.express, ":"));
                            tv_freight.setText(String.format(Locale.getDefault(), " %s%s", response.data.currency, new DecimalFormat("0.00").format(response.data.freight)));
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
                        // On a request error only the dialog is dismissed; the views keep their
                        // layout text.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        if (mSubscription != null)
        {
            mSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void initView()
    {
        tv_payment_mode = (TextView) findViewById(R.id.tv_payment_mode);
        tv_product_transaction_price = (TextView) findViewById(R.id.tv_product_transaction_price);
        tv_package_size = (TextView) findViewById(R.id.tv_package_size);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_stocking_days = (TextView) findViewById(R.id.tv_stocking_days);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        ll_advance_balance_payment = (LinearLayout) findViewById(R.id.ll_advance_balance_payment);
        tv_advance = (TextView) findViewById(R.id.tv_advance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }


    @Override
    protected int mainLayout()
    {
        return R.layout.activity_enquiry_reply_info;
    }
}
