/*
 * Holds the activity and the web view for calls from the page. Each getListener call builds a new
 * BasePresenter whose onDestroy clears both fields. After that, both fields are null, and any code
 * that reads them must check for null.
 */
package com.galritra.selection.ui.common;

import android.app.Activity;
import android.webkit.WebView;

import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.LifeCycleListener;

/**
 * The object the shop's web pages reach as "GalriTraApp". It lives as long as its screen: when
 * the screen is destroyed it lets go of the screen and the web view.
 */
public class InviteJs {
    private Activity activity;
    private WebView webView;

    public InviteJs(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public LifeCycleListener getListener() {
        return new BasePresenter() {
            @Override
            public void onDestroy() {
                activity = null;
                webView = null;
            }
        };
    }
}
