/*
 * Caches the photo and text views of one order item row, such as name, price, count, weight and
 * discount.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one order item row with photo and text fields.
 */
class OrderItemHolder {
    TextView nameTextView, priceTextView, countTextView, weightTextView,discountTx;
    ImageView photoImageView;
}
