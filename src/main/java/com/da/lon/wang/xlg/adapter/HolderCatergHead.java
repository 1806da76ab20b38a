/*
 * Caches the single text view that HomeCatgroItemAdapter looks up once per inflated row.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.TextView;

class HolderCatergHead {
    public TextView home_model1_tv;
}
