/*
 * Sizes an ImageView to a width to height proportion taken from XML attributes or setWHScale. When
 * the width spec is exact it derives the height, when only the height is exact it derives the
 * width, and otherwise the plain ImageView measurement applies.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.da.lon.wang.xlg.R;

/**
 * 按照指定的长宽比来自适应大小
 * 注：当宽高都不是确定值（如都设置为wrap_content）的情形下，
 * 该控件将沉睡，变为普通控件，请注意
 */
public class ScaleImageView extends ImageView {

    private float widthScale = 0;
    private float heightScale = 0;


    public ScaleImageView(Context context) {
        this(context,null);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyleAttr, 0);
        // index 1: width scale, index 0: height scale
        widthScale = array.getFloat(R.styleable.ScaleImageView_widthScale, 0);
        heightScale = array.getFloat(R.styleable.ScaleImageView_heightScale, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both attributes default to 0, so a view without both scales measures like a normal
        // ImageView.
        if (widthScale == 0 || heightScale == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY){ //width是确定值
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // The result is rounded by adding 0.5 before truncation: widthScale 16, heightScale 9
            // and width 320 give 180.
            setMeasuredDimension(width, (int) ((heightScale/widthScale) * width + 0.5f));
        } else if (heightMode == MeasureSpec.EXACTLY){ //height是确定值
            int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            // Width is checked first, so when both specs are exact the height is derived and the
            // given height is ignored.
            setMeasuredDimension((int) ((widthScale/heightScale) * height + 0.5f), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * No requestLayout here; the new scales apply on the next measure pass.
     */
    public void setWHScale(float wd, float hg){
        this.widthScale = wd;
        this.heightScale = hg;
    }
}
