/*
 * Implements the view-holder pattern on top of BaseAdapter: getView inflates a row only when no
 * recycled view is given, stores the holder as the row's tag, and on every call binds the item at
 * that position through onBindViewHolder. Subclasses supply the layout id, how a holder is built
 * and how an item is bound; the data list is used by reference.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items: a subclass names the row layout, makes the holder of a new
 * row and binds an item into a holder.
 */
public abstract class MyBaseAdapter<T, VH extends MyBaseAdapter.ViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> mData;

    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.mData = data;
    }

    public abstract int getLayoutResources();

    public abstract VH onCreateViewHolder(View view);

    public abstract void onBindViewHolder(VH holder, T data, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // With attachToRoot false, the parent supplies the layout params but the list view
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(getLayoutResources(), parent, false);
            holder = onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The cast assumes every recycled view was made here, since only those carry a VH tag.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Holds the views of one row.
     */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
