/*
 * Wraps an ExpandableListView in a LinearLayout and watches touches on their way down without
 * consuming any. A downward drag with the list at its top moves the state through pull and
 * release, and lifting past the threshold starts a refresh. The listener hears each change of
 * state, and onRefreshComplete returns to done. While refreshing, touches are not tracked.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An expandable list that refreshes when pulled down from its top. States: 0 done, 1 pulling,
 * 2 release to refresh, 3 refreshing.
 */
public class PullToRefreshExpandListView extends LinearLayout {

	public static final int STATE_DONE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_REFRESHING = 3;
	/**
	 * Pixels the finger must travel below its start point to reach release.
	 */
	private static final int PULL_DISTANCE = 120;

	public interface OnChangeStateListener {
		void onChangeState(PullToRefreshExpandListView container, int state);
	}

	private final ExpandableListView list;
	private OnChangeStateListener listener;
	private int state = STATE_DONE;
	/**
	 * The Y where the drag started, or -1 while no pull is being tracked.
	 */
	private float downY = -1;

	public PullToRefreshExpandListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		list = new ExpandableListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ExpandableListView getList() {
		return list;
	}

	public void setOnChangeStateListener(OnChangeStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Repeated states are dropped, so the listener hears each change once.
	 */
	private void setState(int state) {
		if (this.state != state) {
			this.state = state;
			if (listener != null) {
				listener.onChangeState(this, state);
			}
		}
	}

	/** Starts a refresh as if pulled. */
	public void refresh() {
		setState(STATE_REFRESHING);
	}

	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	/**
	 * The list counts as at its top when the first item is shown unscrolled, or when it has no
	 * rows.
	 */
	private boolean atTop() {
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// During a refresh touches only pass through, so a second pull cannot start.
		if (state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag that starts mid-list is ignored until the list reaches its top during the
				// move.
				downY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && atTop()) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					// With the start at 300, a move to 480 is 180 past it, over 120, so release; a
					// move to 350 is pull; a move back above 300 is done.
					float distance = ev.getY() - downY;
					setState(distance > PULL_DISTANCE ? STATE_RELEASE
							: distance > 0 ? STATE_PULL : STATE_DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == STATE_RELEASE) {
					// Lifting in release starts the refresh; anything else resets to done.
					refresh();
				} else {
					setState(STATE_DONE);
				}
				downY = -1;
				break;
			}
		}
		// Always passed on, so the list scrolls as usual during a pull.
		return super.dispatchTouchEvent(ev);
	}
}
