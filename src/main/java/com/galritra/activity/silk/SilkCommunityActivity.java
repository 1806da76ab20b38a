/*
 * Shows one unpaged list of community groups from the REST service, each row with name, synopsis
 * and icon, and each tap hands the group's address to whatever app can view it. The inherited
 * pull-refresh flow ties it together: getDataHttp sends the request and gives the result to the
 * base class's setAction handler, and setData then pushes the shared dataList into the adapter.
 * Because the adapter wraps that same dataList from field initialization, initView only has to
 * attach it to the refreshable RecyclerView.
 */
package com.galritra.activity.silk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.silk.entity.TelegramInfo;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the community groups; tapping one opens its address.
 */
public class SilkCommunityActivity extends RxBasePullRefreshActivity<TelegramInfo, RecyclerView, PullToRefreshRecycleView> {

    /**
     * Built in a field initializer over the inherited dataList, so it already exists when initView
     * attaches it; convert binds one TelegramInfo per row.
     */
    private BaseQuickAdapter<TelegramInfo> mAdapter = new BaseQuickAdapter<TelegramInfo>(R.layout.item_silk_community,dataList){
        @Override
        protected void convert(BaseViewHolder holder, final TelegramInfo item) {
            holder.setText(R.id.silk_community_item_title,item.GroupName)
                    .setText(R.id.silk_community_item_description,item.Synopsis);
            // createSimple supplies default display options; the loader fetches the image
            // asynchronously into this row's icon view.
            ImageLoader.getInstance().displayImage(item.ImageSource,
                    (ImageView) holder.getView(R.id.silk_community_item_icon),
                    DisplayImageOptions.createSimple());
            // Rows are recycled, so a fresh listener is set on every bind; the captured final item
            // keeps each tap tied to the data currently shown in that row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the group address with whatever app handles the URI; if nothing can
                    // handle it, the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uri.parse is lenient and accepts any string, so an address that no app
                    // resolves only fails at startActivity, in the catch below.
                    intent.setData(Uri.parse(item.TelegraphGroupAddress));
                    try {
                        v.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this address.
                    }
                }
            });
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(getString(R.string.communty));
        // A vertical LinearLayoutManager is required before the RecyclerView can lay out any rows;
        // the divider decoration matches that orientation.
        pullToRefreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        pullToRefreshView.getRefreshableView().setAdapter(mAdapter);
        pullToRefreshView.getRefreshableView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
       // The request runs on the io scheduler and its callbacks run on the main thread, so the
       // handlers can touch views; the call takes no page argument, so every load asks for the
       // full group list.
       return RestAPI.getInstance().galriTraService().fetchTeletgramGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh),setThrowable());
    }

    @Override
    protected PullToRefreshBase.Mode refreshMode() {
        // DISABLED turns off both pull-down refresh and pull-up paging for this list.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Any footer is cleared before the rows are replaced with the current dataList;
        // scrollBy(0,20) then shifts the list down by 20 pixels.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        pullToRefreshView.getRefreshableView().scrollBy(0,20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_community;
    }
}
