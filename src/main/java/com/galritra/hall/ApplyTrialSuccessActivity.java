/*
 * Confirmation screen shown after a trial application. Setup sets isHaveApplication to 1 on the
 * login info and saves it through GalriTraCommon, and the only button acts like the back key.
 */
package com.galritra.hall;

import android.view.View;
import android.widget.Button;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.global.GalriTraCommon;

public class ApplyTrialSuccessActivity extends GalritraBaseSwipeActivity implements View
        .OnClickListener {

    private Button btn_apply_trial_complete;

    @Override
    protected void initView() {
        btn_apply_trial_complete = (Button) findViewById(R.id.btn_apply_trial_complete);
    }

    @Override
    protected void initVoid() {
        btn_apply_trial_complete.setOnClickListener(this);
        getLoginInfo().isHaveApplication = 1;
        GalriTraCommon.saveLoginResult(this, getLoginInfo());
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_apply_trial_success;
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
