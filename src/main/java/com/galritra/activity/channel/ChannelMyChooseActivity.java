/*
 * Menu screen with two entries, where channel_m_1 opens ChannelMyActivity and channel_m_2 opens
 * ChannelOrderActivity. The activity itself is the click listener for both entries.
 */
package com.galritra.activity.channel;

import android.content.Intent;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class ChannelMyChooseActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    @Override
    protected int mainLayout() {
        return R.layout.channel_my_choose;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.user_info_channel_my);
        findViewById(R.id.channel_m_1).setOnClickListener(this);
        findViewById(R.id.channel_m_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.channel_m_1:
                startActivity(new Intent(this, ChannelMyActivity.class));
                break;
            case R.id.channel_m_2:
                startActivity(new Intent(this, ChannelOrderActivity.class));
                break;
        }
    }
}
