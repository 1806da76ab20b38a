/*
 * Hosts a fixed points page in the WebBaseJsActivity frame: it supplies the shared o2owebview
 * layout, the MyWebView view, the start url and one script bridge, UpdateProfile, which page
 * scripts reach under the name updateprofile.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class GalritraPointActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new UpdateProfile(),"updateprofile");
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        return "https://webroot.example/Integration/Index";
    }
}
