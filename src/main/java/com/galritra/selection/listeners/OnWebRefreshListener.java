/*
 * Callback that hands a URL to a web refresh handler.
 */
package com.galritra.selection.listeners;

public interface OnWebRefreshListener {
    void onRefreshListener(String url);
}
