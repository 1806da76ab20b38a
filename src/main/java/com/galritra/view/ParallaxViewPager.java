/*
 * Adds a page transformer and a page-change listener to a ViewPager. The transformer makes the
 * page leaving to the left lag behind the scroll by the overlap fraction. The listener blends the
 * background between the colours of the two pages in view by the scroll offset, looking the
 * colours up from their resource ids on every scroll callback.
 */
package com.galritra.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A ViewPager whose pages slide over each other (the page underneath moves at the overlap
 * percentage of the scroll) while the background blends from one page's colour to the next.
 */
public class ParallaxViewPager extends ViewPager {
	private List<Integer> backColors;
	private float overlap = 0.5f;

	public ParallaxViewPager(Context context) {
		this(context, null);
	}

	public ParallaxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position < 0 && position > -1) {
					// Only the page partly off to the left moves. At position -0.4 on a 1000 px
					// page with overlap 0.5, it is shifted right by 200 px, so it has moved 200 px
					// left instead of 400. All other pages are set back to 0, because a view keeps
					// its translation until it is changed.
					page.setTranslationX(-position * page.getWidth() * overlap);
				} else {
					page.setTranslationX(0);
				}
			}
		});
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// With no list, or with fewer colours than pages, the later pages leave the
				// background as it was.
				if (backColors == null || position >= backColors.size()) {
					return;
				}
				int from = ContextCompat.getColor(getContext(), backColors.get(position));
				// The last page that has a colour has no next one, so its colour blends with
				// itself.
				int to = position + 1 < backColors.size()
						? ContextCompat.getColor(getContext(), backColors.get(position + 1)) : from;
				setBackgroundColor(blend(from, to, offset));
			}
		});
	}

	/** The colour resources of the pages' backgrounds, in page order. */
	public void setBackColorList(List<Integer> colorResIds) {
		backColors = colorResIds;
	}

	public ParallaxViewPager setOverlapPercentage(float percentage) {
		overlap = percentage;
		return this;
	}

	/**
	 * Mixes each 8-bit channel linearly. Blending opaque black with opaque white at 0.5 gives 127
	 * in each colour channel and 255 in alpha.
	 */
	private static int blend(int from, int to, float f) {
		int a = (int) (((from >>> 24) & 0xff) * (1 - f) + ((to >>> 24) & 0xff) * f);
		int r = (int) (((from >> 16) & 0xff) * (1 - f) + ((to >> 16) & 0xff) * f);
		int g = (int) (((from >> 8) & 0xff) * (1 - f) + ((to >> 8) & 0xff) * f);
		int b = (int) ((from & 0xff) * (1 - f) + (to & 0xff) * f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
