/*
 * Shows a group room's detail page in a WebView, with no JavaScript bridges added.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class GroupDetailActivity extends WebBaseJsActivity {

    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        // roomId is read before super.onCreate; getUrl appends it as-is, so a missing extra ends
        // the URL with the text null.
        roomId = getIntent().getStringExtra("roomId");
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
        return "https://api.market.example/BusinessRoom/Detail/" + roomId;
    }
}
