/*
 * A drag starts with a long press on any position but the undraggable one, provided the adapter
 * implements DragGridBaseAdapter; dragPosition then tracks where the dragged item now sits. While
 * a drag is on, every touch is consumed here. Each move onto another cell asks the adapter to
 * reorder and to hide the new position, and a lift or cancel ends the drag and shows all items.
 */
package com.galritra.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are reordered by a long press and a drag: the pressed item is hidden and moves
 * to each cell the finger enters. The adapter must implement DragGridBaseAdapter.
 */
public class DragGridView extends GridView {
	private int unDragPosition = -1;
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unhandled, so no drag starts.
				if (position == unDragPosition || !(getAdapter() instanceof DragGridBaseAdapter)) {
					return false;
				}
				dragPosition = position;
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				return true;
			}
		});
	}

	/** The position that can't be dragged nor dropped on (the add cell), -1 for none. */
	public void setUnDragPosition(int position) {
		unDragPosition = position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// pointToPosition gives INVALID_POSITION over gaps or outside the items, and the
				// next test skips that case.
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != AdapterView.INVALID_POSITION && position != dragPosition && position != unDragPosition) {
					adapter.reorderItems(dragPosition, position);
					// The dragged item now lives at the new position, so later moves reorder from
					// there; dragging from 2 across 3 to 4 calls reorderItems(2, 3) and then
					// reorderItems(3, 4).
					dragPosition = position;
					adapter.setHideItem(position);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = AdapterView.INVALID_POSITION;
				adapter.setHideItem(AdapterView.INVALID_POSITION);
				break;
		}
		// During a drag, touches never reach the grid's own handling, so it neither scrolls nor
		// clicks.
		return true;
	}
}
