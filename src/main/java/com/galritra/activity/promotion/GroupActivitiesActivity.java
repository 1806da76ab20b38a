/*
 * Shows a pull-to-refresh list of group-buy offers for one hall, with an auto-scrolling
 * advertisement banner in the header. The hall ID comes from the launching Intent. initVoid builds
 * the RecyclerView, the adapter and the banner header. Each getDataHttp call fetches one page of
 * 20 offers, and on page 1 it also reloads the banner; both requests run on the IO scheduler and
 * deliver on the main thread. Each bound row runs its own one-second countdown, stored per view
 * holder so rebinding a reused holder cancels its old timer, and onDestroy cancels the banner
 * request and every stored countdown.
 */
package com.galritra.activity.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.galritra.R;
import com.galritra.activity.act.details.GroupBuyActivity;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.promotion.GroupActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.widget.RatioLayout;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class GroupActivitiesActivity extends RxBasePullRefreshActivity<GroupActivity, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView rv_group_activity;
    private GroupActivityAdapter mAdapter;
    /**
     * Banner request for the current first page, kept so a later page-1 refresh and onDestroy can
     * cancel it.
     */
    private Subscription mSubscriptionAD;

    /**
     * Hall whose offers are listed; 0 when the Intent carries no "hall_id" extra.
     */
    private long mHallID;
    private RatioLayout ad_banner;
    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;

    @Override
    protected void initData() {
        mHallID = getIntent().getLongExtra("hall_id", 0L);
    }

    /**
     * Binds one offer row: image, name, group and single prices, up to two member avatars, a
     * click-through to the group-buy screen and a live countdown of the remaining seconds.
     */
    private static class GroupActivityAdapter extends BaseQuickAdapter<GroupActivity> {
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        /**
         * Avatar size (24dp) and horizontal padding (1dp), converted to pixels once per adapter.
         */
        private int imageSize = ScreenUtils.dp2px(24);
        private int imagePadding = ScreenUtils.dp2px(1);
        /**
         * Avatars are loaded as circles in RGB_565 and cached in memory and on disk; the default
         * avatar shows while loading and for empty URIs, and resetting the view stops a recycled
         * ImageView from briefly showing the previous row's face.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnLoading(R.drawable.avatar_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        /**
         * One live countdown per view holder; the map key follows the reused holder, not the item,
         * so each holder only ever has its latest timer here.
         */
        private Map<BaseViewHolder, Subscription> subscriptions = new HashMap<>();

        private GroupActivityAdapter(List<GroupActivity> data) {
            super(R.layout.group_activity_item, data);
        }

        /**
         * Shared buffer for stringForTime; the Formatter writes into this builder, so it must be
         * cleared before each use.
         */
        private StringBuilder mFormatBuilder = new StringBuilder();
        private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        @Override
        protected void convert(BaseViewHolder holder, final GroupActivity item) {
            final Context context = holder.convertView.getContext();
            ImageView iv_product_image = (ImageView) holder.getView(R.id.iv_product_image);
            TextView tv_product_name = (TextView) holder.getView(R.id.tv_product_name);
            TextView tv_product_group_price = (TextView) holder.getView(R.id.tv_product_group_price);
            TextView tv_product_price = (TextView) holder.getView(R.id.tv_product_price);
            LinearLayout ll_members = (LinearLayout) holder.getView(R.id.ll_members);
            final TextView tv_left = (TextView) holder.getView(R.id.tv_left);

            GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productImage, iv_product_image, ImageLoader.getInstance(),
                    ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            tv_product_name.setText(item.productName);
            // Group price in the header color at 14sp, then the unit in grey, then the
            // needed-member count in dark grey, e.g. "USD 12.50" + "/kg" + "  " plus the formatted
            // group_buy string.
            tv_product_group_price.setText(getSpan(
                    item.groupPurchaseCurrency + " " + mDecimalFormat.format(item.groupPurchasePrice),
                    "/" + item.productUnitName,
                    "  " + context.getString(R.string.group_buy, item.groupPurchaseNeedCount),
                    ContextCompat.getColor(context, R.color.head_bg_color), 0xff999999, 0xff333333));

            // Same layout for the single-buy price, using the item's own currency and
            // productPrice.
            tv_product_price.setText(getSpan(
                    item.currency + " " + mDecimalFormat.format(item.productPrice),
                    "/" + item.productUnitName,
                    "  " + context.getString(R.string.single_buy),
                    ContextCompat.getColor(context, R.color.head_bg_color), 0xff999999, 0xff333333));

            // Holders are reused, so avatars and the label from an earlier bind are removed before
            // new ones are added.
            ll_members.removeAllViews();
            if (!TextUtils.isEmpty(item.faceImage)) {
                // faceImage is a comma-separated list; only the first two entries get an avatar,
                // and the "grouping" label is added after them whenever the list is non-empty.
                String[] faceImages = item.faceImage.split(",");
                int count = 0;
                for (String faceImage : faceImages) {
                    if (count >= 2) break;
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(imagePadding, 0, imagePadding, 0);
                    ll_members.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
                    ImageLoader.getInstance().displayImage(faceImage, imageView, imageOptions);
                    count++;
                }
                TextView textView = new TextView(context);
                textView.setText(R.string.grouping);
                textView.setTextColor(0xff333333);
                textView.setTextSize(12);
                ll_members.addView(textView);
            }

            // The whole row opens the group-buy details for this activity; the adapter-level item
            // click listener set in initVoid does nothing.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, GroupBuyActivity.class)
                            .putExtra("activeId", item.activityID));
                }
            });

            // Cancels the countdown from this holder's previous bind so an old item's timer cannot
            // keep writing into the reused tv_left.
            Subscription subscription = subscriptions.get(holder);
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // combineLatest pairs the fixed start value with interval ticks 0, 1, 2… emitted one
            // per second after a one-second delay, so the first update shows secondSum and each
            // later one shows one second less.
            subscription = Observable.combineLatest(Observable.just(item.secondSum), Observable.interval(1, TimeUnit.SECONDS), new Func2<Long, Long, Long>() {
                @Override
                public Long call(Long total, Long time) {
                    // Clamped at zero: with secondSum 3 the shown values run 3, 2, 1, 0, 0, …
                    // while the interval keeps ticking.
                    Long value = total - time;
                    return value >= 0 ? value : 0;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // Writes the remaining time back into the item, so a later rebind of the same
                    // item starts from the time still left instead of the original total.
                    item.secondSum = aLong;
                    tv_left.setText(stringForTime(aLong * 1000));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
            // Errors from the countdown are ignored; the new subscription replaces any earlier
            // entry for this holder.
            subscriptions.put(holder, subscription);
        }

        /**
         * Formats milliseconds as zero-padded hours:minutes:seconds, with hours not wrapped at 24;
         * e.g. 3665000 ms gives 3665 s, that is 1 h, 1 min and 5 s, shown as "01:01:05".
         */
        private String stringForTime(long timeMs) {
            long totalSeconds = timeMs / 1000;

            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;

            // Without this reset the Formatter would append to the earlier result, and toString
            // would return every time formatted so far.
            mFormatBuilder.setLength(0);

            return mFormatter.format("%02d:%02d:%02d",
                    hours, minutes, seconds).toString();
        }

        /**
         * Cancels every countdown still stored; called from onDestroy so no timer keeps updating
         * views after the screen is gone.
         */
        private void unSubscribe() {
            for (Subscription subscription : subscriptions.values()) {
                subscription.unsubscribe();
            }
        }

        /**
         * Builds one styled line from three parts joined in order: the price part gets
         * priceUnitColor at 14sp, the unit part productUnitColor and the rest alreadySoldColor.
         */
        private SpannableString getSpan(String priceUnit, String productUnit, String alreadySold, int priceUnitColor, int productUnitColor, int alreadySoldColor) {
            String text = priceUnit + productUnit + alreadySold;
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(priceUnitColor), 0, priceUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, priceUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The unit span is located with indexOf on the joined text; e.g. "USD 12.50" (9 chars)
            // + "/kg" puts it at 9–12.
            spannableString.setSpan(new ForegroundColorSpan(productUnitColor), text.indexOf(productUnit), text.indexOf(productUnit) + productUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last span runs from the first occurrence of the third part to the end of the
            // text.
            spannableString.setSpan(new ForegroundColorSpan(alreadySoldColor), text.indexOf(alreadySold), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_group_activity = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.groupbuying_channel);
        rv_group_activity.setId(R.id.recyclerView);
        // Every child, including the header, gets an 8dp bottom gap from this decoration.
        rv_group_activity.setHasFixedSize(true);
        rv_group_activity.setLayoutManager(new LinearLayoutManager(this));
        rv_group_activity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
            }
        });
        mAdapter = new GroupActivityAdapter(dataList);

        // Inflated against the RecyclerView for its layout params but not attached, because the
        // adapter adds it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.group_activity_header, rv_group_activity, false);
        ad_banner = (RatioLayout) headerView.findViewById(R.id.ad_banner);
        vp_banner_advertisement = (AutoViewPager) headerView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) headerView.findViewById(R.id.cpi_banner_advertisement);
        TextView center_title_txt = (TextView) headerView.findViewById(R.id.center_title_txt);
        center_title_txt.setText(R.string.activities_recommended);

        // The banner header sits above the offer rows; its views are kept in fields so the page-1
        // request can fill or hide them.
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        rv_group_activity.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // The banner is reloaded only with the first page, and any banner request still running is
        // cancelled first.
        if (page == 1) {
            if (mSubscriptionAD != null) {
                mSubscriptionAD.unsubscribe();
            }
            mSubscriptionAD = RestAPI.getInstance().galriTraService().getAdvertisements(39)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                        @Override
                        public void call(ResponseData<List<Advertisement2>> responseData) {
                            // Banner shown only when the state code is 0 and the list is
                            // non-empty: pages auto-advance every 7000 ms, two pages are kept off
                            // screen and the indicator follows the pager.
                            if (responseData.state.code == 0 && responseData.data != null && !responseData.data.isEmpty()) {
                                vp_banner_advertisement.setInterval(7000);
                                vp_banner_advertisement.setAdapter(new AdvertisementAdapter(responseData.data, null));
                                vp_banner_advertisement.setOffscreenPageLimit(2);
                                cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                            } else {
                                // On a non-zero code or an empty list the whole banner area is
                                // hidden; on a request error it stays as it was.
                                ad_banner.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
        // Fetches page `page` of this hall's offers, 20 per page; results and errors go to the
        // handlers built by setAction and setThrowable.
        return RestAPI.getInstance().galriTraService().getGroupActivities(mHallID, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean), setThrowable());
    }

    @Override
    protected void setData(boolean b) {
        // Drops any "no more" footer before the list is replaced, then scrolls the list by 20
        // pixels.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_group_activity.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Existing footers are removed first so repeated calls leave a single "all loaded" footer.
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void onDestroy() {
        // Stops the banner request and all row countdowns before the base class destroys the
        // activity.
        if (mSubscriptionAD != null) {
            mSubscriptionAD.unsubscribe();
        }
        mAdapter.unSubscribe();
        super.onDestroy();
    }
}
