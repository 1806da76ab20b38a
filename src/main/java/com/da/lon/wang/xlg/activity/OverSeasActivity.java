/*
 * Shows a paged list of overseas entries in a pull-to-refresh list, with a title, a back button
 * and a footer message. The activity owns one list that its adapter displays, and getData asks the
 * API for one page whose success callback either replaces or extends that list. The page field is
 * shared between the refresh listener and the callback: pulling down resets it to 1, pulling up
 * requests its current value, and each successful response advances it by one.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.OverSeasAdapter;
import com.da.lon.wang.xlg.bean.OverSeasBean;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class OverSeasActivity extends BaseActivity {

    private PullToRefreshListView listView;

    /**
     * Next page to request. It starts at 1 and only a successful response moves it forward, so a
     * failed request is retried with the same number on the next pull up.
     */
    private int page = 1;

    private View back;
    private TextView bottomTx;

    private OverSeasAdapter overSeasAdapter;
    private List<OverSeasBean> list;

    private TextView title; // 标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas);

        list = new ArrayList<>();

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        back = findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_overseas_channels));
        back.setOnClickListener(v -> finish());

        bottomTx = (TextView) findViewById(R.id.bottomTx);
        bottomTx.setText(getString(R.string.overseas_more_msg));

        overSeasAdapter = new OverSeasAdapter(this, list);
        listView.setAdapter(overSeasAdapter);

        getData(page);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(page);
            }
        });
    }

    private void getData(int pageIndex) {
        HttpRxObservable.getObservable(ApiUtils.getApiService()
                    .getOverSear(pageIndex)).subscribe(new BaseObserver<List<OverSeasBean>>(this) {
                @Override
                public void onHandleSuccess(List<OverSeasBean> beans) {
                    listView.onRefreshComplete();
                    // The callback tests the page field, not pageIndex, so after a pull down (page
                    // 1) the old rows are dropped. For example, the first load clears the list and
                    // sets page to 2; a pull up then requests 2, appends its rows and sets page to
                    // 3.
                    if (page == 1) {
                        list.clear();
                    }
                    page++;
                    list.addAll(beans);
                    overSeasAdapter.notifyDataSetChanged();
                }

            @Override
            public void onHandleError(ApiException apiException) {
                super.onHandleError(apiException);
                listView.onRefreshComplete();
            }
        });
    }

}
