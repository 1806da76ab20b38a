/*
 * Sizes a RelativeLayout so its width and height keep a ratio read from XML attributes or set with
 * setRatio. Measurement first takes the size the parent offers, then fixes the width, the height,
 * or whichever side fits, and hands exact specs to RelativeLayout to measure the children.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.da.lon.wang.xlg.R;

public class RatioLayout extends RelativeLayout {
    private int mFixedSide;
    private float mRatio;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout, defStyleAttr,
                0);
        // index 1: ratio, index 0: fixed side
        mRatio = a.getFloat(R.styleable.RatioLayout_ratio, 1.0F);
        // 0 keeps the width and derives the height, 1 keeps the height and derives the width, and
        // any other value picks the side that fits the available space.
        mFixedSide = a.getInt(R.styleable.RatioLayout_fixedSide, 0);
        a.recycle();
    }

    /**
     * Measure the view and its content to
     * determine the measured width and the measured height. This method is
     * invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED, so
        // an unbounded side starts as 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int widthSpec;
        int heightSpec;
        if (mFixedSide == 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The ratio is height over width: width 300 with ratio 0.5 gives height 150.
            heightSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        } else if (mFixedSide == 1) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            widthSpec = MeasureSpec.makeMeasureSpec((int) (height / mRatio), MeasureSpec.EXACTLY);
        } else {
            // Example: width 400 and ratio 1.5 give 600, above a height of 500, so height stays
            // 500 and width becomes 500 / 1.5 = 333.
            if (width * mRatio > height) {//按比例超出高度时以高度为准
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                widthSpec = MeasureSpec.makeMeasureSpec((int) (height / mRatio), MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
            }
        }

        // Children are measured inside these exact specs, and the layout takes the derived size as
        // its own.
        super.onMeasure(widthSpec, heightSpec);

    }



    /**
     * requestLayout runs measurement again so the new ratio takes effect.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
        requestLayout();
    }
}
