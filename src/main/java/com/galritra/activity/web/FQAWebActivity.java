/*
 * Shows the FAQ page in the web view with no JavaScript objects. GalriTraCommon.getLanguage() is
 * passed as the lang query parameter so the page matches the app language.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.global.GalriTraCommon;

public class FQAWebActivity extends WebBaseJsActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addJavascriptInterface() {
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        return "https://api.tradehub.example/help/faq?lang=" + GalriTraCommon.getLanguage();
    }
}
