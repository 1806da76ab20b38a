/*
 * Gives a ViewPager one OrdersFragment tab per OrderSummary, built from that summary's status and
 * the adapter's order type and titled with the status name and count. Item ids come from the
 * summary objects, and getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged
 * the pager rebuilds its pages, and a new list of summaries gives new fragments instead of reused
 * ones.
 */
package com.galritra.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Locale;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    private List<OrderSummary> mOrderSummaries;
    private int mOrderType;

    public OrderPagerAdapter(FragmentManager fm, List<OrderSummary> orderSummaries, int orderType) {
        super(fm);
        mOrderSummaries = orderSummaries;
        mOrderType = orderType;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id; OrderSummary does not override hashCode,
        // so each summary object gets its own id.
        return mOrderSummaries.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        return OrdersFragment.newInstance(mOrderSummaries.get(position).orderStatus, mOrderType);
    }

    @Override
    public int getCount() {
        return mOrderSummaries == null ? 0 : mOrderSummaries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example a status name "Paid" with count 3 gives the title "Paid(3)".
        return String.format(Locale.getDefault(), "%s(%d)", mOrderSummaries.get(position).orderStatusName, mOrderSummaries.get(position).count);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
