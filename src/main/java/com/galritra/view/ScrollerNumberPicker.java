/*
 * Draws a list of strings as a five-row wheel around the selected index, and changes that index
 * from touch. A drag moves the selection relative to where it stood at touch down, one index per
 * row height, clamped to the list. A short release counts as a tap on a row. The listener hears
 * selecting on each change during a drag and endSelect at release, and every change goes through
 * moveTo, which clamps and redraws.
 */
package com.galritra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, its neighbours above and below; dragging moves
 * the selection one row per row height.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		/** While dragging, each time another row comes to the middle. */
		void selecting(int id, String text);

		/** When the drag ends on a row. */
		void endSelect(int id, String text);
	}

	/**
	 * The selected row plus two rows on each side; this also sets the default height to 5 rows.
	 */
	private static final int SHOWN = 5;

	private final List<String> data = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selected;
	private float downY;
	private int downSelected;
	private OnSelectListener listener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> list) {
		data.clear();
		if (list != null) data.addAll(list);
		// Keeps the old index while it is still in range and clamps it otherwise. An empty list
		// gives 0, so the emptiness check in getSelectedText is what keeps it from indexing an
		// empty list.
		selected = Math.max(0, Math.min(selected, data.size() - 1));
		invalidate();
	}

	public void setDefault(int index) {
		// Indexes out of range are ignored, not clamped.
		if (index >= 0 && index < data.size()) {
			selected = index;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	private float rowHeight() {
		// 40 dp per row, in pixels; dragging, tapping and drawing all use it.
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 5 rows of 40 dp, unless the parent's spec says otherwise.
		int height = resolveSize((int) (rowHeight() * SHOWN), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downSelected = selected;
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging down moves to lower indexes. With 120 px rows, a drag of +250 px rounds
				// to 2 rows, so index 5 becomes 3. Counting from downSelected, not from the last
				// move, keeps rounding errors from adding up.
				int moved = moveTo(downSelected - Math.round((event.getY() - downY) / rowHeight()));
				if (moved >= 0 && listener != null) listener.selecting(moved, getSelectedText());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release within half a row of the down point counts as a tap, even if the drag
				// changed rows. On a 600 px view with 120 px rows, a tap at y 450 gives 150/120 +
				// 0.5 = 1.75, which floors to 1, the row below the middle.
				if (Math.abs(event.getY() - downY) < rowHeight() / 2) {
					// A tap on a row above or below the middle selects it.
					moveTo(selected + (int) Math.floor((event.getY() - getHeight() / 2f) / rowHeight() + 0.5f));
				}
				// endSelect fires on every release, whether or not the selection changed, but
				// never for an empty list.
				if (listener != null && !data.isEmpty()) listener.endSelect(selected, getSelectedText());
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** Returns the new index, or -1 when the selection stays. */
	private int moveTo(int index) {
		index = Math.max(0, Math.min(index, data.size() - 1));
		// -1 lets the move case skip the listener when nothing changed.
		if (index == selected || data.isEmpty()) return -1;
		selected = index;
		invalidate();
		return index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		float density = getResources().getDisplayMetrics().density;
		for (int i = -SHOWN / 2; i <= SHOWN / 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) continue;
			paint.setTextSize((i == 0 ? 18 : 14) * density);
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// drawText takes a baseline, so subtracting half of ascent plus descent centres the
			// text vertically on the row's centre.
			float y = centerY + i * row - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
		}
		paint.setColor(Color.LTGRAY);
		// These two lines frame the middle row, half a row above and half a row below the centre.
		canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
		canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
	}
}
