/*
 * SwipeMenuLayout implements this, and click listeners receive it to close that row.
 */
package com.galritra.view.swiperecyclerview;

/**
 * A row whose swipe menu can be closed.
 */
public interface Closeable {
    void smoothCloseMenu();
}
