/*
 * A LinearLayout subclass with only the two standard view constructors, so it can be named in XML
 * layouts while adding no behaviour of its own.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The flash-sale countdown box; its hour, minute and second texts are filled by Utils.showTimeDownView.
 */
public class TimeDownView extends LinearLayout {
    public TimeDownView(Context context) {
        super(context);
    }

    public TimeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
