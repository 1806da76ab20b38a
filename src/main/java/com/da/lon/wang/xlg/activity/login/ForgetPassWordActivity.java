/*
 * Reuses RegisterActivity's screen for resetting a password: isForget is set, the title changes,
 * the invitation-code and silk sections are hidden, and forgetPasswordTx is shown.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.da.lon.wang.xlg.R;

/**
 * 忘记密码界面
 */

public class ForgetPassWordActivity extends RegisterActivity {

    private View forgetPasswordTx;//PC端客户密码

    private View silkLayout;//丝旅网

    /**
     * Empty, so RegisterActivity's initData is skipped.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        super.initViews();
        isForget = true;
        loginBar.setTitleMsg(getString(R.string.resset_pass));

        silkLayout = findViewById(R.id.silkLayout);
        invitationCodeLayout.setVisibility(View.GONE);
        silkLayout.setVisibility(View.GONE);
        forgetPasswordTx = findViewById(R.id.forgetPasswordTx);
        forgetPasswordTx.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 0x110 closes this screen as well; every other result keeps
        // RegisterActivity's handling.
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
