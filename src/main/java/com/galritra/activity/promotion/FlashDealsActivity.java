/*
 * Shows the flash deals of one hall, with a header holding an ad banner and an
 * hours-minutes-seconds countdown. initData reads hall_id and count_down_time in seconds, and
 * initVoid builds the list, the header and the adapter. On page 1 getDataHttp restarts two
 * subscriptions, one for the banner ads and one ticking the countdown once a second. Every page
 * then requests 20 deals and passes them to the base-class handlers. mCountDownTime is rewritten
 * on each tick, so a refresh resumes from the time still left, and onDestroy ends both extra
 * subscriptions.
 */
package com.galritra.activity.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.details.FastKillActivity;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.promotion.FlashDeal;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.widget.RatioLayout;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FlashDealsActivity extends RxBasePullRefreshActivity<FlashDeal, RecyclerView, PullToRefreshRecycleView> {
    private FlashDealAdapter mAdapter;

    private RatioLayout ad_banner;
    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;

    private TextView tv_countdown_hour;
    private TextView tv_countdown_minute;
    private TextView tv_countdown_second;

    private RecyclerView rv_flash_deals;

    /**
     * Defaults to 0 when the intent lacks the "hall_id" extra.
     */
    private long mHallID;
    /**
     * Remaining seconds; each tick stores the new value here, so the countdown subscription
     * started on the next page-1 load begins from it.
     */
    private long mCountDownTime;

    /**
     * The Formatter writes into this builder, and stringForTime clears it before each use so its
     * results do not pile up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private Subscription mSubscriptionAd;
    private Subscription mSubscriptionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    @Override
    protected void initData() {
        mHallID = getIntent().getLongExtra("hall_id", 0);
        mCountDownTime = getIntent().getLongExtra("count_down_time", 0);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_flash_deals = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.flash_deal_list);

        rv_flash_deals.setId(R.id.recyclerView);

        rv_flash_deals.setHasFixedSize(true);

        rv_flash_deals.setLayoutManager(new LinearLayoutManager(this));
        // Adds an 8dp gap below every item, the header included.
        rv_flash_deals.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
            }
        });

        mAdapter = new FlashDealAdapter(dataList);
        // The header is inflated against the list for its layout params but not attached, because
        // the adapter adds it as a header view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.flash_deal_header, rv_flash_deals, false);
        ad_banner = (RatioLayout) headerView.findViewById(R.id.ad_banner);
        vp_banner_advertisement = (AutoViewPager) headerView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) headerView.findViewById(R.id.cpi_banner_advertisement);
        tv_countdown_hour = (TextView) headerView.findViewById(R.id.tv_countdown_hour);
        tv_countdown_minute = (TextView) headerView.findViewById(R.id.tv_countdown_minute);
        tv_countdown_second = (TextView) headerView.findViewById(R.id.tv_countdown_second);
        mAdapter.addHeaderView(headerView);

        // Row taps are handled by the click listener set in FlashDealAdapter.convert, so this
        // listener does nothing.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        rv_flash_deals.setAdapter(mAdapter);

        pullToRefreshView.onRefreshComplete();

        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(final boolean isRefresh) {
        // Page 1 covers the first load and each refresh, so the old subscriptions are ended first
        // and no two timers update the header at once.
        if (page == 1) {
            if (mSubscriptionAd != null) {
                mSubscriptionAd.unsubscribe();
            }
            if (mSubscriptionCount != null) {
                mSubscriptionCount.unsubscribe();
            }
            mSubscriptionAd = RestAPI.getInstance().galriTraService().getAdvertisements(38)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                @Override
                public void call(ResponseData<List<Advertisement2>> data) {

                    // The banner is hidden when the state code is not 0 or the ad list is null or
                    // empty; on a request error it is left as it is and only the stack trace is
                    // printed.
                    if (data.state.code == 0 && data.data != null && !data.data.isEmpty()) {
                        // The banner advances every 7 seconds.
                        vp_banner_advertisement.setInterval(7 * 1000);
                        vp_banner_advertisement.setAdapter(new AdvertisementAdapter(data.data, null));
                        vp_banner_advertisement.setOffscreenPageLimit(2);
                        cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                    } else {
                        ad_banner.setVisibility(View.GONE);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    e.printStackTrace();
                }
            });

            // Remaining seconds = start value minus elapsed ticks, clamped at zero
            mSubscriptionCount = Observable.combineLatest(
                    Observable.just(mCountDownTime), Observable.interval(1, TimeUnit.SECONDS),
                    new Func2<Long, Long, Long>() {
                @Override
                public Long call(Long left, Long elapsed) {
                    // The interval emits 0 after one second, then 1, 2 and so on, so a start of
                    // 3725 shows 3725, 3724, and so on; past zero the result stays at 0 and keeps
                    // being emitted each second.
                    Long countDown = left - elapsed;
                    return countDown >= 0 ? countDown : 0;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long countDown) {
                    // Storing the value lets a later refresh continue from here instead of from
                    // the intent's starting value.
                    mCountDownTime = countDown;
                    // Seconds are turned into milliseconds because stringForTime expects them:
                    // 3725 gives "01:02:05", which split yields as hour, minute and second.
                    String countDownTime = stringForTime(countDown * 1000);
                    String[] split = countDownTime.split(":");
                    tv_countdown_hour.setText(split[0]);
                    tv_countdown_minute.setText(split[1]);
                    tv_countdown_second.setText(split[2]);
                }
            }, new Action1<Throwable>() {
                // Countdown errors are ignored, and the three fields keep the last value shown.
                @Override
                public void call(Throwable throwable) {

                }
            });
        }

        // Deals are requested 20 per page for mHallID; the subscription is returned to the base
        // class, which handles its results.
        return RestAPI.getInstance().galriTraService().getFlashDeals(mHallID, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean is_refresh) {
        // Any end-of-list footer is cleared each time data is set, so it appears again only when
        // showNotMore runs afterwards.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_flash_deals.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are ended here so the timer and the ad callback stop touching this
        // activity's views.
        if (mSubscriptionAd != null) {
            mSubscriptionAd.unsubscribe();
        }
        if (mSubscriptionCount != null) {
            mSubscriptionCount.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Hours do not wrap at 24: 90061 seconds (90061000 ms) becomes "25:01:01".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d",
                hours, minutes, seconds).toString();
    }

    /**
     * Static, so it holds no reference to the activity; it takes its Context from each row's view.
     */
    private static class FlashDealAdapter extends BaseQuickAdapter<FlashDeal> {
        /**
         * Always prints two decimals, so a price of 12.5 shows as "12.50".
         */
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

        private FlashDealAdapter(List<FlashDeal> data) {
            super(R.layout.flash_deal_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final FlashDeal item) {
            final Context context = helper.getConvertView().getContext();

            ImageView ivProductImage = helper.getView(R.id.iv_product_image);
            TextView tvProductName = helper.getView(R.id.tv_product_name);
            TextView tvProductSeckillPrice = helper.getView(R.id.tv_product_seckill_price);
            TextView tvFlashDealTag = helper.getView(R.id.tv_flash_deal_tag);
            TextView tvProductPrice = helper.getView(R.id.tv_product_price);
            TextView tvInventory = helper.getView(R.id.tv_inventory);

            GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productMainImage, ivProductImage,
                    ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

            tvProductName.setText(item.activityName);
            tvProductSeckillPrice.setText(String.format(Locale.getDefault(), "%s %s",
                    item.currency, mDecimalFormat.format(item.salePrice)));
            tvFlashDealTag.setText(R.string.flash_deal);
            tvProductPrice.setText(String.format(Locale.getDefault(), "%s %s",
                    item.currency, mDecimalFormat.format(item.productPrice)));
            // Strikes through the regular price shown beside the flash-deal price.
            tvProductPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvInventory.setText(context.getString(R.string.inventory) + item.laveCount);

            // A new listener is set on each bind, so a reused row always opens the deal it
            // currently shows, with shopID sent as a string.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    context.startActivity(new Intent(context, FastKillActivity.class)
                            .putExtra("activeId", item.activityID)
                            .putExtra("hallid", item.shopID + ""));
                }
            });
        }
    }
}
