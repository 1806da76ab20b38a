/*
 * Opens the fixed User/Boot page in the shared WebView layout, with no script bridges; the layout
 * is set before super.onCreate.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class NewGuideActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected void addJavascriptInterface() {

    }

    @Override
    protected String getUrl() {
        return "https://api.market.example/User/Boot";
    }
}
