// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (RecyclerView adapter helper, two type parameters); the project's own copy com.galritra.adapter.baserecycler does the work.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.galritra.adapter.baserecycler.BaseQuickAdapter<T> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private LoadMoreView mLoadMoreView;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    @Override
    protected final void convert(com.galritra.adapter.baserecycler.BaseViewHolder helper, T item) {
        convert((K) helper, item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // Always a plain BaseViewHolder in this stub; the library builds an instance of the
        // adapter's holder type K by reflection when K is a subclass.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnRecyclerViewItemClickListener(listener == null ? null
                : (view, position) -> listener.onItemClick(this, view, position));
    }

    public void setOnItemChildClickListener(final OnItemChildClickListener listener) {
        setOnRecyclerViewItemChildClickListener(listener == null ? null
                : (adapter, view, position) -> listener.onItemChildClick(this, view, position));
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    @Override
    protected View createLoadingView(ViewGroup parent) {
        return mLoadMoreView == null ? super.createLoadingView(parent)
                : LayoutInflater.from(parent.getContext()).inflate(mLoadMoreView.getLayoutId(), parent, false);
    }
}
