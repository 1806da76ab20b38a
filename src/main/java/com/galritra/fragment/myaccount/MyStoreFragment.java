/*
 * Shows a paged list of the user's halls for one status code, loaded through the pull-to-refresh
 * base class and opened on tap. The status goes from newInstance into the argument bundle, then
 * onCreate reads it and passes it to the adapter, the request and the click routing. The base
 * class owns dataList and page: getDataHttp asks for a page, and setData pushes the filled
 * dataList into the adapter.
 */
package com.galritra.fragment.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.join.ChooseMyStoreFillActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.hall.MyStoreAdapter;
import com.galritra.entity.home.Hall;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyStoreFragment extends RxBasePullRefreshFragment<Hall, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    private int hallStatus;
    private MyStoreAdapter mAdapter;

    /**
     * Putting the status under "hall_status" in the arguments lets it survive the system
     * recreating the fragment.
     */
    public static MyStoreFragment newInstance(int hallStatus) {
        MyStoreFragment fragment = new MyStoreFragment();
        Bundle args = new Bundle();
        args.putInt("hall_status", hallStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the status stays 0, which matches no click branch, so taps do
            // nothing.
            hallStatus = getArguments().getInt("hall_status");
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.colloct_hall_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        waterfall_container = pullToRefreshView.getRefreshableView();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        waterfall_container.setLayoutManager(layoutManager);
        // The adapter gets the same dataList instance the base class fills, together with the
        // status.
        mAdapter = new MyStoreAdapter(R.layout.mystore_frg_item, dataList, hallStatus);
        waterfall_container.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Statuses 1 and 3 open the store form with the row's joinId, and status 2 opens
                // the hall detail by its id. Any other value ignores the tap.
                switch (hallStatus) {
                    case 1:
                    case 3:
                        startActivity(new Intent(getActivity(), ChooseMyStoreFillActivity.class).putExtra("joinId", dataList.get(position).joinId));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), HallDetailActivity.class).putExtra("hall_id", dataList.get(position).id));
                        break;
                }
            }
        });

    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Page number, status and a page size of 10 are sent as strings. The call runs on the IO
        // scheduler, and its result or error reaches the base class handlers on the main thread.
        return RestAPI.getInstance().galriTraService().getMyHallListInfo(getLoginInfo().userID, hallStatus + "", page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // The footer is dropped first so that an "all loaded" footer added by showNotMore does not
        // remain after a refresh.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Removing first keeps a single footer even if this runs more than once.
        mAdapter.removeAllFooterView();
        View bottomView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        bottomView.setBackgroundResource(R.color.selling_text_bg);
        mAdapter.addFooterView(bottomView);
    }
}
