/*
 * Supplies the count and the item lookup for subclasses, which still implement getItemId and
 * getView.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter base: holds the context, an inflater and the shown list. setData keeps the caller's
 * list itself, so rows the caller adds to it appear after notifyDataSetChanged. Rows load their
 * pictures through imageLoader.
 */
public abstract class MyBaseAdatper<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Null until setData is called. getCount treats that as empty, but getItem would then fail.
     */
    protected List<T> list;
    /** The row being bound, for subclasses that bind in several steps. */
    protected T item;
    /**
     * Taken once from the library's shared instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public MyBaseAdatper(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> list) {
        this.list = list;
        // Redraws at once, so callers need no separate notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }
}
