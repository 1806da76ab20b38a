/*
 * Shows the invite-friends page for the logged-in user in a swipe-back WebView, with no script
 * bridges.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;

public class InvitationFriendWebActivity extends SwipeBackWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.o2owebview);
        // The title and layout are set before super.onCreate runs, so both are in place before
        // base setup.
        setNavigationTitle(getString(R.string.head_line));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.MyWebView);
    }

    @Override
    protected String getUrl() {
        // getLoginInfo must not be null here. The userID becomes the last path segment.
        Login login = getLoginInfo();
        return "https://api.market.example/User/InviteUser/" + login.userID;
    }

    @Override
    protected void addJavascriptInterface() {

    }
}
