/*
 * Gives the display size in pixels and converts dp to pixels, both from the current display
 * metrics.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class ScreenTool {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The added 0.5 rounds positive values to the nearest pixel: 10 dp at density 1.75 is 17.5
        // + 0.5 = 18.
        return (int) (dp * dm.density + 0.5f);
    }
}
