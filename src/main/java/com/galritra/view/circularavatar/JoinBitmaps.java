/*
 * Builds a size-by-size ARGB bitmap and draws the given bitmaps into it, each scaled into a square
 * cell. dip2px rounds a dp value to pixels.
 */
package com.galritra.view.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/** Lays up to five faces out in one square: one fills it, more share a grid of two columns. */
public class JoinBitmaps {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10 dp at density 1.5 gives 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap join(int size, List<Bitmap> bitmaps) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Bitmaps beyond the fifth are ignored, and an empty list gives a blank bitmap.
        int count = Math.min(bitmaps.size(), 5);
        if (count == 1) {
            canvas.drawBitmap(bitmaps.get(0), null, new Rect(0, 0, size, size), null);
            return out;
        }
        int rows = (count + 1) / 2;
        // Cells are sized for at least two rows, so 2 faces get size/2 squares and 5 faces make 3
        // rows of size/3.
        int cell = size / Math.max(rows, 2);
        int top = (size - rows * cell) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / 2;
            // An odd last row holds one centred cell. With size 90 and 3 faces there are 2 rows of
            // cell 45 and top 0, and the third face spans x from 22 to 67.
            int inRow = (row == rows - 1 && count % 2 == 1) ? 1 : 2;
            int left = (size - inRow * cell) / 2 + (i % 2) * cell;
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(left, top + row * cell, left + cell, top + (row + 1) * cell), null);
        }
        return out;
    }
}
