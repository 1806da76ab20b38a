/*
 * Notification settings screen with one checkbox. onCheckedChanged writes a button's checked state
 * as a boolean preference in a file whose name ends with the login user ID, choosing the entry by
 * the button's view ID; any other ID writes nothing.
 */
package com.galritra.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;

public class SettingMsgActivity extends GalritraBaseSwipeActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;
    private Context context;
    private boolean isOn;

    @Override
    protected int mainLayout() {
        return R.layout.activity_setting_msg;
    }

    @Override
    protected void initData() {
        context = this;

    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.msg_notify_setting);
        checkBox = (CheckBox) findViewById(R.id.setting_msg_btn);
        findViewById(R.id.setting_msg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.setting_sound_btn) {
            // Example: for user ID 42 the sound button stores isChecked under the second key in
            // the file named by the first key plus "42".
            GalritraCenter.getInstance().sharedHelper.putMultiBoolean("BOsdSETNG_SHARfdssajs" + getLoginInfo().userID, "BOsdasd_SOsajs", isChecked);
        } else if (viewId == R.id.setting_beep_btn) {
            GalritraCenter.getInstance().sharedHelper.putMultiBoolean("BOsdSETNG_SHARfdssajs" + getLoginInfo().userID, "BROsadEN_BEsadadEPdjs", isChecked);
        }

    }
}
