// Stand-in for com.just.agentweb.AgentWebSettingsImpl (settings hook of the AgentWeb wrapper), written from the app's calls.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Gives the web view's settings; override getWebSettings() to change them before the page loads. */
public class AgentWebSettingsImpl {
    private WebSettings webSettings;

    void bind(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
