/*
 * Lets the user pick more halls for a seat order from the full price list and returns the chosen
 * ids. The ids passed in start out checked. Each tap on an unchecked row adds its id and shows the
 * right nav button. That button returns the whole id list with RESULT_OK to ChannelBuyActivity.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.ChannelPrice;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelBuyAddHallActivity extends RxBasePullRefreshActivity<ChannelPrice, RecyclerView, PullToRefreshRecycleView> {

    private Context context;
    private RecyclerView recyclerView;
    private HallAdapter adapter;
    /**
     * Starts with the ids from the caller, so they show as checked and are returned again along
     * with new picks.
     */
    private List<Integer> selectIds = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // A missing extra gives null, which is replaced with an empty list so contains and add
        // still work.
        selectIds = (List<Integer>) getIntent().getSerializableExtra("ids");
        if(selectIds == null){
            selectIds = new ArrayList<>();
        }
    }

    @Override
    protected int mainLayout() {
        // Reuses the channel page layout for its MultiStateView and pull list.
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.channel_buy);
        multiStateView = (MultiStateView) getView(R.id.multistateview);

        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutmManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutmManager);
        adapter = new HallAdapter(dataList);
        recyclerView.setAdapter(adapter);
        setNavRightBtnText(R.string.complete);
    }

    @Override
    protected void onNavRightBtnClick() {
        // Returns every id in selectIds, old and new; the caller skips duplicates.
        setResult(RESULT_OK, new Intent().putExtra("ids", (Serializable) selectIds));
        this.finish();
    }

    @Override
    protected Subscription getDataHttp(final boolean isClean) {
        return RestAPI.getInstance().galriTraService()
                .GetChannelSeatPriceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(true), setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    private class HallAdapter extends BaseQuickAdapter<ChannelPrice> {

        private HallAdapter(List<ChannelPrice> files) {
            super(R.layout.join_service_center_item, files);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ChannelPrice item) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvChecked = (TextView) holder.getView(R.id.tv_checked);
            tvName.setText(item.hallName);
            final String all = GalritraCenter.getInstance().helper.getCountryName(item.countryCode);
            // When the helper maps the code to "OTHERS" and the item has its own country name,
            // that name is used for the flag lookup; otherwise the helper's name is used.
            final String text = TextUtils.equals(all, "OTHERS") && !TextUtils.isEmpty(item.countryName) ? item.countryName : all;
            tvName.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(text), 0, 0, 0);
            if(selectIds.contains(item.id)){
                tvChecked.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
                // checked.
                tvChecked.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only adds an id; tapping a checked row does nothing, so a pick can't
                    // be undone here.
                    if(!selectIds.contains(item.id)){
                        selectIds.add(item.id);
                        setNavRightBtnVisibility(View.VISIBLE);
                        // Rebinds all rows so the new check mark shows.
                        setData(true);
                    }
                }
            });

        }
    }
}
