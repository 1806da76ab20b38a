/*
 * Places its children left to right with a 15 px gap and starts a new row when the next child
 * would overflow the width. onMeasure and onLayout walk the children with the same rule, so
 * measured height and actual positions agree.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the hot search words) out in rows, wrapping to a new row when one is full.
 */
public class WordWrapView extends ViewGroup {
    /**
     * Gap in pixels around the edges and between children, both across and down.
     */
    private static final int SPACE = 15;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the full width offered, whatever the children need.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = SPACE, y = SPACE, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may be up to the full width wide and any height tall.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Wraps only if the row already holds a child (x > SPACE), so a child wider than the
            // view still gets a row of its own. Example: width 300 with 100 px children: x goes 15
            // → 130 → 245, and the third wraps because 245 + 100 + 15 > 300.
            if (x + child.getMeasuredWidth() + SPACE > width && x > SPACE) {
                x = SPACE;
                y += rowHeight + SPACE;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACE;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top, plus its tallest child, plus the bottom gap. With no
        // children it is 0.
        setMeasuredDimension(width, getChildCount() == 0 ? 0 : y + rowHeight + SPACE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats onMeasure's walk with the measured sizes, so each child lands where the height
        // was counted.
        int width = r - l;
        int x = SPACE, y = SPACE, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w + SPACE > width && x > SPACE) {
                x = SPACE;
                y += rowHeight + SPACE;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + SPACE;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
