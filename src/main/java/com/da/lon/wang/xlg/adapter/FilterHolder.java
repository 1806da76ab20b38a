/*
 * Caches the views of one filter section, along with the two grid adapters it uses, so a recycled
 * section can reuse all of them.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder for a filter section: its title, a grid with its adapter, and min and max price inputs.
 */
class FilterHolder {
    LinearLayout titleLinearLayout;
    ImageView imgImageView;
    TextView titleTextView;
    GridView itemGridView;
    FilterGridTitleAdapter titleAdapter;
    FilterGridAdapter adapter;
    public EditText price_small;
    public EditText price_hight;
}
