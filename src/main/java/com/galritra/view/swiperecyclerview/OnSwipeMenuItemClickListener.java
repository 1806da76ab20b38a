/*
 * SwipeMenuLayout calls this from a menu button's click handler. menuPosition is the index at
 * which the item was added to its SwipeMenu.
 */
package com.galritra.view.swiperecyclerview;

/**
 * Hears a tap on a swipe menu item: the row (to close it), its adapter position, the item's index
 * in its menu and the menu's side (SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION).
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
