/*
 * Shows one hall's detail screen and lets the user act on it. Each time the activity resumes, it
 * fetches the hall record and a cart count from the REST service on the io scheduler and handles
 * the results on the main thread. The hall record drives the screen: a banner header for type 0 or
 * a background-and-logo header otherwise, the favourite icon, a scrolling notice, and a tab pager
 * whose fragments are kept in the shared containers cache. The page-change listener reads that
 * cache to tell the ScrollableLayout which tab scrolls. Click handlers use the loaded hall to
 * toggle the favourite, open chat, search or the trial form, or start payment after a wallet
 * check.
 */
package com.galritra.hall;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.da.lon.wang.xlg.activity.acceptpayment.PayShopActivity;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.order.ShopCarActivity;
import com.galritra.activity.search.SearchActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.entity.chat.ProductChat;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.AdvertisementUtils;
import com.galritra.util.ScreenUtils;
import com.galritra.transformer.ZoomOutTransformer;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.galritra.view.scrollablelayout.ScrollableHelper;
import com.galritra.view.scrollablelayout.ScrollableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every action that needs the hall checks mHall for null, because the hall exists only after the
 * first successful response in onResume.
 */
public class HallDetailActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, so anonymous listeners and inner classes can use it as
     * their Context.
     */
    private Context context;
    /**
     * Holds the favourite-toggle requests. It is unsubscribed only in onDestroy, so a toggle still
     * in flight survives onPause.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * Hall-info request started in every onResume and cancelled in onPause; each resume overwrites
     * it with a new request.
     */
    private Subscription mSubscription;
    /**
     * Cart-count request, with the same onResume-to-onPause lifetime as mSubscription.
     */
    private Subscription mCartCountSubscription;
    private Button btn_apply_trial;
    private Button btn_pay_now;
    private ImageButton btn_favorite;
    private ImageButton btn_share;
    private ImageButton btn_shopping_cart;
    private ImageButton btn_contact;
    private ImageView iv_hall_avatar;
    private ImageView iv_hall_bg;
    private AutoViewPager vp_hall_banner;
    private CirclePageIndicator vpi_hall_banner;
    private FrameLayout fl_hall_header;
    private RelativeLayout rl_hall_header;
    private PagerSlidingTabStrip vpi_hall_detail;
    private ViewPager vp_hall_detail;
    private ScrollableLayout scl_hall;
    private TextView tv_shopping_cart_count;
    private HallDetailAdapter mPagerAdapter;
    /**
     * Position-to-fragment cache shared by HallDetailAdapter and the tab listener. It stays null
     * until the adapter first needs a page and is never cleared, so it outlives adapter rebuilds.
     */
    private SparseArray<Fragment> containers;
    private LinearLayout ll_shop_notice;
    private TextView tv_shop_notice;
    /**
     * Null until the first response with code 0, then replaced on each later successful load.
     */
    private Hall mHall;

    @Override
    protected int mainLayout() {
        return R.layout.activity_hall_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.hall_detail);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.ic_search_2);
        context = this;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    protected void onNavRightBtnClick() {
        // Search is scoped to the hall, so taps before the hall has loaded do nothing. The id is
        // sent as a String, built by concatenation, and the type is sent as it is.
        if (mHall != null) {
            Intent searchIntent = new Intent(context, SearchActivity.class);
            searchIntent.putExtra("hallId", "" + mHall.id);
            searchIntent.putExtra("hallType", mHall.type);
            startActivity(searchIntent);
        }
    }

    @Override
    protected void initView() {
        // Later setup steps use these view fields, so initVoid and the response handlers must run
        // after initView.
        scl_hall = (ScrollableLayout) findViewById(R.id.scl_hall);
        rl_hall_header = (RelativeLayout) findViewById(R.id.rl_hall_header);
        iv_hall_bg = (ImageView) findViewById(R.id.iv_hall_bg);
        iv_hall_avatar = (ImageView) findViewById(R.id.iv_hall_avatar);
        fl_hall_header = (FrameLayout) findViewById(R.id.fl_hall_header);
        vp_hall_banner = (AutoViewPager) findViewById(R.id.vp_hall_banner);
        vpi_hall_banner = (CirclePageIndicator) findViewById(R.id.vpi_hall_banner);
        btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
        btn_share = (ImageButton) findViewById(R.id.btn_share);
        btn_shopping_cart = (ImageButton) findViewById(R.id.btn_shopping_cart);
        tv_shopping_cart_count = (TextView) findViewById(R.id.tv_shopping_cart_count);
        vpi_hall_detail = (PagerSlidingTabStrip) findViewById(R.id.vpi_hall_detail);
        vp_hall_detail = (ViewPager) findViewById(R.id.vp_hall_detail);
        btn_apply_trial = (Button) findViewById(R.id.btn_apply_trial);
        btn_contact = (ImageButton) findViewById(R.id.btn_contact);
        btn_pay_now = (Button) findViewById(R.id.btn_pay_now);
        ll_shop_notice = (LinearLayout) findViewById(R.id.ll_shop_notice);
        tv_shop_notice = (TextView) findViewById(R.id.tv_shop_notice);

    }

    @Override
    protected void initVoid() {
        vpi_hall_detail.setAllCaps(false);
        vpi_hall_detail.setShouldExpand(true);
        vpi_hall_detail.setIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.head_bg_color, getTheme()));
        // Converts 1dp to pixels for the indicator line; at a density of 3.0 this gives 3.0, cast
        // to 3 px, and fractional results are truncated.
        vpi_hall_detail.setIndicatorHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
        // The pager never has more than three tabs, so a limit of 3 keeps every tab fragment alive
        // while swiping. That keeps each containers entry pointing at a live fragment.
        vp_hall_detail.setOffscreenPageLimit(3);
        iv_hall_avatar.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_shopping_cart.setOnClickListener(this);
        btn_apply_trial.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_pay_now.setOnClickListener(this);

        // Small badge text: setTextSize with a bare float uses sp, and 4dp of horizontal padding
        // keeps multi-digit counts off the rounded edges.
        tv_shopping_cart_count.setTextSize(10f);
        int paddingH = ScreenUtils.dp2px(4);
        tv_shopping_cart_count.setPadding(paddingH, 0, paddingH, 0);

        vpi_hall_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab switch hands its fragment to the ScrollableLayout, so the header
                // collapses against the visible list. Every fragment in containers must implement
                // ScrollableContainer, or this cast throws.
                scl_hall.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) (containers.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hall is fetched again on every resume, so the favourite state and header are
        // refreshed after returning from other screens. The id comes from the "hall_id" extra and
        // is 0 when the extra is absent.
        showProgressDialog(getString(R.string.footer_loading_text));
        //请求店铺详情数据
        mSubscription = RestAPI.getInstance().galriTraService().getHallInfo(GalriTraCommon.getUserId(this), getIntent().getLongExtra("hall_id", 0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Hall>>() {
                    @Override
                    public void call(ResponseData<Hall> hallResponseData) {
                        hideProgressDialog();
                        // Code 0 means success. Any other code only shows the server message and
                        // leaves mHall and the views as they were.
                        if (hallResponseData.state.code == 0) {
                            mHall = hallResponseData.data;
                            //根据返回数据进行配置界面
                            setNavigationTitle(mHall.name);
                            if (getLoginInfo().Countryusertype != 1 && mHall.applicationTrialStatus == 0) {
                                btn_apply_trial.setVisibility(View.GONE);
                            } else {
                                btn_apply_trial.setVisibility(View.GONE);
                            }
                            // Type 0 gets the auto-scrolling banner header; every other type gets
                            // a background image and a logo.
                            if (mHall.type == 0) {
                                fl_hall_header.setVisibility(View.VISIBLE);
                                vp_hall_banner.setAdapter(new BannerAdapter(mHall.baners));
                                vp_hall_banner.setInterval(7000);
                                vp_hall_banner.setOffscreenPageLimit(2);
                                vp_hall_banner.setBoundaryCaching(true);
                                vp_hall_banner.setPageTransformer(true, new ZoomOutTransformer());
                                vpi_hall_banner.setViewPager(vp_hall_banner);
                                // The dot indicator is hidden, keeping its space, when there are
                                // zero or one banners; a null banner list counts as zero.
                                if (vp_hall_banner.getAdapter().getCount() <= 1) {
                                    vpi_hall_banner.setVisibility(View.INVISIBLE);
                                } else {
                                    vpi_hall_banner.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rl_hall_header.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(mHall.backgroundImg, iv_hall_bg, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hall_background).showImageForEmptyUri(R.drawable.hall_background).cacheInMemory(true).cacheOnDisk(true).build());
                                // In this branch the fallback logo follows the type: 1 gives
                                // ic_poc_logo and any other value gives ic_voc_logo.
                                ImageLoader.getInstance().displayImage(mHall.logo, iv_hall_avatar, new DisplayImageOptions.Builder().showImageForEmptyUri(mHall.type == 0 ? R.drawable.ic_ifs_logo : mHall.type == 1 ? R.drawable.ic_poc_logo : R.drawable.ic_voc_logo).cacheInMemory(true).cacheOnDisk(true).build());
                            }
                            // Only collectState 1 shows the highlighted icon; 0, 2 or any other
                            // value shows the plain one.
                            btn_favorite.setImageResource(mHall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
                            // A null or empty notice hides the whole notice row instead of showing
                            // an empty marquee.
                            if (TextUtils.isEmpty(mHall.shopNotice)) {
                                ll_shop_notice.setVisibility(View.GONE);
                            } else {
                                ll_shop_notice.setVisibility(View.VISIBLE);
                                tv_shop_notice.setText(mHall.shopNotice);
                                setTextMarquee(tv_shop_notice);
                            }
                            // A new adapter is built on every successful load. Because containers
                            // is not cleared, getItem returns fragments cached by an earlier load,
                            // and FragmentPagerAdapter also reuses fragments already added under
                            // the same item id.
                            mPagerAdapter = new HallDetailAdapter(getSupportFragmentManager(), mHall);
                            vp_hall_detail.setAdapter(mPagerAdapter);
                            vpi_hall_detail.setViewPager(vp_hall_detail);
                            // When the adapter is set, no selection event fires for the page shown
                            // first, so page 0's fragment is registered here directly. getItem
                            // returns the cached instance, which is the one being shown.
                            scl_hall.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) ((HallDetailAdapter) vp_hall_detail.getAdapter()).getItem(0));

                        } else {
                            StringsApp.getInstance().showToast(hallResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        new ActionThrowable().call(throwable);
                    }
                });
        //请求购物车数量
        String cacheHallId = center.sharedHelper.getString("http_cache", getLoginInfo().userID + "_home_info_hall_id");
        mCartCountSubscription = RestAPI.getInstance().galriTraService().GetTrolleyCount(GalriTraCommon.getUserId(this), cacheHallId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Integer>>() {
                    @Override
                    public void call(ResponseData<Integer> integerResponseData) {
                        int count = integerResponseData.data;
                        // A count of 0 hides the badge but keeps its space. Any other count is
                        // shown on a new rounded background each time.
                        if (count == 0) {
                            tv_shopping_cart_count.setVisibility(View.INVISIBLE);
                        } else {
                            tv_shopping_cart_count.setText(String.valueOf(count));
                            tv_shopping_cart_count.setBackgroundDrawable(getDefaultBackground());
                            tv_shopping_cart_count.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, so the badge keeps whatever state it had before.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 设置文字滚动
     */
    private void setTextMarquee(TextView textMarquee) {
        // A marquee runs only on a single-line view that is selected; setSelected starts it
        // without the view taking focus.
        if (textMarquee != null) {
            textMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textMarquee.setSingleLine(true);
            textMarquee.setSelected(true);
            textMarquee.setFocusable(true);
            textMarquee.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onPause() {
        // Both per-resume requests are dropped when the screen leaves the foreground, so late
        // responses cannot touch views; onResume issues fresh requests.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mCartCountSubscription != null) {
            mCartCountSubscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels any favourite toggles still pending, which onPause leaves running.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_favorite) {
            if (mHall != null) {
                // The button stays disabled until the request succeeds or fails, which blocks
                // double toggles. The request sends 0 when the hall is currently favourited (state
                // 1) and 1 otherwise.
                btn_favorite.setEnabled(false);
                showProgressDialog(getString(R.string.footer_loading_text));
                mSubscriptions.add(RestAPI.getInstance().galriTraService().favouriteHall(GalriTraCommon.getUserId(this), mHall.id, mHall.collectState == 1 ? 0 : 1)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> objectResponseData) {
                                // A non-zero code leaves the state and icon unchanged and shows no
                                // toast; the button is re-enabled either way.
                                if (objectResponseData.state.code == 0) {
                                    // State 1 becomes 2 and any other value becomes 1. For
                                    // example, state 1 sends 0, and on success it becomes 2 and
                                    // shows the plain icon.
                                    mHall.collectState = mHall.collectState == 1 ? 2 : 1;
                                    btn_favorite.setImageResource(mHall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
                                    StringsApp.getInstance().showToast(mHall.collectState == 1 ? R.string.collot_success : R.string.cancel_collot_success);
                                }
                                btn_favorite.setEnabled(true);
                                hideProgressDialog();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                btn_favorite.setEnabled(true);
                                hideProgressDialog();
                            }
                        }));
            }
        } else if (id == R.id.btn_share) {

        } else if (id == R.id.btn_shopping_cart) {
            // The cart opens whether or not the hall has loaded.
            startActivity(new Intent(this, ShopCarActivity.class));
        } else if (id == R.id.btn_contact) {
            if (mHall != null) {
                // Chat is opened with the hall's uid, passed as a String.
                center.helper.toChatWith("" + mHall.uid, this);
            }
        } else if (id == R.id.btn_pay_now) {
            if (mHall != null) {
                // Payment first checks that the hall owner has a wallet; see checkWallet.
                checkWallet();
            }
        } else if (id == R.id.btn_apply_trial) {
            if (mHall != null) {
                startActivity(new Intent(this, ApplyTrialActivity.class).putExtra("hall", mHall));
            }
        } else if (id == R.id.iv_hall_avatar) {
            // The avatar jumps to the last tab, which is always the info tab: index 0 for type 0
            // (one tab) and 2 otherwise.
            vp_hall_detail.setCurrentItem(mPagerAdapter.getCount() - 1);
        }
    }

    private ShapeDrawable getDefaultBackground() {
        // RoundRectShape takes eight floats, an x and y radius for each of the four corners, so
        // every corner gets an 8dp radius.
        final float[] roundedCorners = new float[8];
        int r = ScreenUtils.dp2px(8);
        roundedCorners[0] = r;
        roundedCorners[1] = r;
        roundedCorners[2] = r;
        roundedCorners[3] = r;
        roundedCorners[4] = r;
        roundedCorners[5] = r;
        roundedCorners[6] = r;
        roundedCorners[7] = r;

        // Null inset and inner radii make a solid rounded rectangle with no hole.
        RoundRectShape roundRect = new RoundRectShape(roundedCorners, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRect);
        Paint paint = drawable.getPaint();
        // The fill colour is a fixed opaque ARGB value set on the drawable's own paint.
        paint.setColor(0xFFDD4843);
        return drawable;
    }

    /**
     * Pages come from the activity-level containers cache, keyed by position, so each position
     * builds its fragment only once, on first request. getItemId returns the position, so
     * FragmentPagerAdapter reattaches fragments by index; the fragments it hands back, restored
     * ones too, are put in the cache.
     */
    private class HallDetailAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction; a new hall response builds a new adapter rather than updating
         * this one.
         */
        private Hall mHall;

        private HallDetailAdapter(FragmentManager fm, Hall hall) {
            super(fm);
            this.mHall = hall;
        }

        @Override
        public Fragment getItem(int position) {
            // Created lazily here as well as in instantiateItem, because either method may be the
            // first to touch the cache.
            if (containers == null) {
                containers = new SparseArray<Fragment>();
            }
            // Type 0 has one tab, so only position 0 reaches this branch and it gets the info
            // fragment.
            if (mHall.type == 0) {
                if (containers.get(position) == null) {
                    containers.put(position, HallInfoFragment.newInstance(mHall));
                }
                return containers.get(position);
            }
            // Other types map position 0 to the hall home, 1 to the products list, and any other
            // position to the info fragment.
            if (position == 0) {
                if (containers.get(0) == null) {
                    containers.put(0, HallHomeFragment.newInstance(mHall.id));
                }
                return containers.get(0);
            } else if (position == 1) {
                if (containers.get(1) == null) {
                    containers.put(1, HallProductsFragment.newInstance(mHall.id));
                }
                return containers.get(1);
            } else {
                if (containers.get(position) == null) {
                    containers.put(position, HallInfoFragment.newInstance(mHall));
                }
                return containers.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Super returns a fragment the FragmentManager already holds for this item id, or
            // calls getItem. Storing its result overwrites any other entry for the position, so
            // the cache matches the fragment actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (containers == null) {
                containers = new SparseArray<Fragment>();
            }
            containers.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the branches in getItem and getPageTitle: one tab for type 0 and
            // three otherwise.
            return mHall.type == 0 ? 1 : 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mHall.type == 0) {
                return getString(R.string.hall_info);
            }
            if (position == 0) {
                return getString(R.string.hall_home);
            } else if (position == 1) {
                return getString(R.string.all_products);
            }
            return getString(R.string.hall_info);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Pager with one full-bleed ImageView per banner. Views removed by the pager are pooled and
     * reused instead of being rebuilt.
     */
    public static class BannerAdapter extends PagerAdapter {
        private List<Hall.Banner> mBanners;
        /**
         * Filled by destroyItem and drained from the front by instantiateItem.
         */
        private List<View> mRecycledViews = new ArrayList<>();
        private DisplayImageOptions mDisplayImageOptions;

        private BannerAdapter(List<Hall.Banner> banners) {
            this.mBanners = banners;
            // While loading and for an empty URL, the hall background placeholder is shown; images
            // are cached in memory and on disk.
            mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hall_background).
                    showImageForEmptyUri(R.drawable.hall_background).cacheInMemory(true).cacheOnDisk(true).build();
        }

        @Override
        public int getCount() {
            // A null banner list gives an empty pager instead of a NullPointerException.
            return mBanners == null ? 0 : mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its view, so the check is a plain identity comparison.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mRecycledViews.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = null;
            // A pooled view already has CENTER_CROP from when it was created, so only new views
            // need it set.
            if (mRecycledViews.isEmpty()) {
                view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                view = (ImageView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            final Hall.Banner banner = mBanners.get(position);
            // Reloading the image and replacing the click listener makes a recycled view show and
            // react to the banner now at this position.
            ImageLoader.getInstance().displayImage(banner.image, view, mDisplayImageOptions);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisementUtils.advertisementClickV4(v.getContext(), banner);
                }
            });
            container.addView(view);
            return view;
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * Asks the server for this hall's chat room with the logged-in user. If the room is new, it
     * broadcasts an invite and saves the room locally. In every success case it records the three
     * participants and opens the chat as owner. Errors are ignored.
     */
    private void initProductChat() {
        RestAPI.getInstance().galriTraService()
                .SetHallChat("" + mHall.id, getLoginInfo().userID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ProductChat>>() {
                    @Override
                    public void call(ResponseData<ProductChat> data) {
                        if (data.state.code == 0) {
                            ProductChat productChat = data.data;
                            String rooomId = productChat.rooomId;
                            // Both table helpers below share this one writable database handle.
                            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                            if (productChat.isNew) {
                                Intent intent = new Intent("com.galritra.invite_mADD_dfROsOM_dfsdNdfsf_event");
                                intent.putExtra("roomId", rooomId);
                                // Participants are added in a fixed order: buyer, seller, helper.
                                // The list is cast to Serializable so the List overload of
                                // putExtra resolves, and ArrayList is Serializable.
                                List<String> uids = new ArrayList<>();
                                uids.add(productChat.buyerId);
                                uids.add(productChat.salerId);
                                uids.add(productChat.helperId);
                                intent.putExtra("uids", (Serializable) uids);
                                StringsApp.getInstance().sendBroadcast(intent);
                                // 在本地保存room
                                RoomTable roomTable = new RoomTable(db);
                                // The room row is written only for a new room, but the three user
                                // rows are inserted on every success.
                                roomTable.insert(rooomId, 0);
                            }
                            RoomUserTable roomUserTable = new RoomUserTable(db);
                            roomUserTable.insert(rooomId, productChat.buyerId, "");
                            roomUserTable.insert(rooomId, productChat.salerId, "");
                            roomUserTable.insert(rooomId, productChat.helperId, "");

                            Intent intent = new Intent(context, ChatMainActivity.class);
                            // The receiving activity reads these integer flags to treat the chat
                            // as a room owned by this user.
                            intent.putExtra("isRoom", 1);
                            intent.putExtra("isOwner", 1);
                            intent.putExtra("room", rooomId);
                            context.startActivity(intent);
                        } else {
                            showToast(data.state.message);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Looks up the hall owner's wallet client info. If a wallet id exists, it saves that info for
     * the current user, requests a token, and opens PayShopActivity with the hall name, logo and
     * owner id. Both a non-zero code and a null wallet id show the no-wallet toast.
     */
    public void checkWallet() {
        showProgressDialog("");
        // The hall owner's userID is sent as a String; the activity only calls this after mHall
        // has loaded.
        center.helper.getOMoneyClientInfoOb("" + mHall.userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
            @Override
            public void call(ResponseData<OMoneyClientInfo> oMoneyClientInfoResponseData) {
                hideProgressDialog();
                if (oMoneyClientInfoResponseData.state.code == 0) {
                    if (oMoneyClientInfoResponseData.data.oMoneyId == null) {
                        showToast(R.string.shop_no_wallet);
                    } else {
                        // The payee info is stored under the current user's id before the token
                        // request, so it is saved even if the token step fails.
                        center.helper.saveOMoneyClientInfo(oMoneyClientInfoResponseData.data, GalriTraCommon.getUserId(context));
                        // A failed token request shows its message and opens nothing.
                        center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
                            @Override
                            public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                //跳转支付
                                PayMent paymnet = new PayMent();
                                // The PayMent carries only display data and the payee id as a
                                // String; the token object is not copied into it.
                                paymnet.hallName = mHall.name;
                                paymnet.hallimg = mHall.logo;
                                paymnet.userId="" + mHall.userID;
                                Intent payment = new Intent(HallDetailActivity.this, PayShopActivity.class).putExtra("payment", paymnet);
                                startActivity(payment);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                StringsApp.getInstance().showToast(throwable.getMessage());
                            }
                        });
                    }
                } else {
                    showToast(R.string.shop_no_wallet);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed wallet lookup only closes the dialog and shows no message.
                hideProgressDialog();
            }
        });
    }
}
