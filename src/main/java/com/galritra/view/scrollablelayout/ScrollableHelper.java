/*
 * Keeps the page now shown and reports whether its scrolling view is at its top. ScrollableLayout
 * asks this before a downward drag may bring the header back. The page must be set again whenever
 * the visible page changes; otherwise the answer is about the old page's view.
 */
package com.galritra.view.scrollablelayout;

import android.view.View;

/**
 * Tells a ScrollableLayout whether the list of the page in view is scrolled to its top, so that a
 * downward drag moves the list first and the header only after.
 */
public class ScrollableHelper {

    /** A page of a ScrollableLayout: gives the view that scrolls its content. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /** True when there is no page, no scrollable view, or it can't scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when there is no content above. A missing page or view
        // also counts as top, so the header can always be pulled down then.
        return view == null || !view.canScrollVertically(-1);
    }
}
