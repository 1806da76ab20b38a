/*
 * Shows one store: a two-column grid of its products loaded page by page, a banner above it, and a
 * second tab with contact details and a horizontal row of service members. The store id comes from
 * the launching intent's "id" extra and feeds both the product request and the store-info request.
 * Each product page response also sets the screen title and, once, fills the banner. The info tab
 * fetches store details the first time it is selected and keeps them in infoBean, which the phone,
 * mail and chat handlers read.
 */
package com.da.lon.wang.xlg.activity.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.adapter.StoreDetailListAdapter;
import com.da.lon.wang.xlg.adapter.StoreServiceAdapter;
import com.da.lon.wang.xlg.bean.StoreDetailInfoBean;
import com.da.lon.wang.xlg.bean.StoreDetailListBean;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.BaseResult;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseListActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.util.CallPhoneUtil;
import com.galritra.selection.view.NewSimpleLoadMoreView;
import com.galritra.selection.widget.BannerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity extends BaseListActivity implements TabLayout.OnTabSelectedListener {

    private String storeId;
    /**
     * Stays null until getStoreInfo succeeds; it acts both as the "already loaded" flag for the
     * info tab and as the guard for the phone and mail clicks.
     */
    private StoreDetailInfoBean infoBean;
    private BannerView bannerView;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    /**
     * Filled only from the first response that carries a banner array; once it is non-empty, later
     * pages and refreshes leave the banner as it is.
     */
    private List<BannerView.BannerBean> bannerBeans;


    private TextView storeAddressTx,
            storePhoneTx,
            storeMailTx,
            shopIntroductionTx;

    private RecyclerView serviceList;
    private StoreServiceAdapter storeServiceAdapter;
    private NestedScrollView storeInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before super.initData is called, so the id is set before the base list setup that
        // follows; getHttpListObservable and getStoreInfo both send it.
        storeId = getIntent().getStringExtra("id");
        bannerBeans = new ArrayList<>();
        super.initData(savedInstanceState);
    }

    @Override
    protected void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(getRecyclerId());
        // Two product cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(StoreDetailActivity.this, 2));
    }

    @Override
    protected void findView() {
        bannerView = (BannerView) findViewById(R.id.bannerView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        tabLayout.addOnTabSelectedListener(this);
        // Pull-to-refresh only while the app bar is fully expanded and the product tab is shown
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (Math.abs(verticalOffset) == 0) {
                if (tabLayout.getSelectedTabPosition() == 1) {
                    enableRefresh(false);
                } else {
                    enableRefresh(true);
                }
            } else {
                enableRefresh(false);
            }
        });
        storeAddressTx = (TextView) findViewById(R.id.storeAddressTx);
        storePhoneTx = (TextView) findViewById(R.id.storePhoneTx);
        storeMailTx = (TextView) findViewById(R.id.storeMailTx);
        shopIntroductionTx = (TextView) findViewById(R.id.shopIntroductionTx);
        serviceList = (RecyclerView) findViewById(R.id.serviceList);
        // Service members scroll sideways in a single row.
        serviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        storeInfo = (NestedScrollView) findViewById(R.id.storeInfo);

        // Both clicks are routed through onWidgetClick via this activity.
        storePhoneTx.setOnClickListener(this);
        storeMailTx.setOnClickListener(this);

    }

    @Override
    protected void onWidgetClick(View view) {
        super.onWidgetClick(view);
        // Until the info tab has loaded store details, taps on phone or mail do nothing, because
        // the number and address come from infoBean.
        if (null == infoBean) return;
        switch (view.getId()) {
            case R.id.storePhoneTx:
                CallPhoneUtil.call(StoreDetailActivity.this, infoBean.getStore_data().getTel());
                break;
            case R.id.storeMailTx:
                CallPhoneUtil.sendMail(StoreDetailActivity.this, infoBean.getStore_data().getStore_email());
                break;

        }
    }

    @Override
    protected Observable<List> getHttpListObservable() {
        return HttpRxObservable.getObservable(
                ApiUtils.getApiService()
                        .getStoreDetail(storeId, getPage()), this)
                .map(new Function<BaseResult<JSONObject>, List>() {
                    @Override
                    public List apply(BaseResult<JSONObject> result) throws Exception {
                        // Passes the whole result to the base class so it can track paging before
                        // the products are extracted.
                        setPageSize(result);
                        List<StoreDetailListBean> list = result.getResult()
                                .getJSONArray("products")
                                .toJavaList(StoreDetailListBean.class);
                        // The title is reset from every page's store_name, including pages after
                        // the first.
                        setCenterTitle(result.getResult().getString("store_name"));
                        JSONArray bannerJsonArray = result.getResult().getJSONArray("banner");
                        // For example, if the first page has three banner URLs, three BannerBeans
                        // are built and shown; a later refresh finds the list non-empty and skips
                        // this block.
                        if (bannerBeans.size() == 0 && bannerJsonArray != null) {

                            for (int i = 0; i < bannerJsonArray.size(); i++) {
                                BannerView.BannerBean bannerBean = new BannerView.BannerBean(bannerJsonArray.getString(i));
                                bannerBeans.add(bannerBean);
                            }
                            bannerView.setData(bannerBeans);
                        }
                        return list;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the banner before the activity is torn down.
        bannerView.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BasePresenter getPresenter() {
        // No presenter; requests are made directly from this activity.
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter(List datas) {
        return new StoreDetailListAdapter(datas);
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_store_detail);
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions past the product data, such as an extra row the adapter may add after
        // the items.
        if (position < adapter.getData().size()) {
            StoreDetailListBean bean = (StoreDetailListBean) adapter.getItem(position);
            // Products without a product number do not open a detail page.
            if (!TextUtils.isEmpty(bean.getProduct_number())) {
                Intent intent = new Intent(StoreDetailActivity.this, ProductsActivity.class);
                intent.putExtra("product_number", bean.getProduct_number());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the product grid; tab 1 hides it and shows the store info panel.
        switch (tab.getPosition()) {
            case 0:
                mRecyclerView.setVisibility(View.VISIBLE);
                storeInfo.setVisibility(View.GONE);
                break;
            case 1:
                mRecyclerView.setVisibility(View.GONE);
                // Details are fetched once; re-selecting tab 1 after a successful load reuses
                // infoBean, while a failed load leaves it null, so the next selection tries again.
                if (null == infoBean) {
                    getStoreInfo();
                }
                storeInfo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void getStoreInfo() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getStoreInfo(storeId), this)
                .subscribe(new BaseObserver<StoreDetailInfoBean>(this) {
                    @Override
                    public void onHandleSuccess(StoreDetailInfoBean storeDetailInfoBean) {
                        // Stored before the views are filled so that the click handlers and the
                        // tab check see the loaded data.
                        infoBean = storeDetailInfoBean;
                        uiInfo(storeDetailInfoBean);
                    }
                });
    }

    private void uiInfo(StoreDetailInfoBean infoBean) {
        storeAddressTx.setText(infoBean.getStore_data().getAddress());
        storeMailTx.setText(infoBean.getStore_data().getStore_email());
        storePhoneTx.setText(infoBean.getStore_data().getTel());

        // The description is HTML; when it is empty the introduction view keeps whatever text it
        // had.
        if (!TextUtils.isEmpty(infoBean.getStore_data().getDescripiton())) {
            shopIntroductionTx.setText(Html.fromHtml(infoBean.getStore_data().getDescripiton()));
        }

        // The adapter is built once from the first response's member list; a later call reuses it
        // with that original data.
        if (null == storeServiceAdapter) {
            storeServiceAdapter = new StoreServiceAdapter(infoBean.getSerive_member_data());
            storeServiceAdapter.setLoadMoreView(new NewSimpleLoadMoreView());
        }
        serviceList.setAdapter(storeServiceAdapter);
        // Chat needs a logged-in user and a tapped member with a non-empty id; the conversation is
        // requested by store id and user id, not by the member tapped.
        storeServiceAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (getLoginState()
                    && !TextUtils.isEmpty(
                    ((StoreDetailInfoBean.SeriveMemberDataBean) adapter.getItem(position)).getId())
                    ) {

                RestAPI.getInstance().galriTraService()
                        .storeChatConversation(storeId, MyApplication.getUserId_2())
                        .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversationEntityResponseData -> {
                    if (conversationEntityResponseData.data != null) {
                        try {
                            Uri uri = Uri.parse(conversationEntityResponseData.data.whatsappNumber.startsWith("http") ?
                                    conversationEntityResponseData.data.whatsappNumber :
                                    "whatsapp://send?phone=" + conversationEntityResponseData.data.whatsappNumber);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception e) {
                            Toast.makeText(StoreDetailActivity.this, getString(com.da.lon.wang.xlg.R.string.whats_app_not_fund), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, throwable -> {
                    // Request errors are only logged; the user sees nothing.
                    throwable.printStackTrace();
                });
            }
        });
    }
}
