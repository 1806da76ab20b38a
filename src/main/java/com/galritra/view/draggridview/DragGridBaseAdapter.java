package com.galritra.view.draggridview;

/**
 * What a DragGridView asks of its adapter while an item is dragged.
 */
public interface DragGridBaseAdapter {
	/** Moves the item at oldPosition to newPosition. */
	void reorderItems(int oldPosition, int newPosition);

	/** Hides the item at hidePosition (the one being dragged); INVALID_POSITION shows all. */
	void setHideItem(int hidePosition);
}
