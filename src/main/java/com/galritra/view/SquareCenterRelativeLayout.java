/*
 * RelativeLayout forced to a square whose side is its granted width, with children measured inside
 * that square.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareCenterRelativeLayout extends RelativeLayout
{

    public SquareCenterRelativeLayout(Context context)
    {
        super(context);
    }

    public SquareCenterRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareCenterRelativeLayout(Context context, AttributeSet attrs,
                                      int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize(0, spec) gives the spec size, or 0 when the spec is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
//高度和宽度一样
        heightMeasureSpec = widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
