/*
 * Shows money details in two tabs, US dollars first and yuan second, each a YuanFragment given its
 * currency code, inside a NoScrollViewPager tied to a PagerSlidingTabStrip. The help button on the
 * right of the navigation bar opens PayLimitActivity.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galritra.R;
import com.galritra.adapter.MoneyDetailPagerAdapter;
import com.galritra.fragment.YuanFragment;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailActivity extends SwipeBackActivity {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private NoScrollViewPager viewPager;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_detail_layout);
			setNavigationTitle(R.string.money_detail);
			setNavRightBtnVisibility(View.VISIBLE);
			setNavRightBtnImageRes(R.drawable.new_help);
		initView();
	}

	private void initView() {
        viewPager = (NoScrollViewPager) findViewById(R.id.money_detail_viewpager);
        // Page order must match the title order below: USD with the dollar title at index 0, CNY
        // with the yuan title at index 1.
        List<Fragment> list = new ArrayList<Fragment>();
        YuanFragment usdFragment = new YuanFragment();
        usdFragment.setmoneyType("USD");
        YuanFragment cnyFragment = new YuanFragment();
        cnyFragment.setmoneyType("CNY");
        list.add(usdFragment);
        list.add(cnyFragment);
        MoneyDetailPagerAdapter adapter = new MoneyDetailPagerAdapter(getSupportFragmentManager(), list);
        List<String> listTitle = new ArrayList<String>();
        listTitle.add(getString(R.string.money_dollar));
        listTitle.add(getString(R.string.money_yuan));
        adapter.setTitles(listTitle);
        viewPager.setAdapter(adapter);
        // With the limit equal to the page count (2), both fragments stay alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(list.size());

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.slid);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.black));
        // Divider padding and indicator height are given in dp and converted to pixels for this
        // screen.
        pagerSlidingTabStrip.setDividerPadding(dip2px(this, 10));
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.back_red));
        pagerSlidingTabStrip.setIndicatorHeight(dip2px(this, 1));
    }

    @Override
	protected boolean isLoginRequired() {
		return false;
	}

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(MoneyDetailActivity.this,PayLimitActivity.class);
        startActivity(intent);
    }

    /**
     * Converts dp to pixels rounded to the nearest whole pixel: at density 1.5, 1 dp gives 1.5 +
     * 0.5 = 2.0, so 2 px; 10 dp gives 15.5, so 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
