/*
 * Hosts CartFragment directly in the content view, with no layout of its own.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;

import com.da.lon.wang.xlg.fragment.CartFragment;

/**
 * The shopping cart as a screen of its own, opened from a product, a search result or the store page.
 */
public class CartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second cart.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CartFragment()).commit();
        }
    }
}
