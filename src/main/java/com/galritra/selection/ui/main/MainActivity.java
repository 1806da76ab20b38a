/*
 * The main screen, with six bottom tabs. show(position) runs in a single transaction: it toggles
 * the products container, loads the category pager when it is missing, hides every fragment and
 * then adds or shows the chosen one. The products tab is not a fragment. It is a separate view
 * with its own ViewPager and category TabLayout, and its adapter is set only when loadCategories
 * gets an answer. mFragments is indexed by tab position.
 */
package com.galritra.selection.ui.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.da.lon.wang.xlg.fragment.MineFragment;
import com.galritra.paloma.R;
import com.galritra.selection.chat.ContractListFragmet;
import com.galritra.selection.data.network.RestAPI;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The home screen: bottom tabs for home, the products by category, store, silk, chat and mine.
 * The products tab pages through the server's categories, the first page being the
 * recommendations; the other tabs are fragments made when first shown.
 */
public class MainActivity extends RxAppCompatActivity {
    /**
     * Must stay equal to the position of R.string.products in the title array in onCreate.
     */
    private static final int PRODUCTS_TAB = 1;
    /**
     * Six slots for six tabs, filled only when a tab is first shown. The PRODUCTS_TAB slot always
     * stays null.
     */
    private final Fragment[] mFragments = new Fragment[6];
    private View mProducts;
    private ViewPager vp_home_products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_main);
        mProducts = findViewById(R.id.ll_home_products);
        vp_home_products = findViewById(R.id.vp_home_products);
        ((TabLayout) findViewById(R.id.tab_home_categories)).setupWithViewPager(vp_home_products);
        TabLayout tabs = findViewById(R.id.tab_main);
        for (int title : new int[]{R.string.home, R.string.products, R.string.store, R.string.silk, R.string.chat, R.string.mine}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first addTab selects tab 0 before the listener is attached, so the home tab has to
        // be shown here by hand.
        show(0);
    }

    private void show(int position) {
        mProducts.setVisibility(position == PRODUCTS_TAB ? View.VISIBLE : View.GONE);
        // A null adapter means the categories have not arrived or came back without data.
        // Selecting the tab again therefore sends the request again, even while an earlier one is
        // still pending.
        if (position == PRODUCTS_TAB && vp_home_products.getAdapter() == null) {
            loadCategories();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                // Every fragment is hidden first, so at most one is ever visible. On the products
                // tab all of them stay hidden and only the products view shows.
                transaction.hide(fragment);
            }
        }
        if (position != PRODUCTS_TAB) {
            if (mFragments[position] == null) {
                mFragments[position] = createTab(position);
                transaction.add(R.id.fl_main_content, mFragments[position]);
            } else {
                transaction.show(mFragments[position]);
            }
        }
        // This lets a switch go through after the state has been saved; the change can then be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The default covers position 5, mine. Position 1 never gets here, because show skips
     * PRODUCTS_TAB.
     */
    private Fragment createTab(int position) {
        switch (position) {
            case 0:
                return new NewHomeFragment();
            case 2:
                return new NewStoreFragment();
            case 3:
                return new SilkFragment();
            case 4:
                return new ContractListFragmet();
            default:
                return new MineFragment();
        }
    }

    private void loadCategories() {
        // bindToLifecycle disposes the request when the activity ends, so the callback never
        // touches the pager of a destroyed screen.
        RestAPI.getInstance().galriTraService().getCategoriesProducts(null, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.data != null && response.data.categories != null) {
                        vp_home_products.setAdapter(new HomeProductsPagerAdapter(getSupportFragmentManager(), response.data.categories));
                    }
                }, Throwable::printStackTrace);
    }
}
