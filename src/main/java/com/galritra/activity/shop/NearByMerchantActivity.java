/*
 * Lists merchants around the coordinates stored in shared preferences, filtered by a category and
 * a distance picked on two other screens. Tapping the category bar opens FilterCategoryLv4Activity
 * (request 1002), and tapping the distance bar opens DistanceFilterActivity (request 1003).
 * onActivityResult stores the returned filter, relabels its bar and calls setGetDataTask(true) to
 * reload. getDataHttp turns the filters, the coordinates and the inherited page counter into
 * string arguments for GetShopListByHallID, ten per page. setData then hands the inherited
 * dataList to NearByMerchantAdapter.
 */
package com.galritra.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Category;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearByMerchantActivity extends RxBasePullRefreshActivity<Merchant, RecyclerView, PullToRefreshRecycleView> {

    private Context context;
    private RecyclerView recyclerView;
    private NearByMerchantAdapter adapter;
    private View headerView;
    /**
     * Stays null until the first category result; while it is null or isAll, no channel id is
     * sent.
     */
    private Category category;
    /**
     * The distance label returned by DistanceFilterActivity; null or empty means no distance is
     * sent.
     */
    private String dis;

    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    @Override
    protected int mainLayout() {
        return com.galritra.R.layout.nearby_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(com.galritra.R.string.nearby_merchant);
        multiStateView = (MultiStateView) getView(com.galritra.R.id.multistateview);
        pullToRefreshView = getView(com.galritra.R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new NearByMerchantAdapter(dataList,context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        getView(com.galritra.R.id.near_by_filter_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current category goes along so the filter screen receives it; the reply
                // arrives in onActivityResult under 1002.
                startActivityForResult(new Intent(context, FilterCategoryLv4Activity.class).putExtra("isAll",true).putExtra("category",category),1002);
            }
        });
        getView(R.id.near_by_filter_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DistanceFilterActivity reads this "distance" extra to mark the selected row; the
                // reply arrives under 1003.
                startActivityForResult(new Intent(context, DistanceFilterActivity.class).putExtra("distance",dis),1003);
            }
        });
    }

    @Override
    protected Subscription getDataHttp(boolean isRef) {

        // An empty chanId is sent when no category has been chosen or the "all" category was
        // chosen.
        String chanId = "";
        if (category != null && !category.isAll) {
            chanId = category.TypeID;
        }
        // Both preference values must hold numeric text before a load starts, because
        // Double.parseDouble throws on null or non-numeric strings. The values are then turned
        // back into strings for the request.
        Double longitude =  Double.parseDouble(GalritraCenter.getInstance().sharedHelper.getString("location", "longitude"));
        Double latitude = Double.parseDouble(GalritraCenter.getInstance().sharedHelper.getString("location", "latitude"));
        String distanceKm = "";
        // Only labels containing "KM" give a distance: "5KM" becomes "5", and any other label
        // sends an empty string.
        if(!StringHelper.isNullOrEmpty(dis) && dis.contains("KM")){
            distanceKm = dis.replace("KM","");
        }
        // Page number and page size "10" go as strings; setAction(isRef) passes on whether this
        // load is a refresh.
        return RestAPI.getInstance().galriTraService().GetShopListByHallID(chanId, longitude+"",latitude+"",distanceKm,page+"","10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRef),setThrowable());
    }

    @Override
    protected void setData(boolean isRef) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0,20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1002:
                if(resultCode == RESULT_OK ) {
                    // The returned category replaces the filter. An "all" category shows the
                    // all_categoty text instead of a category name.
                    category = (Category) data.getSerializableExtra("category");
                    TextView tv = (TextView) getView(R.id.near_by_filter_cat);
                    if(category.isAll){
                        tv.setText(getString(R.string.all_categoty));
                    }else {
                        tv.setText(category.CategoryName);
                    }
                    // Reloads as a refresh so the list restarts under the new filter.
                    setGetDataTask(true);
                }
                break;
            case 1003:
                if(resultCode == RESULT_OK ) {
                    dis = data.getStringExtra("distance");
                    TextView tv = (TextView) getView(R.id.near_by_filter_dis);
                    // An empty distance reuses the same all_categoty label as the "all" category.
                    if(StringHelper.isNullOrEmpty(dis)){
                        tv.setText(getString(R.string.all_categoty));
                    }else {
                        tv.setText(dis);
                    }
                    // Reloads as a refresh under the new distance.
                    setGetDataTask(true);
                }
                break;
        }
    }
}
