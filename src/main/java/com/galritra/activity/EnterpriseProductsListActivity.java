/*
 * Shows two tabbed pages, HallComFragment and ProComFragment, titled by the merchant and
 * newproduct strings under the my_collection navigation title. initView puts the fragments in a
 * MoneyDetailPagerAdapter on a NoScrollViewPager, then links a PagerSlidingTabStrip to the pager
 * and styles its dividers and indicator.
 */
package com.galritra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galritra.R;
import com.galritra.activity.myaccount.HallComFragment;
import com.galritra.activity.myaccount.ProComFragment;
import com.galritra.adapter.MoneyDetailPagerAdapter;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseProductsListActivity extends SwipeBackActivity {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private NoScrollViewPager viewPager;

    /**
     * Returns false, so this screen is reported as not needing a login.
     */
    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_detail_layout);
        setNavigationTitle(R.string.my_collection);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // 选项卡及布局
        viewPager = (NoScrollViewPager) findViewById(R.id.money_detail_viewpager);
        // The fragment order sets the page order and must match the titles list below.
        List<Fragment> list = new ArrayList<Fragment>();

        HallComFragment hallComFragment = new HallComFragment();
        ProComFragment proComFragment = new ProComFragment();

        list.add(hallComFragment);
        list.add(proComFragment);

        MoneyDetailPagerAdapter adapter = new MoneyDetailPagerAdapter(
                getSupportFragmentManager(), list);
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.merchant));
        titles.add(getString(R.string.newproduct));

        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments alive once created instead of
        // rebuilding one on each tab switch.
        viewPager.setOffscreenPageLimit(list.size());

        // 可点击的选项卡
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.slid);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(
                R.color.list_group_item_bg_color));
        pagerSlidingTabStrip.setDividerPadding(dip2px(this,10));
        // setViewPager reads the tabs from the pager's adapter, so it has to come after
        // setAdapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
        
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
                R.color.head_bg_color));
        pagerSlidingTabStrip.setIndicatorHeight(dip2px(this, 1));
    }

    /**
     * 尺寸转化(dp->px)
     */
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to whole pixels by rounding to the nearest value: 10dp at density 1.5 gives
        // 15.0 + 0.5 = 15.5, truncated to 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
