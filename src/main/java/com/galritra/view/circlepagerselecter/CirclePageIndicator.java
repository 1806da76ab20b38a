/*
 * Draws one dot per adapter page and fills the dot of the page last selected. setViewPager
 * registers the indicator as a page listener on the pager and reads its current item, so it must
 * be called before any dot shows; until then, or while the pager has no adapter, the count is 0
 * and nothing is drawn. Each page event updates the indicator's own state first and is then passed
 * on to the optional listener.
 */
package com.galritra.view.circlepagerselecter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. It listens to the
 * pager itself and hands each page event on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius of 3 dp in pixels; at density 2 it is 6 px. It sets both the dot size and the
		// spacing of 4 radii between centres.
		radius = 3 * getResources().getDisplayMetrics().density;
		// Unselected dots are half-transparent white (alpha 0x88) and the selected one is opaque
		// white.
		pagePaint.setColor(0x88FFFFFF);
		fillPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		// Reading the current item here makes the filled dot right before the first page event
		// arrives.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes 4 radii of width, its diameter plus one diameter of gap; 5 pages at
		// radius 6 ask for 120 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * radius * 4);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		// Centres the row. The row spans step * count, and the first centre sits half a step (2
		// radii) in from its left edge; width 200 with 5 dots of step 24 gives (200 - 120) / 2 +
		// 12 = 52.
		float left = (getWidth() - step * count) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scroll events leave it in place mid-swipe.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
