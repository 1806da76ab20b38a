/*
 * Shows the user's order summaries as tabbed pages, for either the buy-in or the sell-out side as
 * chosen by the "order_type" extra. refresh requests the summaries on an IO thread and, on the
 * main thread, rebuilds the pager adapter while keeping the current tab. A subscription to RxBus
 * lets other components post string events that show or hide the progress dialog or ask for a
 * reload. The pending request and the bus subscription are both released in onDestroy.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderPagerAdapter;
import com.galritra.order.OrderSummary;
import com.galritra.util.RxBus;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrdersMineActivity extends GalritraBaseSwipeActivity {

    private PagerSlidingTabStrip vpi_order;
    private ViewPager vp_order;
    private OrderPagerAdapter mPagerAdapter;
    /**
     * Holds the bus listener and the connection returned by connect, so that onDestroy can drop
     * both with one call.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * A value of 0 selects the buy-in title, and any other value selects sell-out, including the
     * default 1 used when the extra is missing. The same value is sent to getOrderSummary and
     * passed to the adapter and to the search screen.
     */
    private int mUserType;
    private int mOrderType;
    /**
     * The getOrderSummary request in flight; refresh cancels it before starting another, so only
     * the newest response rebuilds the pager.
     */
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserType = getIntent().getIntExtra("order_type", 1);
        if (mUserType == 0) {
            setNavigationTitle(R.string.my_order_buy_in);//买入
        } else {
            setNavigationTitle(R.string.my_order_sell_out);//卖出
        }
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.search_icon1);
        refresh();
        mSubscriptions = new CompositeSubscription();
        // publish makes the bus stream connectable, so nothing reaches the subscriber until
        // connect below; the connection is added to the composite so that unsubscribing it also
        // detaches from the bus.
        ConnectableObservable<Object> observable = RxBus.getDefault().toObservable().publish();
        mSubscriptions.add(observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                // Events are matched by string equality, and any other event object is ignored.
                if ("showProgressDialog".equals(event)){
                    showProgressDialog(getString(R.string.footer_loading_text));
                } else if ("hideProgressDialog".equals(event)){
                    hideProgressDialog();
                } else if ("orderList".equals(event)) {
                    refresh();
                }
            }
        }));
        mSubscriptions.add(observable.connect());
    }

    private void refresh() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = RestAPI.getInstance().galriTraService().getOrderSummary(GalriTraCommon.getUserId(this), mUserType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<OrderSummary>>>() {
                    @Override
                    public void call(ResponseData<List<OrderSummary>> responseData) {
                        if (responseData.state.code == 0) {
                            // The tab index is read before the adapter is replaced, so after a
                            // reload the user stays on the same tab.
                            int pos = vp_order.getCurrentItem();
                            mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), responseData.data, mUserType);
                            vp_order.setAdapter(mPagerAdapter);
                            // The strip is re-bound after each setAdapter so that its tabs match
                            // the new pages.
                            vpi_order.setViewPager(vp_order);
                            vp_order.setCurrentItem(pos);
                        } else {
                            // With a non-zero code the existing pages are left as they are, and
                            // the server's message is shown.
                            StringsApp.getInstance().showToast(responseData.state.message);
                        }
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network or parsing error the dialog is closed and no message is
                        // shown.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void onNavRightBtnClick() {
        startActivity(new Intent(this, OrderSearchActivity.class).putExtra("order_type", mUserType));
        super.onNavRightBtnClick();
    }

    @Override
    protected void initView() {
        vpi_order = (PagerSlidingTabStrip) findViewById(R.id.vpi_order);
        vp_order = (ViewPager) findViewById(R.id.vp_order);
    }

    @Override
    protected void initVoid() {
        vpi_order.setAllCaps(false);
        vpi_order.setIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.head_bg_color, getTheme()));
        // Converts 1 dp to pixels for the current density; at a density of 3.0, for example, the
        // indicator is 3 px tall.
        vpi_order.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_orders_mine;
    }

    @Override
    protected void onDestroy() {
        // Cancels a reload still in progress so that its callback cannot touch the views after the
        // activity is destroyed.
        if( mSubscription != null ){
            mSubscription.unsubscribe();
        }
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
