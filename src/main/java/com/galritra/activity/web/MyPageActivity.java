/*
 * Opens the logged-in user's own page, built from their userID, and exposes a ToProfile object to
 * page scripts as toprofile.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;

public class MyPageActivity extends WebBaseJsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new ToProfile(), "toprofile");
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        // The login is used without a check, so this screen needs a logged-in user or getUrl
        // throws.
        Login login = getLoginInfo();
        return "https://api.market.example/User/MyPage/" + login.userID;
    }
}
