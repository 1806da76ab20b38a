/*
 * Intro pager shown before registration. initData fills parallel lists of background colours and
 * top and bottom text IDs; initVoid hands them to a parallax pager whose adapter builds one
 * SplashFragment per page with an image from getbgItem, and ties a circle indicator to it.
 * Dragging past the last page opens NewRegistActivity and finishes this screen.
 */
package com.galritra.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.fragment.SplashFragment;
import com.galritra.view.ParallaxViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends GalritraBaseActivity {

    private ParallaxViewPager parallaxviewpager;
    private CirclePageIndicator splash_indicator;
    private List<Integer> bgcolors = new ArrayList<Integer>();
    private List<Integer> toptxts = new ArrayList<Integer>();
    private List<Integer> bottomtxts = new ArrayList<Integer>();
    /**
     * Last scroll state the pager reported; onPageScrolled reads it to tell a user drag from a
     * settle.
     */
    private int pageState;


    @Override
    protected void initData() {
        super.initData();

        bgcolors.add(R.color.splash_bg1);
        bgcolors.add(R.color.splash_bg2);
        bgcolors.add(R.color.splash_bg3);
        bgcolors.add(R.color.splash_bg4);
        toptxts.add(R.string.splash_first_top);
        toptxts.add(R.string.splash_second_top);
        toptxts.add(R.string.splash_three_top);
        toptxts.add(R.string.splash_four_top);
        bottomtxts.add(R.string.splash_first_bottom);
        bottomtxts.add(R.string.splash_second_bottom);
        bottomtxts.add(R.string.splash_three_bottom);
        bottomtxts.add(R.string.splash_four_bottom);
    }

    @Override
    protected void initView() {
        splash_indicator = (CirclePageIndicator) findViewById(R.id.splash_indicator);
        parallaxviewpager = (ParallaxViewPager) findViewById(R.id.parallaxviewpager);
    }

    @Override
    protected void initVoid() {
        parallaxviewpager.setBackColorList(bgcolors);
        // The first colour is the background before any scroll happens.
        parallaxviewpager.setBackgroundResource(bgcolors.get(0));
        parallaxviewpager.setOverlapPercentage(0.8f).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SplashFragment.newInstance(getbgItem(position), toptxts.get(position), bottomtxts.get(position));
            }

            @Override
            public int getCount() {
                // Three pages means getItem and getbgItem only see positions 0 to 2.
                return 3;
            }
        });
        splash_indicator.setViewPager(parallaxviewpager);
        splash_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在最后一页继续拖动时进入注册页
                if (position == 2 && positionOffsetPixels == 0 && pageState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Reset before into() so later scroll callbacks of the same drag do not start
                    // the registration screen a second time.
                    pageState = ViewPager.SCROLL_STATE_IDLE;
                    into();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageState = state;
            }
        });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_splash;
    }

    /**
     * Maps a page position to its welcome image; any position outside 0 to 2 gives 0.
     */
    private int getbgItem(int position) {
        switch (position) {
            case 0:
                return R.mipmap.welcome_1;
            case 1:
                return R.mipmap.welcome_2;
            case 2:
                return R.mipmap.welcome_3;
            default:
                return 0;
        }
    }

    public void into() {
        Intent intent = new Intent(SplashActivity.this, NewRegistActivity.class);
        startActivity(intent);
        // finish takes the splash out of the back stack, so Back from registration does not return
        // here.
        finish();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }


}
