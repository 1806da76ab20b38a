/*
 * Caches the single text view of a filter title cell so a recycled cell can be refilled without a
 * lookup.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.TextView;

/**
 * Holder with one text view, used by FilterGridTitleAdapter.
 */
class FilterGridTitleHolder {
    TextView itemTextView;
}
