/*
 * Shows every bank from the galriTra service's bank list as a one-line row and returns the tapped
 * Bank to the caller. The RxBasePullRefreshActivity base holds the loading flow: getDataHttp
 * builds the request, setAction and setThrowable handle its outcome, and setData pushes the shared
 * dataList into the adapter. The choice goes back under AddDepositCardActivity.KEY_BANK with
 * RESULT_OK, which is what that screen reads in onActivityResult.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.mine.wallet.Bank;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 所有银行列表
 */

public class BankListActivity extends RxBasePullRefreshActivity<Bank, RecyclerView, PullToRefreshRecycleView> {

    private static final String TAG = "BankListActivity";
    private BaseQuickAdapter<Bank> adapter;

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.bank_list));
        // pullToRefreshView is a base-class field and must be set here, because initVoid later
        // attaches the adapter to its inner RecyclerView.
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.bank_list_list);
        pullToRefreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        pullToRefreshView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected Subscription getDataHttp(boolean refresh) {
        return RestAPI.getInstance().galriTraService().getBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(refresh), setThrowable());

    }

    @Override
    protected void initVoid() {
        super.initVoid();
        // The root of android.R.layout.simple_list_item_1 is a TextView, which is why itemView is
        // cast straight to one below.
        adapter = new BaseQuickAdapter<Bank>(android.R.layout.simple_list_item_1, dataList) {
            @Override
            protected void convert(final BaseViewHolder helper, final Bank item) {
                TextView textView = (TextView) helper.itemView;
                textView.setText(item.name);
                // The listener is set again on each bind, so a recycled row always returns the
                // item it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra(AddDepositCardActivity.KEY_BANK, item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        pullToRefreshView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void setData(boolean clear) {
        // clear is not read here: footers are removed and the whole dataList is set again, then
        // the list is scrolled by 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        pullToRefreshView.getRefreshableView().scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_bank_list;
    }


}
