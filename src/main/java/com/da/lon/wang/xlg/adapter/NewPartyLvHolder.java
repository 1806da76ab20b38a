/*
 * Caches the views of a row that shows a head product with its image, name and prices next to a
 * horizontal list, for reuse when the row is recycled.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.view.HorizontalListView;

/**
 * Holder for a row with a horizontal list and a head product.
 */
class NewPartyLvHolder {
    public ImageView imageView;
    public HorizontalListView list_horizontal_sv;
    TextView svNameTextView,svPriceSpeTextView,svPriceTextView;
    ImageView svImageView;
    ImageView list_head_item_imgv;
    LinearLayout scrollView;
}
