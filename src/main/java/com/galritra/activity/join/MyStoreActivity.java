/*
 * Shows the user's stores in a single-page view pager with the tab strip hidden, and reloads
 * whenever a bus event asks. Each refresh cancels any request in flight, shows a progress dialog
 * and fetches the user's hall list status on an io thread. Back on the main thread, it rebuilds
 * the pager adapter over the same fragment list when the response code is 0, or toasts the server
 * message otherwise. The "refresh" and "refresh2" bus events set position to 0 or 1 before
 * refreshing, and onDestroy cancels both the request and the bus subscription.
 */
package com.galritra.activity.join;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.MoneyDetailPagerAdapter;
import com.galritra.entity.hall.HallListStatusEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.myaccount.MyStoreFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.RxBus;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyStoreActivity extends GalritraBaseSwipeActivity {

    private MoneyDetailPagerAdapter adapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles = new ArrayList<>();
    private Subscription mSubscription;
    private CompositeSubscription mSubscriptions;

    /**
     * Starts from the "position" extra (default 0). Bus events overwrite it, and so does refresh
     * when it is 0.
     */
    private int position;

    @Override
    protected void initData() {
        super.initData();
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.my_shop);
        viewPager = (NoScrollViewPager) findViewById(R.id.money_detail_viewpager);

        fragments = new ArrayList<>();
        fragments.add(MyStoreFragment.newInstance(2));
        // Keeps every fragment in the list alive off-screen; with the single fragment here the
        // limit is 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.slid);

        pagerSlidingTabStrip.setVisibility(View.GONE);

        refresh();

        mSubscriptions = new CompositeSubscription();
        // publish() yields a ConnectableObservable, so the subscriber is attached before connect()
        // starts delivering events. The connection's Subscription is added as well, so
        // unsubscribing the composite stops both.
        ConnectableObservable<Object> observable = RxBus.getDefault().toObservable().publish();
        mSubscriptions.add(observable.subscribe(new Action1<Object>() {

            @Override
            public void call(Object s) {

                // The comparison uses s.toString(), so any bus object whose string form matches
                // triggers a reload; all other events are ignored.
                if ("refresh2".equals(s.toString())) {
                    position = 1;
                    refresh();
                } else if ("refresh".equals(s.toString())) {
                    position = 0;
                    refresh();
                }
            }
        }));
        mSubscriptions.add(observable.connect());
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        toActivity(ChooseStoreTypeActivity.class);
    }

    @Override
    protected int mainLayout() {
        return R.layout.money_detail_layout;
    }

    private void refresh() {
        // Cancelling the previous request keeps two overlapping responses from both resetting the
        // adapter.
        if (mSubscription!=null) {
            mSubscription.unsubscribe();
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = RestAPI.getInstance().galriTraService().getMyHallListStatus(GalriTraCommon.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<HallListStatusEntity>>() {
                               @Override
                               public void call(ResponseData<HallListStatusEntity> entity) {

                                   if (entity.state.code==0) {
                                       // When position is 0 it takes the pager's current page,
                                       // e.g. 0 after the first load. A value of 1 set by
                                       // "refresh2" is kept as is.
                                       if (position==0){
                                           position = viewPager.getCurrentItem();
                                       }
                                       // A fresh adapter over the same fragment list and titles
                                       // replaces the previous one on every successful refresh.
                                       adapter = new MoneyDetailPagerAdapter(getSupportFragmentManager(), fragments);
                                       adapter.setTitles(titles);
                                       viewPager.setAdapter(adapter);
                                   } else {
                                       StringsApp.getInstance().showToast(entity.state.message);
                                   }

                                   hideProgressDialog();
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                // On failure only the dialog is closed. No message is shown, and
                                // the pager keeps its old adapter, or has none after a failed
                                // first load.
                                hideProgressDialog();
                            }
                        }
                );
    }

    @Override
    protected void onDestroy() {
        if (mSubscription!=null)
            mSubscription.unsubscribe();
        if (mSubscriptions!=null){
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

}
