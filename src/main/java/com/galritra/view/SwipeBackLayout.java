/*
 * Drags an activity's content to the right with the finger, then either finishes the activity or
 * slides the content back. onInterceptTouchEvent takes the gesture from the children once it is a
 * clear rightward move. onTouchEvent moves the content with scrollBy, and on release starts a
 * Scroller that computeScroll steps frame by frame until it finishes the activity or returns to 0.
 * attachToActivity must be called before any swipe, because finishing needs the activity.
 */
package com.galritra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Wraps an activity's window content: a drag to the right moves the content with the finger, and
 * a release past half the width slides it out and finishes the activity; else it slides back.
 * setIsNoScroll(true) turns the drag off (while a child needs the horizontal moves).
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity mActivity;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private int downX, downY, lastX;
	private boolean isSliding, isFinish, isNoScroll;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Moves the activity's decor content into this layout, and this layout into the decor view. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		// The decor's first child moves under this layout and this layout takes its place, so
		// scrolling this layout moves the whole window content.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		decor.addView(this);
	}

	public void setIsNoScroll(boolean isNoScroll) {
		this.isNoScroll = isNoScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isNoScroll) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the content under the finger moves during
			// the swipe, which would skew coordinates taken relative to the view.
			downX = lastX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getRawX();
			// Intercepts only a rightward move past the touch slop that stays within the slop
			// vertically; leftward and vertical moves go on to the children.
			if (moveX - downX > mTouchSlop && Math.abs((int) ev.getRawY() - downY) < mTouchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isNoScroll) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// Moving right gives a negative delta, and scrollBy with a negative x shifts the
			// content right, so getScrollX goes negative as the content is dragged.
			int deltaX = lastX - moveX;
			lastX = moveX;
			if (moveX - downX > mTouchSlop && Math.abs((int) event.getRawY() - downY) < mTouchSlop) {
				isSliding = true;
			}
			// Once the finger is back left of the down point, the content stops following, so it
			// is never dragged left of its start.
			if (moveX - downX >= 0 && isSliding) {
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSliding = false;
			int scrollX = getScrollX();
			// On a 1080 px layout, a scrollX of -600 is past -540, so the content slides the
			// remaining 480 px to -1080 over 480 ms and the activity then finishes. At -300 it
			// slides back 300 px over 300 ms.
			if (scrollX <= -getWidth() / 2) {
				isFinish = true;
				mScroller.startScroll(scrollX, 0, -getWidth() - scrollX, 0, Math.abs(getWidth() + scrollX));
			} else {
				isFinish = false;
				mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
			}
			postInvalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			// finish is called only after the slide-out animation ends, so the content is already
			// off-screen by then.
			if (mScroller.isFinished() && isFinish) {
				mActivity.finish();
			}
		}
	}
}
