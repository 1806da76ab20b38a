/*
 * Hosts the shopping cart screen as an activity. initView adds a new ShoppingCarFragment to the
 * R.id.fragment container of shop_car_activity_layout and commits it; the activity itself adds no
 * other behaviour.
 */
package com.galritra.activity.order;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.fragment.osellmain.ShoppingCarFragment;

public class ShopCarActivity extends GalritraBaseSwipeActivity {

    @Override
    protected void initView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ShoppingCarFragment carFragment = new ShoppingCarFragment();
        ft.add(R.id.fragment, carFragment);
        ft.commit();
        ft.show(carFragment);
    }

    @Override
    protected int mainLayout() {
        return R.layout.shop_car_activity_layout;
    }
}
