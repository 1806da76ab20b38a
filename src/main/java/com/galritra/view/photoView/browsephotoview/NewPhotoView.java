/*
 * An ImageView that plays enter and exit transitions by scaling and moving itself between a given
 * screen rectangle and its own, pivoting on its top-left corner. After enable() it also takes
 * pinch zoom through a ScaleGestureDetector. Both transitions measure this view and the target
 * with getImageViewInfo. animaFrom keeps reposting itself until the view has a width or the wait
 * time runs out. Set the interpolator and wait time before animating, because they are read when
 * the animation starts.
 */
package com.galritra.view.photoView.browsephotoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * An image that zooms from where it stood on the screen before (animaFrom) and back there
 * (animaTo), and, once enabled, can be pinched to zoom.
 */
public class NewPhotoView extends ImageView {
	/**
	 * Length in milliseconds of both the enter and the exit animation.
	 */
	private static final long DURATION = 300;
	private Interpolator interpolator;
	/**
	 * How long, in milliseconds, animaFrom keeps retrying while the view has no width. At the
	 * default 0 it checks once and then gives up.
	 */
	private long maxAnimFromWaitTime;
	private boolean zoomEnabled;
	private final ScaleGestureDetector scaleDetector;

	public NewPhotoView(Context context) {
		this(context, null);
	}

	public NewPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the zoom to between 1 and 4. For example, scale 3.5 times factor 1.5
				// gives 5.25, which becomes 4. Scale 1 times factor 0.8 stays at 1.
				float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	/** Where the given view stands on the screen. */
	public static Info getImageViewInfo(View view) {
		// Absolute screen coordinates. All three rectangles get the same bounds and the rotation
		// is 0, so only these bounds carry information.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		RectF rect = new RectF(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		ImageView.ScaleType scaleType = view instanceof ImageView ? ((ImageView) view).getScaleType() : null;
		return new Info(rect, rect, rect, 0, scaleType);
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setMaxAnimFromWaiteTime(long time) {
		maxAnimFromWaitTime = time;
	}

	public void enable() {
		zoomEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled) {
			scaleDetector.onTouchEvent(event);
		}
		// Returns true whenever zoom is enabled, so the rest of a pinch keeps arriving here even
		// when ImageView itself would not take the event.
		return super.onTouchEvent(event) || zoomEnabled;
	}

	/** Grows from the given place to this view's own, once it is laid out (waiting at most maxAnimFromWaiteTime). */
	public void animaFrom(final Info from) {
		final long start = System.currentTimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				// Not laid out yet and still within the wait time: try again on a later pass of
				// the message queue.
				if (getWidth() == 0 && System.currentTimeMillis() - start < maxAnimFromWaitTime) {
					post(this);
					return;
				}
				// The wait ran out: the view stays in place with no animation.
				if (getWidth() == 0) {
					return;
				}
				Info own = getImageViewInfo(NewPhotoView.this);
				// With the pivot at the top-left corner, the offset is simply the difference
				// between the left and top corners. For example, from a 100x100 rectangle at
				// (50,200) to an own rectangle of 1000x1000 at (0,0), the view starts at scale 0.1
				// with translation (50,200) and animates to scale 1 and translation 0.
				setPivotX(0);
				setPivotY(0);
				setScaleX(from.mRect.width() / own.mRect.width());
				setScaleY(from.mRect.height() / own.mRect.height());
				setTranslationX(from.mRect.left - own.mRect.left);
				setTranslationY(from.mRect.top - own.mRect.top);
				animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION)
						.setInterpolator(interpolator).start();
			}
		});
	}

	/** Shrinks back to the given place, then runs completeCallback. */
	public void animaTo(Info to, Runnable completeCallback) {
		Info own = getImageViewInfo(this);
		// A zero size would divide by zero below. The callback still runs at once, so the caller
		// always finishes.
		if (own.mRect.width() == 0 || own.mRect.height() == 0) {
			completeCallback.run();
			return;
		}
		setPivotX(0);
		setPivotY(0);
		// The mirror of animaFrom's starting state. withEndAction runs the callback only once the
		// animation has ended.
		animate().scaleX(to.mRect.width() / own.mRect.width()).scaleY(to.mRect.height() / own.mRect.height())
				.translationX(to.mRect.left - own.mRect.left).translationY(to.mRect.top - own.mRect.top)
				.setDuration(DURATION).setInterpolator(interpolator).withEndAction(completeCallback).start();
	}
}
