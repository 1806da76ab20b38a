/*
 * Shows a pull-to-refresh list of products for one hall that can be redeemed with points, with an
 * advertisement banner in the header. The hall ID comes from the launching Intent and is sent to
 * the product-list request as a string. initVoid builds the list, the adapter and the banner
 * header. Each getDataHttp call loads one page of 20 products, and on page 1 it also loads the
 * banner; both requests run on the IO scheduler and deliver on the main thread. A row's redeem
 * button, not the row itself, opens the redemption screen for that product with a count of 1.
 */
package com.galritra.activity.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.details.CoinProductlActivity;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.promotion.IntegralProduct;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.widget.RatioLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IntegralMallActivity extends RxBasePullRefreshActivity<IntegralProduct, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView rv_halls;
    private IntegralAdapter mAdapter;
    /**
     * Hall whose products are listed; 0 when the Intent carries no "hall_id" extra.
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
     * Binds one product row: image, name, available count, the original price struck through, the
     * points needed and a redeem button.
     */
    private static class IntegralAdapter extends BaseQuickAdapter<IntegralProduct> {
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        private IntegralAdapter(List<IntegralProduct> data) {
            super(R.layout.integral_mall_item, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final IntegralProduct item) {
            final Context context = helper.convertView.getContext();
            ImageView product_img = (ImageView) helper.getView(R.id.product_img);
            TextView name_txt = (TextView) helper.getView(R.id.name_txt);
            TextView stock_txt = (TextView) helper.getView(R.id.stock_txt);
            TextView integral_txt = (TextView) helper.getView(R.id.integral_txt);
            TextView showPrice_txt = (TextView) helper.getView(R.id.showprice_txt);
            Button btn_redeem = (Button) helper.getView(R.id.btn_redeem);

            GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productImg, product_img, ImageLoader.getInstance(),
                    ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            name_txt.setText(item.productName);
            stock_txt.setText(context.getString(R.string.available_count, item.availableCount));
            // The original price is shown as the item's symbol and the price with two decimals,
            // e.g. "USD 25.00".
            showPrice_txt.setText(String.format(Locale.getDefault(), "%s %s", item.showSymbol, mDecimalFormat.format(item.price)));
            showPrice_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Points needed in the header color at 18sp, followed by the integral label in dark
            // grey.
            integral_txt.setText(getSpan(String.valueOf(item.needIntegral),
                    context.getString(R.string.integral),
                    ContextCompat.getColor(context, R.color.head_bg_color), 0xff333333));

            // Passes the whole product object and a fixed count of 1 to the redemption screen; the
            // adapter-level item click listener does nothing.
            btn_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), CoinProductlActivity.class)
                            .putExtra("count", 1)
                            .putExtra("product", item));
                }
            });
        }

        /**
         * Joins two parts and styles them: the first gets priceUnitColor at 18sp, the second
         * productUnitColor from its first occurrence to the end; e.g. "500" colors and enlarges
         * characters 0–3.
         */
        private SpannableString getSpan(String priceUnit, String productUnit, int priceUnitColor, int productUnitColor) {
            String text = priceUnit + productUnit;
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(priceUnitColor), 0, priceUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, priceUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(productUnitColor), text.indexOf(productUnit), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        rv_halls = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.integral_mall_title);
        rv_halls.setId(R.id.recyclerView);
        rv_halls.setHasFixedSize(true);
        rv_halls.setLayoutManager(new LinearLayoutManager(this));
        // Every child, including the header, gets an 8dp bottom gap.
        rv_halls.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
            }
        });
        mAdapter = new IntegralAdapter(dataList);
        // Reuses the group-activity header layout, with its own title; it is inflated against the
        // list for its layout params but not attached, because the adapter adds it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.group_activity_header, rv_halls, false);
        ad_banner = (RatioLayout) headerView.findViewById(R.id.ad_banner);
        vp_banner_advertisement = (AutoViewPager) headerView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) headerView.findViewById(R.id.cpi_banner_advertisement);
        TextView center_title_txt = (TextView) headerView.findViewById(R.id.center_title_txt);
        center_title_txt.setText(R.string.you_may_like_to_redeem);

        mAdapter.addHeaderView(headerView);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        rv_halls.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // The banner is requested only with the first page; the Subscription for this request is
        // not stored.
        if (page == 1) {
            RestAPI.getInstance().galriTraService().getAdvertisements(37)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                        @Override
                        public void call(ResponseData<List<Advertisement2>> responseData) {
                            // Banner shown only when the state code is 0 and the list is
                            // non-empty: pages auto-advance every 7000 ms and two are kept off
                            // screen; otherwise the banner area is hidden, and on an error it
                            // stays as it was.
                            if (responseData.state.code == 0 && responseData.data != null && !responseData.data.isEmpty()) {
                                vp_banner_advertisement.setInterval(7000);
                                vp_banner_advertisement.setAdapter(new AdvertisementAdapter(responseData.data, null));
                                vp_banner_advertisement.setOffscreenPageLimit(2);
                                cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                            } else {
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
        // Fetches page `page` of this hall's points products, 20 per page, with the hall ID turned
        // into a string; results go to the handlers from setAction and setThrowable.
        return  RestAPI.getInstance().galriTraService().getintegralproductlist(mHallID + "", page, 20)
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
        rv_halls.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Existing footers are removed first so repeated calls leave a single "all loaded" footer.
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }
}
