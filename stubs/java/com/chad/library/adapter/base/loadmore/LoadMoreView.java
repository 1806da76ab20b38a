// Stand-in for com.chad.library.adapter.base.loadmore.LoadMoreView (the load-more row's layout), written from the app's calls.
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.LayoutRes;

/**
 * Only the row layout in this stub; the library's LoadMoreView also declares the loading, failed
 * and end view ids and keeps the load state.
 */
public abstract class LoadMoreView {
    /** The layout of the row shown at the end of the list while the next page loads. */
    @LayoutRes
    public abstract int getLayoutId();
}
