/*
 * Confirmation screen shown after a submission. Its button opens the main activity on page 0 and
 * closes this screen.
 */
package com.galritra.activity;

import android.content.Intent;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;

public class CommitSuccessActivity extends GalritraBaseActivity {

    @Override
    protected int mainLayout() {
        return  R.layout.actvity_commit_success;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.spc_apple_send_ok);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        findViewById(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so pressing back from the main screen does not
                // return here.
                startActivity(new Intent(CommitSuccessActivity.this, GalritraMainActivity.class).putExtra("page", 0));
                finish();
            }
        });
    }
}
