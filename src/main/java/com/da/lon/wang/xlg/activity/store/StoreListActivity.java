/*
 * Lists stores page by page, ordered by the selected tab and filtered by the search text. A tab
 * change, the keyboard search action and the search icon each copy the trimmed input into
 * searchContent and call refresh, and every page request sends the current page, sort and
 * searchContent. Inside each store row, three product images open their products and the enter
 * button opens StoreDetailActivity for that store.
 */
package com.da.lon.wang.xlg.activity.store;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.adapter.StoreSortListAdapter;
import com.da.lon.wang.xlg.bean.StoreListBean;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseResult;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseListActivity;
import com.galritra.selection.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class StoreListActivity extends BaseListActivity
        implements TabLayout.OnTabSelectedListener {

    private EditText searchEdit;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Server sort code, derived from the tab position plus one; starts at 1.
     */
    private int sort = 1;
    /**
     * Holds the text as of the last search or tab change; typing alone does not change it.
     */
    private String searchContent = "";

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_store_sort_list);

    }

    @Override
    protected Observable<List> getHttpListObservable() {

        return HttpRxObservable.getObservable(
                ApiUtils.getApiService()
                        .getStoreList(getPage(), sort, searchContent))
                .map(new Function<BaseResult<JSONObject>, List>() {
                    @Override
                    public List apply(BaseResult<JSONObject> result) throws Exception {
                        // Passes the result to the base class for paging before the stores are
                        // extracted.
                        setPageSize(result);
                        return result.getResult()
                                .getJSONArray("store_data")
                                .toJavaList(StoreListBean.class);
                    }
                });
    }

    @Nullable
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter(List datas) {
        return new StoreSortListAdapter(datas, this);
    }

    @Override
    public void showNetError(ApiException e) {

    }

    /**
     * Taps on the row itself do nothing; only its child views act.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StoreListBean bean = (StoreListBean) adapter.getItem(position);
        switch (view.getId()){
            // Each image opens the product at the matching index: img1 uses products.get(0), img2
            // uses get(1), img3 uses get(2).
            case R.id.img1:
                Intent intent1 = new Intent(StoreListActivity.this, ProductsActivity.class);
                intent1.putExtra("product_number", bean.getProducts().get(0).getProduct_number());
                startActivity(intent1);
                break;
            case R.id.img2:
                Intent intent2 = new Intent(StoreListActivity.this, ProductsActivity.class);
                intent2.putExtra("product_number", bean.getProducts().get(1).getProduct_number());
                startActivity(intent2);

                break;
            case R.id.img3:
                Intent intent3 = new Intent(StoreListActivity.this, ProductsActivity.class);
                intent3.putExtra("product_number", bean.getProducts().get(2).getProduct_number());
                startActivity(intent3);
                break;
            // The sid is sent as the "id" extra that StoreDetailActivity reads on start.
            case R.id.enterStoreBtn:
                Intent intent = new Intent(StoreListActivity.this, StoreDetailActivity.class);
                intent.putExtra("id", bean.getSid());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void findView() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Tapping this icon runs the search again with the current trimmed text.
        findViewById(R.id.iv_delete_search).setOnClickListener((view) -> {
            searchContent = searchEdit.getText().toString().trim();
            refresh();
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the search action is handled; any other action returns false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MyApplication.hideInputWindow(searchEdit, StoreListActivity.this);
                    searchContent = searchEdit.getText().toString().trim();
                    refresh();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected int getHeaderViewRes() {
        return 0;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Sort order on the server is 1-based
        sort = tab.getPosition() + 1;
        // Picks up text typed but not yet submitted, so the new sort is applied together with it.
        searchContent = searchEdit.getText().toString().trim();
        refresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
