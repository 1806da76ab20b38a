/*
 * Screen that only sets the activity_wallet_reset_pay_password layout. It loads no data, binds no
 * views and has no presenter, so anything it shows comes from the layout alone.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.os.Bundle;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;

public class WalletResetPayPassWordActivity extends BaseToolbarActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_wallet_reset_pay_password);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findView() {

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
