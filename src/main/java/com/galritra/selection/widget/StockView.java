/*
 * Shows a product's stock count, or the sold-out text when there is none.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

/**
 * The stock label of a product: the count in stock, or "sold out" at zero.
 */
public class StockView extends TextView {
    public StockView(Context context) {
        super(context);
    }

    public StockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStock(int stock) {
        // Zero and negative counts both show as sold out; a positive count fills the format
        // argument of the count string.
        if (stock > 0) {
            setText(getContext().getString(R.string.stock_view_count, stock));
        } else {
            setText(R.string.stock_view_sold_out);
        }
    }
}
