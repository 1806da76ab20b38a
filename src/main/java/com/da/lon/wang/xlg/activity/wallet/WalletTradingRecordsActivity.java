/*
 * Shows the wallet's paged transaction list for the stored user, optionally narrowed to one record
 * type. findView reads the type from the launching intent and sets the title. getDataFromServer
 * starts loading through refresh. getHttpListObservable supplies each page to the list base class,
 * which shows it with WalletTransactionAdapter.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.WalletTransactionAdapter;
import com.da.lon.wang.xlg.bean.TransactionRecord;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseResult;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseListActivity;
import com.galritra.selection.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class WalletTradingRecordsActivity extends BaseListActivity {
    /**
     * Sent unchanged with every list request; findView overwrites it from the intent extra before
     * any loading.
     */
    private String type = ""; //类型

    @Override
    protected Observable<List> getHttpListObservable() {
        // Requests the current page for the stored user id and type. The map step reads
        // pageInfo.PageSize into setPageSize and turns the data array into TransactionRecord
        // objects.
        return HttpRxObservable.getObservable(ApiUtils.getApiService().getTransactionList(PreferenceUtils.getUid(),type, getPage()))
                .map(new Function<BaseResult<JSONObject>, List>() {
                    @Override
                    public List apply(BaseResult<JSONObject> result) throws Exception {
                        setPageSize(result.getResult().getJSONObject("pageInfo").getInteger("PageSize"));
                        return result.getResult().getJSONArray("data").toJavaList(TransactionRecord.class);
                    }
                });
    }



    @Override
    protected BaseQuickAdapter createAdapter(List data) {
        return new WalletTransactionAdapter(data);
    }

    @Override
    protected void findView() {
        type = getIntent().getStringExtra("data");
        // A missing extra gives null, and a switch on a null String throws NullPointerException,
        // so the value is set to an empty string first.
        if (TextUtils.isEmpty(type)){
            type = "";
        }
       // Only "SCANPAY" selects the receipts title; every other value, including the empty
       // default, shows the all-transactions title.
       switch (type) {
            default:
               setCenterTitle(getString(R.string.all_transaction));
               break;
           case "SCANPAY":
                setCenterTitle(getString(R.string.all_receipts));
               break;
        }
    }



    @Override
    public void getDataFromServer() {
        refresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int p) {

    }


    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
