/*
 * Shows the current user's group-buy activities in a pull-to-refresh list, twenty per page. Each
 * row has the product, its price and saving, up to two member avatars and a countdown that updates
 * every second. getDataHttp fetches a page on an IO thread and passes the result on the main
 * thread to the inherited setAction/setThrowable handlers. setData then rebinds the adapter to the
 * shared dataList, and showNotMore adds an end-of-list footer. The adapter keeps one countdown
 * subscription per view holder and cancels it when the holder is rebound and in onDestroy.
 */
package com.galritra.activity.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.promotion.MyGroupActivity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;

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

/**
 * 我的拼团活动
 */
public class MyGroupActivitiesActivity extends RxBasePullRefreshActivity<MyGroupActivity, RecyclerView, PullToRefreshRecycleView> {
    /**
     * The RecyclerView wrapped inside pullToRefreshView; every list call after initView goes
     * through this field.
     */
    private RecyclerView rv_group_activity;
    private MyGroupActivityAdapter mAdapter;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads pullToRefreshView after super.initView has run, so the wrapper is read once the
        // base has built the layout.
        rv_group_activity = (RecyclerView) pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.my_group_buy);
        // Gives the wrapper-created list the recyclerView id from the resources.
        rv_group_activity.setId(R.id.recyclerView);
        rv_group_activity.setHasFixedSize(true);
        rv_group_activity.setLayoutManager(new LinearLayoutManager(this));
        rv_group_activity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds an 8 dp gap below every row and nothing on the other sides.
                outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
            }
        });
        // The adapter wraps the same dataList the base class fills, so setData only has to hand
        // that list back via setNewData.
        mAdapter = new MyGroupActivityAdapter(dataList);
        // Row taps are handled by the click listener that convert sets on each row, not here.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
            }
        });
        rv_group_activity.setAdapter(mAdapter);

        pullToRefreshView.onRefreshComplete();

        // Called last, so mAdapter is already attached to the list when the base continues.
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // page comes from the base class and the page size is fixed at 20. Results are observed on
        // the main thread so the handlers can touch views.
        return RestAPI.getInstance().galriTraService().getMyGroupActivities(GalriTraCommon.getUserId(this), page, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }


    @Override
    protected void setData(boolean isRefresh) {
        // Drops any end-of-list footer before showing the data; showNotMore adds it again when
        // there is nothing more to load.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_group_activity.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Removing first keeps at most one footer when this is called more than once.
        mAdapter.removeAllFooterView();
        View notMoreView = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(notMoreView);
    }

    @Override
    protected void onDestroy() {
        // Stops every row's countdown so no interval keeps ticking and writing to views once the
        // screen is gone.
        mAdapter.unSubscribe();
        super.onDestroy();
    }

    private static class MyGroupActivityAdapter extends BaseQuickAdapter<MyGroupActivity> {
        /**
         * Always prints two decimals, e.g. 12.5 becomes "12.50".
         */
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        /**
         * Avatars are 32 dp squares with 1 dp padding on the left and right.
         */
        private int imageSize = ScreenUtils.dp2px(32);
        private int imagePadding = ScreenUtils.dp2px(1);
        /**
         * Round avatars with a default image while loading or when the URL is empty. RGB_565 uses
         * half the memory per pixel of ARGB_8888.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnLoading(R.drawable.avatar_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
        /**
         * Keyed by view holder. Holders are reused, so each holder has at most one entry, replaced
         * on every bind. Entries are unsubscribed but never removed.
         */
        private Map<BaseViewHolder, Subscription> subscriptions = new HashMap<>();
        /**
         * Shared buffer for stringForTime, which is only called from the main-thread countdown
         * subscriber.
         */
        private StringBuilder mFormatBuilder;
        private Formatter mFormatter;

        private MyGroupActivityAdapter(List<MyGroupActivity> data) {
            super(R.layout.my_group_activity_item, data);
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }

        @Override
        protected void convert(BaseViewHolder holder, final MyGroupActivity item) {
            Context context = holder.getConvertView().getContext();

            TextView tvGroupActivityType = holder.getView(R.id.tv_group_activity_type);
            final TextView tv_countdown_hour = holder.getView(R.id.tv_countdown_hour);
            final TextView tv_countdown_minute = holder.getView(R.id.tv_countdown_minute);
            final TextView tv_countdown_second = holder.getView(R.id.tv_countdown_second);
            ImageView ivProductImage = holder.getView(R.id.iv_product_image);
            TextView tvProductName = holder.getView(R.id.tv_product_name);
            TextView tvGroupActivityInfo = holder.getView(R.id.tv_group_activity_info);
            TextView tvProductGroupPrice = holder.getView(R.id.tv_product_group_price);
            final LinearLayout llMembers = holder.getView(R.id.ll_members);

            tvGroupActivityType.setText(item.isHead == 1 ? R.string.my_create_group : R.string.my_joined_group);
            String image_url = item.productImage;
            // productImage may hold several comma-separated URLs; only the first is shown, e.g.
            // "a.jpg,b.jpg" gives "a.jpg".
            if (!TextUtils.isEmpty(image_url) && image_url.contains(",")) {
                image_url = image_url.split(",")[0];
            }
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(image_url, ivProductImage, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            tvProductName.setText(item.productName);
            tvGroupActivityInfo.setText(context.getString(R.string.group_activity_info, item.needCount, item.productCount));
            // Builds the price, then the saving. For example, currency "$", productPrice 30 and
            // groupPurchasePrice 25 give "$25.00" in the head color, then "  <save label>$5.00" in
            // grey.
            tvProductGroupPrice.setText(getSpan(item.currency + mDecimalFormat.format(item.groupPurchasePrice),
                    "  " + context.getString(R.string.group_activity_money_save) + item.currency + mDecimalFormat.format(item.productPrice - item.groupPurchasePrice),
                    ContextCompat.getColor(context, R.color.head_bg_color), 0xff999999));

            // The holder may have shown another item before, so its old avatars are cleared first.
            llMembers.removeAllViews();
            if (item.users != null) {
                int count = 0;
                for (MyGroupActivity.User user : item.users) {
                    // Shows at most the first two users.
                    if (count >= 2)
                        break;
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(imagePadding, 0, imagePadding, 0);
                    llMembers.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
                    ImageLoader.getInstance().displayImage(user.avatar, imageView, imageOptions);
                    // After the group head's avatar, inserts a 1 px wide grey divider of the same
                    // height.
                    if (user.isHead == 1) {
                        View view = new View(context);
                        view.setBackgroundColor(0xffe5e5e5);
                        llMembers.addView(view, new LinearLayout.LayoutParams(1, imageSize));
                    }
                    ++count;
                }
            }

            // A reused holder may still have the previous item's timer running; cancelling it
            // stops two timers writing to the same TextViews.
            Subscription subscribe = subscriptions.get(holder);
            if (subscribe != null) {
                subscribe.unsubscribe();
            }

            // Pairs the remaining seconds captured at bind time with an interval that emits 0, 1,
            // 2, ... starting one second from now. The interval never completes, so at zero it
            // keeps emitting 0 until unsubscribed.
            subscribe = Observable.combineLatest(
                    Observable.just(item.secondSum),
                    Observable.interval(1, TimeUnit.SECONDS),
                    new Func2<Long, Long, Long>() {
                        @Override
                        public Long call(Long secondSum, Long time) {
                            // E.g. secondSum 3661 with ticks 0, 1, 2 gives 3661, 3660, 3659; it is
                            // clamped so it never goes below 0.
                            Long second = secondSum - time;
                            return second >= 0 ? second : 0;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long time) {
                            // Writes the remaining time back to the item, so rebinding the row
                            // resumes from here rather than from the fetched value.
                            item.secondSum = time;
                            // Converts seconds to milliseconds for stringForTime, e.g. 3661 gives
                            // "01:01:01", which is split into hour, minute and second.
                            String[] s = stringForTime((int) (time * 1000)).split(":");
                            tv_countdown_hour.setText(s[0]);
                            tv_countdown_minute.setText(s[1]);
                            tv_countdown_second.setText(s[2]);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            // Stored so the next bind of this holder or unSubscribe can cancel it.
            subscriptions.put(holder, subscribe);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the group-buy detail screen and passes activityID under the "activeId"
                    // extra.
                    v.getContext().startActivity(new Intent(v.getContext(), GroupBuyActivity.class).putExtra("activeId", item.activityID));
                }
            });
        }

        //返回值的形式是:00:00:00
        private String stringForTime(int timeMs) {
            // Hours are not wrapped at 24, e.g. 90061 s gives "25:01:01".
            int totalSeconds = timeMs / 1000;
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            // The Formatter appends to this builder, so it is emptied before each call.
            mFormatBuilder.setLength(0);
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }

        private void unSubscribe() {
            // Cancels every stored countdown; the map itself is left as is.
            for (Subscription subscribe : subscriptions.values()) {
                subscribe.unsubscribe();
            }
        }

        /**
         * Colors str1 with colro1 at 15 dp (the true flag makes the size dip) and colors str2 with
         * colro2.
         */
        private SpannableString getSpan(String str1, String str2, int colro1, int colro2) {
            String text = str1 + str2;
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(colro1), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(15, true), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The grey span runs from where str2 is first found in the joined text to the end.
            ss.setSpan(new ForegroundColorSpan(colro2), text.indexOf(str2), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }
}
