/*
 * Caches the views of a coupon row so a recycled row can be refilled without looking them up
 * again.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder for one coupon-style row with date, number, use and price.
 */
class CouponHolder {
    TextView dateView, numberView, useView, priceView;
    LinearLayout bgLinearLayout;
}
