/*
 * Swipe-back activity subclass that supplies layout id 0 and leaves initView empty.
 */
package com.galritra.activity.chat.redpacket;

import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class RedPacketDetailActivity extends GalritraBaseSwipeActivity {


    @Override
    protected int mainLayout() {
        return 0;
    }

    @Override
    protected void initView() {

    }
}
