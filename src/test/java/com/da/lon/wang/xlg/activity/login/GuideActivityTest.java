/*
 * Checks that the guide pager holds five pages, that the enter view is visible once the last page
 * is current, and that clicking it starts the home screen.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theLastGuidePageLeadsToTheHome() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_splash_group);
        View enter = activity.findViewById(R.id.guide_enter);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages count from zero, so item 4 is the fifth and last of the five pages the adapter
        // reports.
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
