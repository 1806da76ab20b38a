/*
 * Opens the logged-in user's selling list and binds the same two script objects as the request
 * screen: overviewApi and getCamera.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;

public class MySellWebActivity extends WebBaseJsActivity {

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
        // The login is read unchecked, and userID is appended to the lowercase user/mysaling path,
        // so a logged-in user is required.
        Login login = getLoginInfo();
        return "https://api.market.example/user/mysaling/" + login.userID;
    }
}
