/*
 * Generic RecyclerView adapter base in which subclasses supply the layout for each view type
 * through getItemLayoutID and fill a row through onBindDataToView. onCreateViewHolder inflates
 * that layout into a SolidCommonViewHolder, and onBindViewHolder hands the holder the bean at that
 * position. The list passed in is held directly, and add, addAll and clear change it and then call
 * notifyDataSetChanged, which rebinds every row. A tap on any item view is sent to the listener
 * set through setmListener, along with the holder's position.
 */
package com.galritra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class SolidRVBaseAdapter<T> extends RecyclerView.Adapter<SolidRVBaseAdapter<T>.SolidCommonViewHolder> {

    protected Context mContext;
    /**
     * The caller's list is kept as given, so add, addAll and clear change that same list object.
     */
    protected List<T> mBeans;

    public SolidRVBaseAdapter(Context context, List<T> beans) {
        mContext = context;
        mBeans = beans;
    }

    @Override
    public SolidCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is
        // passed only so the layout params in the XML are applied.
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false);
        return new SolidCommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SolidCommonViewHolder holder, int position) {
        onBindDataToView(holder, mBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public void add(T bean) {
        mBeans.add(bean);
        // A full refresh is used, so every visible row is rebound even when only one bean was
        // appended.
        notifyDataSetChanged();
    }

    public void addAll(List<T> beans) {
        mBeans.addAll(beans);
        notifyDataSetChanged();
    }

    public void clear() {
        mBeans.clear();
        notifyDataSetChanged();
    }


    /**
     * Item click hook for subclasses; does nothing by default.
     *
     * @param position
     */
    protected void onItemClick(int position) {

    }

    public interface OnItemClickListener {
        void ItemClickListener(int p);
    }

    public class SolidCommonViewHolder extends RecyclerView.ViewHolder {

        /**
         * Child views are cached by id and filled lazily by getView, so each id is searched in the
         * tree at most once per holder.
         */
        private final SparseArray<View> mViews;

        private View itemView;

        public SolidCommonViewHolder(View itemView) {
            super(itemView);
            mViews = new SparseArray<>();
            this.itemView = itemView;
            // The click listener reads mListener when the tap happens, so a listener set after
            // holders were created still receives taps, and a null listener makes taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.ItemClickListener(getPosition());
                    }
                }
            });
        }

        /**
         * The first call runs findViewById and caches the result, even when it is null. The cast
         * is unchecked, so asking for the wrong view type fails with a ClassCastException where
         * the caller assigns the result.
         */
        public <T extends View> T getView(int viewID) {
            View view = mViews.get(viewID);
            if (view == null) {
                view = itemView.findViewById(viewID);
                mViews.put(viewID, view);
            }
            return (T) view;
        }

        /**
         * The id must belong to a TextView or a subclass of it.
         */
        public void setText(int viewID, String text) {
            TextView tv = getView(viewID);

            tv.setText(text);
        }

        public View getItemView() {
            return itemView;
        }
    }

    private OnItemClickListener mListener;


    public abstract int getItemLayoutID(int viewType);

    protected abstract void onBindDataToView(SolidCommonViewHolder holder, T bean);

    public SolidRVBaseAdapter.OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(SolidRVBaseAdapter.OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
