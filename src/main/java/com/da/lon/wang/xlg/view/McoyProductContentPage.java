/*
 * Adapts a product detail view to McoySnapPageLayout's McoySnapPage contract, with the same root
 * view serving as both root view and page view.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * The lower page of a product: its detail view, whose web view scrolls on its own. It is at its top
 * when that web view is.
 */
public class McoyProductContentPage implements McoySnapPageLayout.McoySnapPage {
    private final View rootView;

    public McoyProductContentPage(Context context, View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getPageView() {
        return rootView;
    }

    @Override
    public boolean isAtTop() {
        WebView web = findWebView(rootView);
        // Searches depth-first for the first WebView on every call; when none is found, the page
        // counts as being at its top.
        return web == null || web.getScrollY() == 0;
    }

    @Override
    public boolean isAtBottom() {
        // Always false, so this page never reports being at its bottom.
        return false;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView web = findWebView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
