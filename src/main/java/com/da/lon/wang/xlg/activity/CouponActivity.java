/*
 * Shows a two-tab coupon screen: a ViewPager holds two coupon fragments, two header labels switch
 * pages, and a back button closes the screen. onCreate reads the "ids" and "data_store" extras
 * first. initTextView then binds the header views, and InitViewPager hands the extras to both
 * fragments and attaches the page listener. Selecting a page, by swipe or header tap, recolours
 * the headers so the current tab is red and the other is dark grey.
 */
package com.da.lon.wang.xlg.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.CouponPagerAdapter;
import com.da.lon.wang.xlg.fragment.Coupon1Fragment;
import com.da.lon.wang.xlg.fragment.Coupon2Fragment;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextView1, mTextView2;// 页卡头标
    private ViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentList;// Tab页面列表
    private ImageButton backButton;
    private TextView titleTextView;

    /**
     * currIndex holds the selected page (0 or 1), and the page listener reads it to know where the
     * previous tab was; offset and bmpW feed the listener's per-tab step.
     */
    private int offset, currIndex, bmpW;// 动画图片偏移量、当前页卡编号、动画图片宽度

    private String ids = "";
    private String data_store = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_order_coupon);

        // With no extras both fields keep their empty-string defaults; with extras but a missing
        // key, getString gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ids = bundle.getString("ids");
            data_store = bundle.getString("data_store");
        }
        initTextView();
        InitViewPager();
    }

    /**
     * 初始化ViewPager页卡
     */
    private void InitViewPager() {
        mPager = findViewById(R.id.coupon_viewpager);
        fragmentList = new ArrayList<>();
        Fragment coupon1 = new Coupon1Fragment();
        Fragment coupon2 = new Coupon2Fragment();
        fragmentList.add(coupon1);
        fragmentList.add(coupon2);

        // One Bundle instance is given to both fragments, so they get the same ids and data_store
        // values; the arguments are set before the adapter is attached, while the fragments are
        // still unattached.
        Bundle bundle = new Bundle();
        bundle.putString("ids", ids);
        bundle.putString("data_store", data_store);
        coupon1.setArguments(bundle);
        coupon2.setArguments(bundle);

        mPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Page 0 is shown first, which matches currIndex starting at 0.
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化头标
     */
    private void initTextView() {

        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("优惠券");
        backButton = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
        backButton.setOnClickListener(this);

        mTextView1 = (TextView) findViewById(R.id.coupon_tv1);
        mTextView2 = (TextView) findViewById(R.id.coupon_tv2);
        // Each header listener carries a fixed page index: tapping the first label shows page 0
        // and the second shows page 1, and the page change then updates the colours.
        mTextView1.setOnClickListener(new txListener(0));
        mTextView2.setOnClickListener(new txListener(1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ouka_home_buyer_left:
                finish();
                break;
        }
    }

    /**
     * 头标点击监听
     */
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once when the listener is built, so it uses offset and bmpW as they are at that
         * moment; for example, offset 10 and bmpW 80 give a step of 100 pixels per tab.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageSelected(int index) {
            // Built from the old currIndex before it is overwritten: moving from page 0 to page 1
            // with a step of 100 gives a translation from x=0 to x=100.
            Animation animation = new TranslateAnimation(currIndex * one, index * one, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            // Turns the zero-based page into a one-based tab number; page 0 shows the first label
            // in red (#ff3e47) and greys the second (#333333), page 1 does the reverse, and any
            // other index changes nothing.
            int i = currIndex + 1;
            if (i == 1) {
                mTextView1.setTextColor(Color.parseColor("#ff3e47"));
                mTextView2.setTextColor(Color.parseColor("#333333"));
            } else if (i == 2) {
                mTextView2.setTextColor(Color.parseColor("#ff3e47"));
                mTextView1.setTextColor(Color.parseColor("#333333"));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
