/*
 * Hosts a FastBuyFragment in the layout's R.id.fragment container and hands it the hallId string
 * from the launching intent.
 */
package com.galritra.activity.order;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.fragment.FastBuyFragment;

/**
 * 快速购买
 */

public class FastBuyActivity extends GalritraBaseSwipeActivity
{
    @Override
    protected void initView()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        FastBuyFragment fastBuyFragment = new FastBuyFragment();
        // The hall id is set before the fragment is added, so it is in place before the committed
        // transaction starts the fragment's lifecycle.
        fastBuyFragment.setHallId(getIntent().getStringExtra("hallId"));
        transaction.add(R.id.fragment, fastBuyFragment);
        transaction.commit();
        transaction.show(fastBuyFragment);
    }

    @Override
    protected int mainLayout()
    {
        return R.layout.shop_car_activity_layout;
    }
}
