/*
 * Called on every bind. Leaving a menu empty means that side has no menu.
 */
package com.galritra.view.swiperecyclerview;

/**
 * Fills the left and right swipe menus of the row at the given adapter position.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
