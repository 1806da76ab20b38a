/*
 * Builds a FrameLayout holding a ViewPager and a row of oval dots. setData copies the callers'
 * views and urls, makes one dot per url, ties each click to a real index and installs an adapter
 * over the views. The page listener keeps the dot in step, and after a swipe settles on an end
 * copy it silently moves to that copy's twin. A main-thread Handler drives the wheel, which
 * reposts itself every four seconds until it is turned off or the view is detached. The cycle flag
 * should be set before setData, because the first page and the click indices are chosen there.
 */
package com.galritra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel with a dot per image. In cycle mode the views hold one extra copy at each end
 * (the last image first, the first image last, as the callers build them): reaching a copy jumps to
 * the image it copies, so paging never ends. With the wheel on, the pages turn by themselves.
 */
public class CycleViewPager extends FrameLayout {

	/** Called when an image is tapped, with its url and index among the real images. */
	public interface ImageCycleViewListener {
		void onImageClick(String url, int position, View imageView);
	}

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long WHEEL_DELAY = 4000;

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	/**
	 * Bound to the main looper so the wheel always turns pages on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Pages as given. In cycle mode this list is two longer than urls, with the copies at index 0
	 * and at the last index.
	 */
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<String> urls = new ArrayList<String>();
	private boolean isCycle;
	private boolean isWheel;

	/**
	 * Moves one page on, wrapping from the last page to page 0, and reposts itself while isWheel
	 * holds. In cycle mode with 5 views, page 3 goes to 4, the copy of the first image, and the
	 * idle listener then jumps to 1.
	 */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nowhere to turn, so the chain stops and only setWheel
			// restarts it.
			if (isWheel && views.size() > 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 < views.size() ? viewPager.getCurrentItem() + 1 : 0);
				handler.postDelayed(this, WHEEL_DELAY);
			}
		}
	};

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		indicator.setPadding(pad, pad, pad, pad);
		// The dots sit bottom right until setIndicatorCenter changes their gravity.
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots are indexed by real image, so the pager position is mapped first.
				selectDot(realIndex(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Jumps from a copy at either end to the image it copies once the page has settled.
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && views.size() > 2) {
					int current = viewPager.getCurrentItem();
					// With 5 views, settling on 0 (the copy of the last image) goes to 3, and
					// settling on 4 goes to 1. Passing false skips the animation, so the swap is
					// not seen.
					if (current == 0) {
						viewPager.setCurrentItem(views.size() - 2, false);
					} else if (current == views.size() - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	/**
	 * Converts dp to pixels, rounding to the nearest: 3dp at density 1.5 gives (int)(4.5 + 0.5) =
	 * 5.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Click indices and the first page are fixed in setData, while the dots and the end jumps read
	 * this flag live.
	 */
	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * Removing the pending tick first keeps at most one in the queue, so calling this twice does
	 * not double the speed.
	 */
	public void setWheel(boolean wheel) {
		isWheel = wheel;
		handler.removeCallbacks(this.wheel);
		if (wheel) {
			handler.postDelayed(this.wheel, WHEEL_DELAY);
		}
	}

	public void setIndicatorGone() {
		indicator.setVisibility(View.GONE);
	}

	public void setIndicatorCenter() {
		indicator.setVisibility(View.VISIBLE);
		((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Without requestLayout the changed gravity on the existing params would not move the row.
		indicator.requestLayout();
	}

	/** The real index of the image at a pager position. */
	private int realIndex(int position) {
		// Outside cycle mode a position is already the real index. The empty check keeps the
		// modulo below from dividing by zero.
		if (!isCycle || urls.isEmpty()) return position;
		// Position 1 is the first real image, so the position shifts down by one and wraps with a
		// modulo kept non-negative. With 3 urls, 0 gives ((-1 % 3) + 3) % 3 = 2, and 4 gives 0.
		return ((position - 1) % urls.size() + urls.size()) % urls.size();
	}

	/**
	 * Copies both lists, so later changes to the callers' lists are not seen. In cycle mode views
	 * already contain the end copies, while urls holds only the real images.
	 */
	public void setData(List<ImageView> views, List<String> urls, final ImageCycleViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.urls.clear();
		this.urls.addAll(urls);
		// One dot per url rather than per view, so the end copies get none.
		indicator.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicator.addView(dot, lp);
		}
		for (int i = 0; i < this.views.size(); i++) {
			// The index is fixed now from the current cycle flag. The bound check in onClick skips
			// views whose index has no url.
			final int index = realIndex(i);
			this.views.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && index < CycleViewPager.this.urls.size()) {
						listener.onImageClick(CycleViewPager.this.urls.get(index), index, v);
					}
				}
			});
		}
		// Hands out the stored views themselves, so each ImageView sits in the container at most
		// once; destroyItem takes it back out.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = CycleViewPager.this.views.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With cycle on and more than two views, paging starts on 1, the first real image, not the
		// copy at 0. The dot is set directly because staying on the current page reports no
		// selection.
		int first = isCycle && this.views.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		selectDot(realIndex(first));
	}

	/**
	 * Builds a fresh oval for each dot on every call, white for the selected index and gray for
	 * the rest. An index with no dot leaves them all gray.
	 */
	private void selectDot(int selected) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == selected ? Color.WHITE : Color.GRAY);
			indicator.getChildAt(i).setBackground(shape);
		}
	}

	/** Without an exact height the carousel is square, as wide as it is tall. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width has no size to copy, so it is left alone. A 360px AT_MOST width
		// with a wrap height becomes exactly 360 high.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the wheel so the handler no longer turns pages of a detached view; reattaching
		// does not restart it.
		handler.removeCallbacks(wheel);
		super.onDetachedFromWindow();
	}
}
