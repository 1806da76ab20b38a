package com.galritra.fragment.recommselect;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.product.SearchProductAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchProductFragment extends RecommSelectBaseFragment<Product,RecyclerView,PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    private SearchProductAdapter adapter;
    /**
     * One span, so the staggered grid lays items out as a plain vertical list.
     */
    private int column = 1;
    /**
     * Starts at 1, the code sort_1 sets; sortListener only produces codes 1 to 5.
     */
    private int sort = 1;
    /**
     * Empty until setHallId is called; it is sent as the first argument of every request.
     */
    private String hallId = "";

    private View sortLayout; // 排序相关
    private TextView sortView1;
    private TextView sortView2;
    private TextView sortView3;
    private ImageView sortImg2;
    private ImageView sortImg3;

    @Override
    protected void initData() {
        super.initData();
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
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(column,StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(manager);
        adapter = new SearchProductAdapter(dataList);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Ignores positions with no item behind them, such as a footer row, and otherwise
                // opens the product detail screen with the item's id as a string.
                if(dataList!=null&&dataList.size()>postion){
                    Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
                    intent.putExtra("productID",""+dataList.get(postion).id);
                    intent.putExtra("productID",""+ dataList.get(postion).id);
                    startActivity(intent);
                }
            }
        });
        waterfall_container.setAdapter(adapter);

        // Without preloaded data the first page is requested; initSortView can hide the bar until
        // setData calls it again with results.
        if(!isFirst) {
            setGetDataTask(true);
            initSortView();   // 初始化 排序相关
            GalritraCenter.getInstance().helper.setAppflyer("galritra_product_search");
        }else {
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // Preloaded results are shown as they are, with pull-to-refresh off, and isFirst is
            // cleared so later rebuilds fetch.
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
        // Country, cid and shop type are not sent on this path; the query is narrowed only by
        // hallId, text, sort and paging.
        return RestAPI.getInstance().galriTraService().GetSearchHallAllProduct(hallId, seletText,
                sort + "", page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(direction),setThrowable());
    }

    @Override
    protected void setData(boolean direction) {
        // Drops any "all loaded" footer, hands the refreshed list to the adapter, then redraws the
        // sort bar so it appears once items exist.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        initSortView();
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.try_pro_com_layout;
    }

    @Override
    public void showNotMore() {
        // Needs an activity to inflate the footer; the old footer is removed first so only one is
        // shown.
        if(getActivity()==null) return;
        adapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(),R.layout.view_load_all_bottom,null);
        adapter.addFooterView(footerView);
    }

    /**
     * Left empty, so the empty-state button does nothing on this tab.
     */
    @Override
    protected void onIwishClick() {}


    /**
     * sort_1 always sets 1. sort_3 alternates between 2 and 3, and sort_2 between 4 and 5; each
     * starts at its first value when coming from another button. Starting at 1, sort_3 gives 2,
     * then 3; sort_2 then gives 4, then 5; and sort_3 afterwards gives 2 again. Each tap logs the
     * code, fetches again and redraws the bar.
     */
    View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.sort_1) {
                sort = 1;
            } else if (i == R.id.sort_3) {
                if (sort == 2) {
                    sort = 3;
                } else {
                    sort = 2;
                }
            } else if (i == R.id.sort_2) {
                if (sort == 4) {
                    sort = 5;
                } else {
                    sort = 4;
                }
            }
            Log.d("sort", sort + "");
            setGetDataTask(true);
            initSortView(); // 初始化 排序相关
            GalritraCenter.getInstance().helper.setAppflyer("galritra_product_search");
        }
    };


    /**
     * The bar's views are found once from layoutView and cached, and all three buttons share
     * sortListener. The bar is hidden while the list is empty or isFirst is true.
     */
    private void initSortView() {
        if (sortLayout == null) {
            sortLayout = layoutView.findViewById(R.id.sort_layout);
            sortView1 = (TextView) sortLayout.findViewById(R.id.sort_1);
            sortView2 = (TextView) sortLayout.findViewById(R.id.sort_2);
            sortView3 = (TextView) sortLayout.findViewById(R.id.sort_3);
            sortImg2 = (ImageView) sortLayout.findViewById(R.id.sort_img_2);
            sortImg3 = (ImageView) sortLayout.findViewById(R.id.sort_img_3);
            sortView1.setOnClickListener(sortListener);
            sortView2.setOnClickListener(sortListener);
            sortView3.setOnClickListener(sortListener);
        }
        if (dataList == null || dataList.size() <= 0 || isFirst) {
            sortLayout.setVisibility(View.GONE);
        } else {
            sortLayout.setVisibility(View.VISIBLE);
        }
        // sort_2 and sort_3 each have an arrow image. It shows icon_sort_0 while the button is
        // inactive, icon_sort_2 for the first code of its pair (4 or 2) and icon_sort_1 for the
        // second (5 or 3). Code 1 selects sort_1 and resets both images to icon_sort_0.
        switch (sort) {
            case 1:
                sortView1.setSelected(true);
                sortView2.setSelected(false);
                sortView3.setSelected(false);

                sortImg2.setImageResource(R.drawable.icon_sort_0);
                sortImg3.setImageResource(R.drawable.icon_sort_0);
                break;
            case 2:
                sortView1.setSelected(false);
                sortView2.setSelected(false);
                sortView3.setSelected(true);

                sortImg2.setImageResource(R.drawable.icon_sort_0);
                sortImg3.setImageResource(R.drawable.icon_sort_2);
                break;
            case 3:
                sortView1.setSelected(false);
                sortView2.setSelected(false);
                sortView3.setSelected(true);
                sortImg2.setImageResource(R.drawable.icon_sort_0);
                sortImg3.setImageResource(R.drawable.icon_sort_1);
                break;
            case 4:
                sortView1.setSelected(false);
                sortView2.setSelected(true);
                sortView3.setSelected(false);

                sortImg2.setImageResource(R.drawable.icon_sort_2);
                sortImg3.setImageResource(R.drawable.icon_sort_0);
                break;
            case 5:
                sortView1.setSelected(false);
                sortView2.setSelected(true);
                sortView3.setSelected(false);

                sortImg2.setImageResource(R.drawable.icon_sort_1);
                sortImg3.setImageResource(R.drawable.icon_sort_0);
                break;

        }
    }

    /**
     * Sets the hall used by later requests; it must be called before initVoid starts the first
     * fetch to affect that request.
     */
    public void setHallId(String id){
        this.hallId = id;
    }

    /**
     * Replaces the base message, so the empty view built in initMultiStateView shows the
     * no-product text.
     */
    public String getNodataStr(){
        return getString(R.string.search_no_product);
    }
}
