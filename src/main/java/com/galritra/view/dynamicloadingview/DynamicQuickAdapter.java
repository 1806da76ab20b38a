/*
 * Keeps a data list and inflates every item from layoutId through ViewHolder.get, then hands the
 * holder, the item and its position to convert for the subclass to fill. A null list becomes an
 * empty one, and getCount caps the count at maxCount when that is positive.
 */
package com.galritra.view.dynamicloadingview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A DynamicLoadingAdapter over a list: each item gets a view from one layout, filled by convert.
 */
public abstract class DynamicQuickAdapter<E> extends DynamicLoadingAdapter {
    protected final Context context;
    protected final int layoutId;
    protected List<E> data;

    public DynamicQuickAdapter(Context context, int layoutId, List<E> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<E>() : data;
    }

    @Override
    public int getCount() {
        // maxCount 3 with 10 items gives 3; maxCount 0 or -1 gives all 10.
        return maxCount > 0 ? Math.min(maxCount, data.size()) : data.size();
    }

    @Override
    public E getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder;
    }

    public abstract <T> void convert(ViewHolder holder, T t, int position);
}
