/*
 * Opens the fixed help page in the shared WebView layout; the layout is set before super.onCreate,
 * and no JavaScript interface is added.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class HelpActivity extends WebBaseJsActivity {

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
        return "https://api.market.example/Help/Index";
    }
}
