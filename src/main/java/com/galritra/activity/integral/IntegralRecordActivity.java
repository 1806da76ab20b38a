/*
 * Shows integral records in two tabs, income and spending, each an IntegralRecordFragment given
 * type "1" or "2". A pager adapter holds both fragments with matching titles, a NoScrollViewPager
 * shows them, and a PagerSlidingTabStrip bound to the pager supplies the tab headers with a
 * divider and indicator sized through dip2px.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.MoneyDetailPagerAdapter;
import com.galritra.fragment.IntegralRecordFragment;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordActivity extends GalritraBaseSwipeActivity {

	private NoScrollViewPager viewPager;
	private Context context = this;
	private PagerSlidingTabStrip pagerSlidingTabStrip;

	@Override
	protected void initView(){
		setNavigationTitle(R.string.exchange_record_title);
		viewPager = (NoScrollViewPager) findViewById(R.id.money_detail_viewpager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		IntegralRecordFragment income = new IntegralRecordFragment();
		income.setMoneyType("1");
		IntegralRecordFragment spending = new IntegralRecordFragment();
		// The fragment list and titles list are filled in the same order, so income is tab 0 and
		// spending tab 1.
		spending.setMoneyType("2");
		fragments.add(income);
		fragments.add(spending);
		MoneyDetailPagerAdapter adapter = new MoneyDetailPagerAdapter(getSupportFragmentManager(), fragments);
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.income_title));
		titles.add(getString(R.string.spending_title));
		adapter.setTitles(titles);
		viewPager.setAdapter(adapter);
		// The limit equals the fragment count, two, so both tabs stay loaded when switching.
		viewPager.setOffscreenPageLimit(fragments.size());


		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.slid);
		pagerSlidingTabStrip.setShouldExpand(true);
		pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.black));
		pagerSlidingTabStrip.setDividerPadding(dip2px(context, 10));
		// The strip is bound after the adapter is set, since it takes its tabs from the pager's
		// adapter.
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.back_red));
		pagerSlidingTabStrip.setIndicatorHeight(dip2px(context, 1));

	}

	/**
	 * Converts dp to pixels using the screen density; adding 0.5 before the int cast rounds to
	 * nearest, e.g. 10dp at density 1.5 gives 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


	@Override
	protected int mainLayout() {
		return R.layout.money_detail_layout;
	}
}
