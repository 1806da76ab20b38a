/*
 * Shows the transaction detail layout and sets its toolbar title. It reads no intent data, makes
 * no request and binds no fields, so it displays only what the layout itself contains.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.os.Bundle;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;

public class WalletTradingRecordDetailsActivity extends BaseToolbarActivity {

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.transaction_detail));
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_trading_records_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void showNetError(ApiException e) {

    }
}
