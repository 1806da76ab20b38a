/*
 * Shows a web page addressed by the logged-in user's ID, with no JavaScript object registered.
 * isLoadOnlyFirst and the layout are set before the base onCreate runs.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;

public class AuthenticationWebActivity extends WebBaseJsActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLoadOnlyFirst = true;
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
        Login login = getLoginInfo();
        // Needs a login from getLoginInfo(); its userID becomes the final path segment.
        return "https://api.tradehub.example/MyCompany/Index/" + login.userID;
    }
}
