/*
 * Loads the page given by the LinkPath extra into a news-style WebView layout titled with
 * head_line.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class NewsWebActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isNews is set before setContentView and super.onCreate run.
        isNews = true;
        setContentView(R.layout.o2onewswebview);
        setNavigationTitle(getString(R.string.head_line));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        // Returns null when the caller sent no LinkPath.
        return getIntent().getStringExtra("LinkPath");
    }

    @Override
    protected void addJavascriptInterface() {

    }
}
