/*
 * Adapter that always reports zero rows, so any list that uses it shows nothing.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list of the fashion-life page. The page gives it no data, so it holds no rows.
 */
public class FashionLifeAdapter extends BaseAdapter {
    private final Activity context;

    public FashionLifeAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With a count of 0 the list asks for no rows, so getItem and getView are not reached
        // through it.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
