/*
 * Confirms a received payment and offers two ways on: the full record of proceeds or the main
 * screen. No presenter backs it, and the view setup in findView is its only active logic besides a
 * balance request made in getDataFromServer.
 */
package com.da.lon.wang.xlg.activity.acceptpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.galritra.activity.mine.wallet.ProceedRecordActivity;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.ui.main.MainActivity;

public class ReceiveSuccessActivity extends BaseToolbarActivity {
    /**
     * Set to the instance itself, so the anonymous click listeners can start activities with it.
     */
    private Context context = this;
    private TextView currencyText, amountText;
    private String currency, count, userId;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void findView() {
        // currencyText and amountText are bound but never set anywhere in this class.
        currencyText = findViewById(R.id.receive_success_curr);
        amountText = findViewById(R.id.receive_success_amount);
        findViewById(R.id.receive_success_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ProceedRecordActivity.class));
            }
        });
        findViewById(R.id.receive_success_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain intent with no flags is used, and this screen is not finished when it
                // starts.
                startActivity(new Intent(context, MainActivity.class));
            }
        });

    }

    @Override
    protected void initData(Bundle parameters) {

    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.receive_success_activity);
    }

    @Override
    public void showNetError(ApiException error) {

    }

    @Override
    public void getDataFromServer() {
        // The balance request for a fixed id is wrapped by HttpRxObservable together with this
        // activity, and BaseObserver receives mAty.
        HttpRxObservable.getObservable(
                ApiUtils.getApiService().getBanlance("481597")
                , this
        ).subscribe(new BaseObserver<JSONObject>(mAty) {
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {

            }
        });
    }
}
