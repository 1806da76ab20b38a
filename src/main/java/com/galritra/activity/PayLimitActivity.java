/*
 * Shows a titled page whose body text is a string resource rendered as HTML with Html.fromHtml;
 * because isLoginRequired returns false, it can be opened without logging in.
 */
package com.galritra.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.galritra.R;

public class PayLimitActivity extends SwipeBackActivity{
    private TextView content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_limit_layout);
        setNavigationTitle(R.string.wallethpmsg);
        content = (TextView) findViewById(R.id.content);
        content.setText(Html.fromHtml(getResources().getString(R.string.wallethp)));

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
