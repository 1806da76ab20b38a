/*
 * Keeps one list, mData, over which the subclass builds its adapter, wrapped in a LoadMoreAdapter
 * so that headers can be added. Each loadPage disposes any request still running. On success it
 * clears mData for page 1, appends the page's elements, records whether this was the last page and
 * calls notifyDataChanged; on failure it only resets the flags. Loading starts at once from
 * onViewCreated, with the spinner showing.
 */
package com.galritra.selection.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.paloma.R;
import com.galritra.selection.data.entity.PageResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * A paged list: pulling down reloads page 1, scrolling to the end loads the next page until the
 * last one. The layout holds swipe_refresh_layout around recycler_view; subclasses make the
 * adapter and the observable of each page.
 */
public abstract class RecyclerFragment<T> extends BaseFragment {
    protected SwipeRefreshLayout swipe_refresh_layout;
    protected RecyclerView recycler_view;
    private final List<T> mData = new ArrayList<>();
    /**
     * Set to one past the last page that arrived, so a failed load leaves it unchanged.
     */
    private int mNextPage = 1;
    /**
     * True while a request runs; together with mEnd it keeps repeated scroll events from starting
     * duplicate requests.
     */
    private boolean mLoading;
    private boolean mEnd;
    private Disposable mDisposable;

    protected abstract int getLayoutResource();

    public abstract RecyclerView.Adapter onCreateAdapter(List<T> data);

    public abstract Observable<PageResult<T>> onCreatePageObservable(int page);

    public abstract void notifyDataChanged(List<T> dataSet);

    /** Lets a subclass add headers to the list. */
    public void onLoadMoreAdapterCreated(LoadMoreAdapter adapter) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadMoreAdapter adapter = new LoadMoreAdapter(onCreateAdapter(mData));
        onLoadMoreAdapterCreated(adapter);
        recycler_view.setAdapter(adapter);
        swipe_refresh_layout.setOnRefreshListener(() -> loadPage(1));
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // once its end is in view.
                if (!recyclerView.canScrollVertically(1) && !mLoading && !mEnd) {
                    loadPage(mNextPage);
                }
            }
        });
        swipe_refresh_layout.setRefreshing(true);
        loadPage(1);
    }

    private void loadPage(int page) {
        // Disposing the previous request first means that a pull-to-refresh during a next-page
        // load drops that load's answer.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mLoading = true;
        mDisposable = onCreatePageObservable(page).subscribe(result -> {
            mLoading = false;
            swipe_refresh_layout.setRefreshing(false);
            if (page == 1) {
                mData.clear();
            }
            if (result.elements != null) {
                mData.addAll(result.elements);
            }
            // For example, with total_pages 3, page 3 sets mEnd and page 2 does not. A missing
            // total_pages ends the list after any page.
            mEnd = result.total_pages == null || page >= result.total_pages;
            mNextPage = page + 1;
            notifyDataChanged(mData);
        }, throwable -> {
            mLoading = false;
            swipe_refresh_layout.setRefreshing(false);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running request so that no answer reaches the views being torn down.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
