package com.galritra.fragment.recommselect;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.adapter.CommSelectComAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Hall;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommSelectComFragment extends RecommSelectBaseFragment<Hall,RecyclerView,PullToRefreshRecycleView> {

    private RecyclerView waterfall_container;
    private CommSelectComAdapter adapter;

    /**
     * -1 means no shop-type filter; both getDataHttp and IWish send it as null.
     */
    private int shopType = -1;

    @Override
    protected void initData() {
        adapter = new CommSelectComAdapter(getActivity(),dataList);
    }

    /**
     * Refills the lists as setDataList does and also refreshes the adapter when it exists; before
     * initData runs the adapter is null and the items are only stored.
     */
    public void setComInfos(List<Hall> infos){
        dataList.clear();
        dataList.addAll(infos);
        oriList.clear();
        oriList.addAll(infos);
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View fragmentView) {
        super.initView(fragmentView);

        waterfall_container = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        waterfall_container.setLayoutManager(manager);
        waterfall_container.setAdapter(adapter);

        // Preloaded results are shown without a network call and with pull-to-refresh off;
        // clearing the flag makes a later rebuild of the view fetch normally.
        if(isFirst) {
            isFirst = false;
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            setGetDataTask(true);
        }
    }

    @Override
    protected void onIwishClick() {
        IWish("1", seletText, country, shopType, cid);
    }

    @Override
    protected Subscription getDataHttp(boolean direction) {
        String shoptypestr;
        if (shopType == -1) {
            shoptypestr = null;
        } else {
            shoptypestr = String.valueOf(shopType);
        }

        //经度
        String longitude = GalritraCenter.getInstance().sharedHelper.getString("location", "longitude");
        //纬度
        String latitude = GalritraCenter.getInstance().sharedHelper.getString("location", "latitude");

        // The page counter comes from the base class and is sent as text, with "10" as the page
        // size.
        return RestAPI.getInstance().galriTraService().searchHallList(seletText, country, shoptypestr,
                longitude, latitude, page + "", 10 + "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(direction),setThrowable());
    }

    @Override
    protected void setData(boolean direction) {
        // Removes any "all loaded" footer added by showNotMore before redrawing with the new data.
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int mainLayout() {
        return R.layout.recomm_select_fave_com_layout;
    }

    @Override
    public void showNotMore() {
        // Inflating the footer needs a context, so nothing is added once the fragment has no
        // activity; old footers are removed first so at most one is shown.
        if(getActivity()==null) return;
        adapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(),R.layout.view_load_all_bottom,null);
        adapter.addFooterView(footerView);
    }

    @Override
    protected void setTabSelection() {
        if (tabSelectionListener != null){
            tabSelectionListener.tabselection(1);
        }
    }

    public void setShopType(int shoptype){
        this.shopType = shoptype;
    }

}
