/*
 * Opens the logged-in user's request list and binds two script objects: OverviewApi as overviewApi
 * and GetCamera_OrderWeb as getCamera.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;

public class MyRequestWebActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new OverviewApi(), "overviewApi");
        mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");

    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        // The login is read unchecked; its userID is appended as the last path segment, so this
        // screen needs a logged-in user.
        Login login = getLoginInfo();
        return "https://api.market.example/User/MyRequest/" + login.userID;
    }
}
