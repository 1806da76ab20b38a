/*
 * Fills the member level text from a format string, or clears it.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

/**
 * The member level badge of the profile page: "VIP n", or nothing when logged out.
 */
public class VipView extends TextView {
    public VipView(Context context) {
        super(context);
    }

    public VipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewNumber(String level) {
        // A null level is shown as "0".
        setText(getContext().getString(R.string.vip_view_level, level == null ? "0" : level));
    }

    public void cleanView() {
        // Clearing leaves an empty text; the view itself stays visible.
        setText("");
    }
}
