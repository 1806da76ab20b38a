/*
 * Builds the guide screen and checks it has three pages, with the go-now button hidden on the
 * first. It then jumps to the last page and clicks the button shown there, expecting the sign-up
 * screen to start.
 */
package com.galritra.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.regist.NewRegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide pages: three pages, the last one with the button on to sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SplashGuideTest {

    @Test
    public void theLastGuidePageLeadsToSignUp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.parallaxviewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View first = pager.getChildAt(0).findViewById(R.id.go_now_txt);
        assertEquals(View.GONE, first.getVisibility());

        // Jumping without animation and idling the looper lets the pager lay out the pages around
        // item 2. The pager keeps several page views as children, so the loop picks the one whose
        // button is visible rather than assuming a child index.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.go_now_txt);
            if (go.getVisibility() == View.VISIBLE) {
                last = go;
            }
        }
        last.performClick();
        assertEquals(NewRegistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
