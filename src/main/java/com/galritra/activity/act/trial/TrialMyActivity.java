/*
 * Shows the current user's trial-sale records in a pull-to-refresh vertical list, under a header
 * that describes the user's application. initData reads the hall id from a cached preference, and
 * both requests send it. initView builds the list and then asks for the apply info; only status 2
 * fills the header, stores the info and starts the paged record request, because setGetDataTask
 * does nothing while that info is null. The base class fills dataList and setData hands it to
 * TrialMyAdapter; the empty state offers a button that opens TrialCenterActivity and closes this
 * screen.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.trial.entity.ApplyInfo;
import com.galritra.activity.act.trial.entity.TrialProductRecord;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrialMyActivity extends RxBasePullRefreshActivity<TrialProductRecord, RecyclerView, PullToRefreshRecycleView> {
    private TrialMyAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private String hallIdStr;
    /**
     * Set only when the application has status 2; a non-null value is what allows records to load.
     */
    private ApplyInfo data;

    @Override
    protected void initData() {
        super.initData();
        // Context is assigned first so the cache key is built from the current user id.
        context = this;
        // The key joins the user id with a fixed suffix, e.g. user 42 reads "42_home_info_hall_id"
        // from the "http_cache" store.
        hallIdStr = center.sharedHelper.getString(
                "http_cache", GalriTraCommon.getUserId(context) + "_home_info_hall_id");

    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_trial_my;
    }
    @Override
    protected void initView() {
        setNavigationTitle(R.string.my_trial);
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);

        // Pull directions follow the base class's refreshMode().
        pullToRefreshView.setMode(refreshMode());

        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A one-column staggered grid behaves as a plain vertical list.
        StaggeredGridLayoutManager layaout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layaout);

        // The adapter is built on the same dataList the base class fills, and setData passes that
        // list back to it.
        adapter = new TrialMyAdapter(dataList, context);
        recyclerView.setAdapter(adapter);


        // Called after the views exist, because an approved answer writes into the header views.
        getApplyStatu();
    }

    @Override
    protected void initMultiStateView() {
        // Restyles the empty state: both images hidden, a red rounded button of at least 225 by 44
        // dp, and gray text with padding converted from dp.
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyView().setBackgroundResource(R.color.selling_text_bg);
        emptyDataView.getEmptyBtn().setVisibility(View.VISIBLE);
        emptyDataView.getEmptyBtnImg().setVisibility(View.GONE);
        emptyDataView.getEmptyImg().setVisibility(View.GONE);
        emptyDataView.getEmptyBtn().setBackgroundResource(R.drawable.red_round_btn);
        emptyDataView.getEmptyBtnText().setText(R.string.go_to_see);
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.trial_no_product));
        emptyDataView.getEmptyText().setPadding(dipToPx(12f),dipToPx(68f),dipToPx(12f),dipToPx(30f));
        emptyDataView.getEmptyText().setTextColor(getResources().getColor(R.color.text_color_dark_gray));
        emptyDataView.getEmptyBtn().setMinimumHeight(dipToPx(44f));
        emptyDataView.getEmptyBtn().setMinimumWidth(dipToPx(225f));
        emptyDataView.getEmptyBtn().setGravity(Gravity.CENTER);
        emptyDataView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrialCenterActivity.class);
                startActivity(intent);
                // The activity closes after starting the trial center, so Back does not return to
                // the empty list.
                finish();
            }
        });
    }

    private void getApplyStatu() {
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // views may be changed.
        RestAPI.getInstance().galriTraService().GetChannelShopApplyInfo(getLoginInfo().userID,
                hallIdStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ApplyInfo>>() {
                    @Override
                    public void call(ResponseData<ApplyInfo> response) {
                        // Code 0 with any status other than 2 leaves the header unfilled and loads
                        // no records.
                        if (response.state.code ==0){
                            //通过审核
                            if (response.data.status == 2) {
                                data = response.data;
                                setHeaderView(response.data);
                            }
                        }
                        else {
                            // Non-zero codes show the server message; network errors go to the
                            // shared error handling.
                            showToast(response.state.message);
                        }

                    }
                }, setThrowable());
    }

    private void setHeaderView(ApplyInfo data) {
        ImageView iv = (ImageView) getView(R.id.trial_my_i);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                data.firstImg, iv, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        TextView tv1 = (TextView) getView(R.id.trial_my_t_1);
        TextView tv2 = (TextView) getView(R.id.trial_my_t_2);
        TextView tv3 = (TextView) getView(R.id.trial_my_t_3);
        TextView tv4 = (TextView) getView(R.id.trial_my_t_4);
        tv1.setText(data.storeName);
        tv2.setText(data.storeContent);
        tv3.setText(getString(R.string.time) + ": " + data.applyTime);
        tv4.setText(getString(R.string.country) + ": " + data.country);
        // data is assigned before this call, so the override lets the first page load with isClean
        // true.
        setGetDataTask(true);
    }

    @Override
    protected void setGetDataTask(boolean isClean) {
        // Every load, refreshes included, is blocked until an application with status 2 has been
        // received.
        if(data==null) return;
        super.setGetDataTask(isClean);
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // Asks for the current page at 10 records per page; results and errors go to the base
        // class's setAction and setThrowable handlers.
        return RestAPI.getInstance().galriTraService().GetMyTrialSaleInfo(getLoginInfo().userID,
                hallIdStr, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean), setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // Footers are removed before the new data is set, and the list is then scrolled by 20
        // pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    public int dipToPx(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 225dp at density 2.75 is
        // 618.75 + 0.5 = 619.25, which gives 619; it uses the context field, so it works only
        // after initData.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
