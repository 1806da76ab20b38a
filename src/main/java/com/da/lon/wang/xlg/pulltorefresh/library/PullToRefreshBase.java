/*
 * Lets app code work against one interface while the real widget is the com.handmark class that
 * each implementor extends. Every default method reaches that widget through view() and translates
 * this interface's Mode and listener types into the library's own.
 */
package com.da.lon.wang.xlg.pulltorefresh.library;

import android.view.View;

/**
 * The app's own name for the pull-to-refresh views: its list, grid and scroll views extend the
 * com.handmark ones and implement this, which maps its Mode and listeners onto theirs.
 */
public interface PullToRefreshBase<T extends View> {

    enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T getRefreshableView();

    void onRefreshComplete();

    /**
     * The cast works only when the implementing class also extends the com.handmark
     * PullToRefreshBase, as the grid, list and scroll views here do.
     */
    @SuppressWarnings("unchecked")
    default com.handmark.pulltorefresh.library.PullToRefreshBase<T> view() {
        return (com.handmark.pulltorefresh.library.PullToRefreshBase<T>) this;
    }

    default void setMode(Mode mode) {
        // Maps by constant name, so each of the four names must also exist in the library's Mode
        // enum, or valueOf throws IllegalArgumentException.
        view().setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.valueOf(mode.name()));
    }

    default void setOnRefreshListener(final OnRefreshListener<T> listener) {
        // The library's view argument is dropped and this object is passed instead, so listeners
        // receive the app's type.
        view().setOnRefreshListener(refreshView -> listener.onRefresh(this));
    }

    default void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        view().setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshBase.this);
            }
        });
    }
}
