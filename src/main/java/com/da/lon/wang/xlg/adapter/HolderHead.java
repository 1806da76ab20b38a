/*
 * Caches two image views and three text views of one list row for reuse.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HolderHead {
    public ImageView svImageView;
    ImageView list_head_item_imgv;
    public TextView svNameTextView, svPriceSpeTextView, svPriceTextView;
}
