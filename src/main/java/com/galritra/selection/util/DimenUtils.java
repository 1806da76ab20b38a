/*
 * Converts dp to pixels with the screen's display metrics; for example, 10 dp at density 2.0 gives
 * 20 px.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static float dipToPixels(float dip, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
