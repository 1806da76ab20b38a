/*
 * Caches the single text view of a filter grid cell for reuse when the cell is recycled.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.TextView;

/**
 * Holder with one text view for a filter grid item.
 */
class FilterGridHolder {
    TextView itemTextView;
}
