/*
 * Drives a BaseQuickAdapter through pages. refresh resets page to 1, and loadPage requests
 * getPage(). On success it either replaces the rows (page 1) or appends them, then advances page.
 * Whether more pages follow is judged by comparing the answer's size with pageSize, or with the
 * size of the first page when pageSize is 0. Each subscription is handed to addDestroyListener so
 * that it is disposed with the screen.
 */
package com.galritra.selection.mvp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galritra.paloma.R;
import com.galritra.selection.httplibrary.BaseResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list screen: pull to refresh loads page 1 again, reaching the end loads the next page.
 * Subclasses give the request of one page (getHttpListObservable, reading getPage()) and the
 * adapter; setPageSize tells how many rows a full page holds, so that a shorter page ends the list.
 */
public abstract class BaseListActivity<T extends BasePresenter> extends BaseToolbarActivity<T>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected BaseQuickAdapter mAdapter;
    /**
     * The page the next loadPage requests; it moves forward only after a successful answer.
     */
    private int page = 1;
    private int pageSize;
    /**
     * Row count of the last page-1 answer, used as the full-page size while pageSize is 0.
     */
    private int firstPageSize;

    /** The request of the page getPage(), answering its rows. */
    protected abstract Observable<List> getHttpListObservable();

    protected abstract BaseQuickAdapter createAdapter(List datas);

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_base_list);
    }

    protected int getRecyclerId() {
        return R.id.recyclerView;
    }

    protected void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(getRecyclerId());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this::refresh);
        }
        mAdapter = createAdapter(new ArrayList());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The adapter calls this when the end is reached; by then page already points one past the
        // last loaded page.
        mAdapter.setOnLoadMoreListener(this::loadPage);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getDataFromServer() {
        refresh();
    }

    /** Loads the list again from its first page. */
    protected void refresh() {
        page = 1;
        loadPage();
    }

    protected int getPage() {
        return page;
    }

    /** The number of rows of a full page; null leaves it unknown (then a page shorter than the first ends the list). */
    protected void setPageSize(Integer pageSize) {
        this.pageSize = pageSize == null ? 0 : pageSize;
    }

    /** Takes the page size from the answer's pageInfo, where it has one. */
    protected void setPageSize(BaseResult<JSONObject> result) {
        // Reads result.pageInfo.PageSize; a missing result, pageInfo or key all end as unknown
        // (0).
        JSONObject pageInfo = result.getResult() == null ? null : result.getResult().getJSONObject("pageInfo");
        setPageSize(pageInfo == null ? null : pageInfo.getInteger("PageSize"));
    }

    protected void enableRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
        }
    }

    private void loadPage() {
        // Captured so that the answer is filed under the page it asked for, even if page changes
        // before the answer arrives.
        final int loading = page;
        addDestroyListener(getHttpListObservable().subscribe(list -> {
            if (list == null) {
                list = new ArrayList();
            }
            if (loading == 1) {
                firstPageSize = list.size();
            }
            // For example, with pageSize 10, a page of 10 rows keeps the list open and a page of 7
            // ends it. With pageSize 0 and a first page of 20, a later page of 15 ends it. An
            // empty page always ends it.
            boolean more = !list.isEmpty() && list.size() >= (pageSize > 0 ? pageSize : firstPageSize);
            if (loading == 1) {
                mAdapter.setNewData(list);
                // max(1, ...) keeps the first argument at least 1 when page 1 comes back empty.
                mAdapter.openLoadMore(Math.max(1, list.size()), more);
            } else {
                mAdapter.notifyDataChangedAfterLoadMore(list, more);
            }
            page = loading + 1;
            stopRefreshing();
        }, throwable -> {
            throwable.printStackTrace();
            // page stays as it was, so the failed page is the one asked for next; the refresh
            // spinner is stopped just as on success.
            mAdapter.notifyDataChangedAfterLoadMore(false);
            stopRefreshing();
        })::dispose);
    }

    private void stopRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
