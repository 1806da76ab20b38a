/*
 * Opens the user's favourites page in a WebView and exposes an OverviewApi object to its scripts.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class MyFavWebActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addJavascriptInterface() {
        // Page JavaScript reaches this object through the global name overviewApi, so the name
        // must match what the page calls.
        mWebView.addJavascriptInterface(new OverviewApi(), "overviewApi");
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        return "https://api.market.example/User/MyFav";
    }
}
