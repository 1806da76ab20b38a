/*
 * Shows two switches, sound and beep, whose values are read through getSoundSetting with 0 and 1.
 * Each change is written at once under its own key in a file named FILE followed by the user id,
 * so each account keeps its own choice.
 */
package com.galritra.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.global.GalriTraCommon;

/**
 * Whether a new chat message rings and vibrates; kept per user in the file the notifications
 * read (SharedPreferencesHelper.getSoundSetting).
 */
public class SettingSoundActivity extends GalritraBaseSwipeActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String FILE = "BOsdSETNG_SHARfdssajs";

    @Override
    protected int mainLayout() {
        return R.layout.activity_setting_sound;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.sound_setting);
        CheckBox sound = (CheckBox) findViewById(R.id.setting_sound_btn);
        CheckBox beep = (CheckBox) findViewById(R.id.setting_beep_btn);
        sound.setChecked(center.sharedHelper.getSoundSetting(this, 0));
        beep.setChecked(center.sharedHelper.getSoundSetting(this, 1));
        // Listeners are attached after the boxes are set, so showing the saved values does not
        // write them back.
        sound.setOnCheckedChangeListener(this);
        beep.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String file = FILE + GalriTraCommon.getUserId(this);
        if (buttonView.getId() == R.id.setting_sound_btn) {
            center.sharedHelper.putMultiBoolean(file, "BOsdasd_SOsajs", isChecked);
        } else {
            center.sharedHelper.putMultiBoolean(file, "BROsadEN_BEsadadEPdjs", isChecked);
        }
    }
}
