/*
 * Shows a pull-to-refresh list of channel shops for the circle id passed in the launching intent,
 * optionally narrowed to one category. initData reads the id, hall id and sale flag from the
 * intent. initView binds a ChannelListAdapter to the base class's dataList. getDataHttp fetches
 * one page of 10 on an IO thread and hands the result to the base class's action on the main
 * thread. setData then pushes dataList into the adapter. The action button's label and its click
 * target both depend on the logged-in user's Countryusertype. A category chosen in
 * FilterCategoryLv4Activity changes carId and the sort label, then starts a fresh load.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.adapter.ChannelListAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.channel.ChannelListData;
import com.galritra.entity.home.Hall;
import com.galritra.hall.ApplyTrialActivity;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelListActivity extends RxBasePullRefreshActivity<ChannelListData, RecyclerView, PullToRefreshRecycleView> {

    /**
     * id_2 holds the "id" extra; it is sent as the first request argument and parsed as the shop
     * id for a trial. carId starts empty, which requests every category, and only onActivityResult
     * replaces it.
     */
    private String id_2, carId = "";

    /**
     * Matched in onActivityResult so that only the filter screen's result changes the category.
     */
    private static final int CAR_REQUEST_CODE = 1001;
    private Context context;

    private RecyclerView recyclerView;

    private ChannelListAdapter adapter;

    private TextView btnText;

    /**
     * Stays 0 when the intent lacks "issale"; only the value 1 hides the trial button.
     */
    private int issale = 0;

    /**
     * Holds the last specific category chosen, or null for all, and is handed back to the filter
     * screen each time it opens.
     */
    private Category choosecate;

    private String hallId = "";

    @Override
    protected void initData() {
        super.initData();
        context = this;
        id_2 = getIntent().getStringExtra("id");
        // getStringExtra returns null when "hallId" is absent, which replaces the "" default.
        hallId = getIntent().getStringExtra("hallId");
        issale = getIntent().getIntExtra("issale", 0);
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_list_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.channel_list);
        multiStateView = getView(R.id.multistateview);
        pullToRefreshView = getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelListAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
        // This is the same contact_avatar view whose click handler is set in initVoid, so its
        // label and its action are picked by the same user-type test.
        btnText = (TextView) findViewById(R.id.contact_avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is chosen on every resume from the current login info: type 1 shows buy, type
        // 2 shows apply trial and hides the button when issale is 1, and any other type keeps the
        // layout's text.
        if (getLoginInfo().Countryusertype == 1) {
            btnText.setText(R.string.channel_buy);
        } else if (getLoginInfo().Countryusertype == 2) {
            btnText.setText(R.string.apply_trial);
            if (issale == 1) {
                btnText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        findViewById(R.id.channel_list_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns through onActivityResult with CAR_REQUEST_CODE.
                startActivityForResult(new Intent(context, FilterCategoryLv4Activity.class).putExtra("isAll", true).putExtra("category", choosecate), CAR_REQUEST_CODE);
            }
        });
        findViewById(R.id.contact_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getLoginInfo().Countryusertype == 1) {
                    startActivity(new Intent(context, ChannelBuyActivity.class).putExtra("hallId", hallId));
                } else if (getLoginInfo().Countryusertype == 2) {
                    Hall hall = new Hall();
                    // id_2 must hold a decimal integer here, because Integer.parseInt throws on
                    // null or non-numeric text.
                    hall.channelShopID = Integer.parseInt(id_2);
                    startActivity(new Intent(context, ApplyTrialActivity.class).putExtra("hall", hall));
                }
            }
        });
    }

    @Override
    protected Subscription getDataHttp(boolean flag) {
        // page comes from the base class and the page size is fixed at "10"; an empty carId leaves
        // the list unfiltered.
        return RestAPI.getInstance().galriTraService().GetChannelShopListByCircleID(id_2, carId, "1", page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(flag), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen fails the RESULT_OK test and leaves carId, the label and
        // choosecate unchanged.
        if (requestCode == CAR_REQUEST_CODE && resultCode == RESULT_OK) {
            Category category = (Category) data.getSerializableExtra("category");
            TextView channelListType = (TextView) findViewById(R.id.channel_list_sort_text);
            // For example, a category with TypeID "7" sets carId to "7" and shows its name, while
            // an isAll category clears carId to "" and resets choosecate to null.
            if (category.isAll) {
                carId = "";
                channelListType.setText(getString(R.string.all_categoty));
                choosecate = null;
            } else {
                carId = category.TypeID;
                channelListType.setText(category.CategoryName);
                choosecate = category;
            }
            // Reloads with flag true, so getDataHttp sends the updated carId.
            setGetDataTask(true);
        }
    }
}
