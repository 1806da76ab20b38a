/*
 * Drives a RecyclerView from a list, laying its positions out as an optional header row, then
 * either the data rows or the empty view, then an optional footer row, then an optional load-more
 * row. getItemCount and getItemViewType agree on this order, and onCreateViewHolder builds each
 * kind of row. onBindViewHolder either binds a data item through convert or, when the load-more
 * row comes into view, asks the listener once for the next page. Positions reported to click
 * listeners are layout positions less the header row. The in-flight flag is cleared by setNewData
 * or notifyDataChangedAfterLoadMore.
 */
package com.galritra.adapter.baserecycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout per item bound by {@link #convert}, optional
 * header and footer rows, an empty view, item and child click listeners, and a load-more row that
 * asks its listener for the next page once it is shown.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Row types of the extra rows. They differ from the 0 returned by getDefItemViewType, and a
     * subclass returning its own types must avoid these four values.
     */
    protected static final int HEADER_VIEW = 0x00000111;
    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int FOOTER_VIEW = 0x00000333;
    protected static final int EMPTY_VIEW = 0x00000555;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Click listener for a view inside a row; reports the row's data position. */
    public class OnItemChildClickListener implements View.OnClickListener {
        /**
         * Set by BaseViewHolder.setOnClickListener; until then clicks are ignored.
         */
        BaseViewHolder holder;

        @Override
        public void onClick(View v) {
            if (mChildClickListener != null && holder != null) {
                // Layout position less the header row gives the data index: with a header, layout
                // position 3 reports item 2.
                mChildClickListener.onItemChildClick(BaseQuickAdapter.this, v,
                        holder.getLayoutPosition() - getHeaderViewsCount());
            }
        }
    }

    /**
     * Taken from the parent each time a holder is made, so it is null until the first row is
     * created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The list passed in is kept, not copied, so addData and remove change the caller's list.
     */
    protected List<T> mData;

    /**
     * All header views sit stacked in this one vertical layout, which takes a single adapter
     * position; the footer layout works the same way.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mEmptyView;
    private View mLoadingView;
    /**
     * Stays -1 until openLoadMore is called; the load-more row needs a positive value.
     */
    private int mPageSize = -1;
    private boolean mNextLoadEnable;
    /**
     * True while a page request is in flight, so binding the load-more row again does not ask
     * twice.
     */
    private boolean mLoadingMoreEnable;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;
    private OnRecyclerViewItemChildClickListener mChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // With 0 the field keeps its default of 0; rows then come from a subclass that sets
        // mLayoutResId or overrides onCreateDefViewHolder.
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Clears the in-flight flag so the load-more row can ask again once the new data is shown.
        mLoadingMoreEnable = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        // Adapter positions include the header row, so the data index is shifted by it before
        // notifying.
        notifyItemRemoved(position + getHeaderViewsCount());
    }

    // ---- header, footer and empty rows

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // The header layout is made lazily, from the first header's context.
            mHeaderLayout = newRowLayout(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void removeAllFooterView() {
        if (mFooterLayout != null) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        // Returns 0 or 1, never the number of header views, because they all share one row.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterViewsCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Shown as the only row besides header and footer while the data is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    // ---- load more

    /** Asks the load-more listener for the next page once a full page of pageSize rows is shown. */
    public void openLoadMore(int pageSize, boolean enable) {
        mPageSize = pageSize;
        mNextLoadEnable = enable;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
    }

    /** The row shown at the end while more is loading. */
    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        mData.addAll(data);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        mNextLoadEnable = isNextLoad;
        mLoadingMoreEnable = false;
        notifyDataSetChanged();
    }

    private int getLoadMoreViewCount() {
        // The row appears only when loading is enabled, a listener is set, the page size is
        // positive and at least one full page is shown. With pageSize 20, 15 items give no row and
        // 20 items give one.
        return mNextLoadEnable && mRequestLoadMoreListener != null && mPageSize > 0 && mData.size() >= mPageSize ? 1 : 0;
    }

    // ---- listeners

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mChildClickListener = listener;
    }

    // ---- RecyclerView.Adapter

    private boolean showsEmptyView() {
        return mEmptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The empty view replaces the data rows only when the list is empty and an empty view is
        // set.
        int rows = showsEmptyView() ? 1 : mData.size();
        return getHeaderViewsCount() + rows + getFooterViewsCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        // From here, position counts from the first row after the header.
        position -= headers;
        if (showsEmptyView()) {
            if (position == 0) {
                return EMPTY_VIEW;
            }
            position -= 1;
        } else if (position < mData.size()) {
            return getDefItemViewType(position);
        } else {
            position -= mData.size();
        }
        // Whatever remains past the data or empty row is the footer if one exists, else the
        // load-more row. Example: a header, 3 items, a footer and load-more give 6 rows; position
        // 4 becomes 4-1-3=0, the footer, and position 5 becomes 1, the load-more row.
        return position < getFooterViewsCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        BaseViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
                // The shared header layout is taken off any earlier parent, since a view can
                // belong to only one ViewGroup.
                holder = new BaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = new BaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                // A fresh frame is made per holder; the empty view itself is moved into it on
                // bind.
                FrameLayout frame = new FrameLayout(mContext);
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder = new BaseViewHolder(frame);
                break;
            case LOADING_VIEW:
                holder = new BaseViewHolder(createLoadingView(parent));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                final BaseViewHolder row = holder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // The position is read at click time, not creation time, so the
                            // reported index follows later inserts and removals.
                            mItemClickListener.onItemClick(v, row.getLayoutPosition() - getHeaderViewsCount());
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Without a listener, the long click is not consumed.
                        return mItemLongClickListener != null
                                && mItemLongClickListener.onItemLongClick(v, row.getLayoutPosition() - getHeaderViewsCount());
                    }
                });
                break;
        }
        // Lets addOnClickListener on the holder reach this adapter's child click listener.
        holder.adapter = this;
        return holder;
    }

    /** The row shown at the end while the next page loads. */
    protected View createLoadingView(ViewGroup parent) {
        // A custom loading view is detached from its last parent so it can be reused; otherwise a
        // plain ProgressBar is made.
        return mLoadingView != null ? detach(mLoadingView) : new ProgressBar(parent.getContext());
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                break;
            case EMPTY_VIEW:
                FrameLayout frame = (FrameLayout) holder.itemView;
                // The empty view is moved only when it is not already in this frame, which avoids
                // a remove and re-add on every bind.
                if (mEmptyView.getParent() != frame) {
                    frame.removeAllViews();
                    frame.addView(detach(mEmptyView));
                }
                break;
            case LOADING_VIEW:
                // Only the first bind of the loading row asks for a page. The listener exists here
                // because the row is counted only when one is set.
                if (!mLoadingMoreEnable) {
                    mLoadingMoreEnable = true;
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
                break;
            default:
                // The header row is taken off the adapter position to get the data index.
                convert(holder, mData.get(position - getHeaderViewsCount()));
                break;
        }
    }
}
