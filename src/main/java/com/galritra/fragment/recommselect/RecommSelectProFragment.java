package com.galritra.fragment.recommselect;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.product.SearchProAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommSelectProFragment extends RecommSelectBaseFragment<Product,RecyclerView,PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    private SearchProAdapter adapter;
    /**
     * Span count for the staggered grid layout.
     */
    private int column = 2;
    private int shopType = -1;
    /**
     * Sort code sent with each request; sortListener only ever produces 2, 22, 1 or 11, and 22 is
     * the starting value.
     */
    private int sort = 22;
    private View sortLayout; // 排序相关
    private TextView sortView1;
    private TextView sortView2;

    @Override
    protected void initView(View fragmentView) {
        super.initView(fragmentView);
        waterfall_container = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(column,StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(manager);
        adapter = new SearchProAdapter(dataList);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Ignores positions with no item behind them, such as a footer row; the product id
                // is passed as a string in the "productID" extra.
                if(dataList!=null&&dataList.size()>postion){
                    Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
                    intent.putExtra("productID",""+dataList.get(postion).id);
                    startActivity(intent);
                }
            }
        });
        waterfall_container.setAdapter(adapter);

        if(!isFirst) {
            // The list may still be empty at this point, so initSortView can hide the bar; setData
            // calls it again once results arrive.
            setGetDataTask(true);
            initSortView();   // 初始化 排序相关
            GalritraCenter.getInstance().helper.setAppflyer("galritra_product_search");
        }else {
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // Preloaded results are shown as they are, with pull-to-refresh off; initSortView is
            // not called on this path.
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            isFirst = false;

            GalritraCenter.getInstance().helper.setAppflyer("galritra_product_search");
        }
    }

    @Override
    protected void setTabSelection() {
        if (tabSelectionListener != null){
            tabSelectionListener.tabselection(0);
        }
    }

    @Override
    protected Subscription getDataHttp(boolean direction) {
        String shoptypestr;
        if (shopType == -1) {
            shoptypestr = null;
        } else {
            shoptypestr = String.valueOf(shopType);
        }
        return RestAPI.getInstance().galriTraService().searchProduct(seletText, country, cid, shoptypestr,
                sort + "", page + "",10 + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(direction),setThrowable());
    }

    @Override
    protected void setData(boolean direction) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        initSortView();
        // Scrolls the grid 20 pixels down after each load.
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.try_pro_com_layout;
    }

    @Override
    public void showNotMore() {
        if(getActivity()==null) return;
        adapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(),R.layout.view_load_all_bottom,null);
        adapter.addFooterView(footerView);
    }

    @Override
    protected void onIwishClick() {
        IWish("0", seletText, country, shopType, cid);
    }

    /**
     * Sets the shop-type filter read by the next request and by IWish; -1 removes it.
     */
    public void setFilteItems(int shoptype) {
        this.shopType = shoptype;
    }


    /**
     * The bar's views are looked up once from layoutView and cached. The bar is hidden while the
     * list is empty or isFirst is still true. The switch selects sort_1 for codes 22 (▼) and 2
     * (▲), and sort_2 for 1 (▲) and 11 (▼); any other code leaves texts and selection unchanged.
     */
    private void initSortView(){
        if(sortLayout==null){
            sortLayout = layoutView.findViewById(R.id.sort_layout);
            sortView1 = (TextView)sortLayout.findViewById(R.id.sort_1);
            sortView2 = (TextView)sortLayout.findViewById(R.id.sort_2);
            sortView1.setOnClickListener(sortListener);
            sortView2.setOnClickListener(sortListener);
        }
        if(dataList==null||dataList.size()<=0||isFirst) {
            sortLayout.setVisibility(View.GONE);
        }else{
            sortLayout.setVisibility(View.VISIBLE);
        }
        switch (sort){
            case 2:
                sortView1.setText(getString(R.string.sort_all) + " \u25b2");
                sortView2.setText(getString(R.string.sort_prise) + " \u25b2");
                sortView1.setSelected(true);
                sortView2.setSelected(false);
                break;
            case 1:
                sortView1.setText(getString(R.string.sort_all) + " \u25bc");
                sortView2.setText(getString(R.string.sort_prise) +  " \u25b2");
                sortView1.setSelected(false);
                sortView2.setSelected(true);
                break;
            case 11:
                sortView1.setText(getString(R.string.sort_all) + " \u25bc");
                sortView2.setText(getString(R.string.sort_prise) + " \u25bc");
                sortView1.setSelected(false);
                sortView2.setSelected(true);
                break;
            case 22:
                sortView1.setText(getString(R.string.sort_all) + " \u25bc");
                sortView2.setText(getString(R.string.sort_prise) + " \u25b2");
                sortView1.setSelected(true);
                sortView2.setSelected(false);
                break;
        }
    }

    /**
     * sort_1 flips between 22 and 2, and sort_2 flips between 1 and 11. Starting from 22, tapping
     * sort_2 gives 1, tapping it again gives 11, and then sort_1 gives 22 because 11 is not 22.
     * Every tap fetches again, redraws the bar and logs the search event.
     */
    View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.sort_1) {
                if (sort == 22) {
                    sort = 2;
                } else {
                    sort = 22;
                }

            } else if (i == R.id.sort_2) {
                if (sort == 1) {
                    sort = 11;
                } else {
                    sort = 1;
                }
            }
            setGetDataTask(true);
            initSortView(); // 初始化 排序相关
            GalritraCenter.getInstance().helper.setAppflyer("galritra_product_search");
        }
    };
}
