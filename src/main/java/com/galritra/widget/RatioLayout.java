/*
 * Lays its children out in a box whose second side follows from the first side and a ratio, both
 * read from XML attributes. onMeasure takes the size the parent offers for the fixed side, derives
 * the other side from mRatio, and measures the RelativeLayout contents against that exact size.
 * setRatio changes the ratio later and asks for a new layout pass.
 */
package com.galritra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galritra.R;

public class RatioLayout extends RelativeLayout {
	private float mRatio;
	private int mFixedSide;

	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.RatioLayout, defStyle, 0);
		// Defaults to 1.0, giving a square when the attribute is missing.
		mRatio = array.getFloat(R.styleable.RatioLayout_ratio, 1.0f);
		// 0 keeps the width and derives the height; any other value keeps the height and derives
		// the width.
		mFixedSide = array.getInt(R.styleable.RatioLayout_fixedSide, 0);
		array.recycle();
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers on each side, with 0 as the fallback when the spec
		// gives no size.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int subWidthSpec, subHeightSpec;

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		if (mFixedSide == 0) {
			subWidthSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			// Height is width times ratio, so a width of 400 with ratio 0.5 gives a height of 200.
			subHeightSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio),
					MeasureSpec.EXACTLY);
		} else {
			subHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
			// Width is height divided by ratio, so a height of 300 with ratio 1.5 gives a width of
			// 200.
			subWidthSpec = MeasureSpec.makeMeasureSpec(
					(int) (height / mRatio), MeasureSpec.EXACTLY);
		}

		// Both specs are EXACTLY, so the derived sizes become this layout's final size and the
		// children are measured inside it.
		super.onMeasure(subWidthSpec, subHeightSpec);
	}

	public void setRatio(float ratio) {
		this.mRatio = ratio;
		requestLayout();
	}
}
