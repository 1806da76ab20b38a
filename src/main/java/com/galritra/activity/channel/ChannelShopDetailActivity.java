/*
 * Shows a channel shop's detail page: a header with banners, name, categories, sales figure,
 * contact details, description, the first supplier and counts of suppliers and trends, above a
 * list of the shop's trends. One GetChannelShopDetail request supplies everything: getDataHttp
 * stores the response in data, replaces dataList with its trend list, refreshes the adapter, then
 * fills the header. setGetDataTask always forces a clean load, so there is no paging, and the pull
 * mode is set to PULL_FROM_START after every response. Header links open the dialer, the supplier
 * list, the trends list and a chat, and the owner also gets an edit button.
 */
package com.galritra.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelDetailAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.ChannelDetail;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.transformer.ZoomOutTransformer;
import com.galritra.view.AutoViewPager;
import com.galritra.view.MultiStateView;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelShopDetailActivity extends RxBasePullRefreshActivity<ChannelDetail.DynamicListEntity, RecyclerView, PullToRefreshRecycleView> {

    private Activity context;
    private RecyclerView recyclerView;
    private ChannelDetailAdapter adapter;
    private String shopId;
    /**
     * Last successful detail response; the edit button handler reads it.
     */
    private ChannelDetail data;
    private View headerView;
    /**
     * Request code checked in onActivityResult to recognise the edit screen's result.
     */
    private final static int EDIT_REQUEST_CODE = 3210;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // Shop identifier from the "shop_id" extra; it is also passed as "id" to the supplier and
        // trends screens.
        shopId = getIntent().getStringExtra("shop_id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_shop_detail_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.channel_detail);
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is subclassed so its "more" action opens the full trends list for this shop.
        adapter = new ChannelDetailAdapter(dataList, context) {
            @Override
            protected void onMoreClick() {
                startActivity(new Intent(context, ChannelTrendsActivity.class).putExtra("id", shopId));
            }
        };
        // Inflated with a null parent; fillHeaderData finds all header widgets inside this view.
        headerView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.channel_detail_activity_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the header from a successful detail response. It runs after setData, so the list is
     * already updated, and each call builds a new banner adapter.
     */
    private void fillHeaderData(final ChannelDetail data) {
        final AutoViewPager autoViewPager = (AutoViewPager) headerView.findViewById(R.id.vp_hall_banner);
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.vpi_hall_banner);

        // Banner URLs come as one comma-separated string, one page per entry; e.g. "a.jpg,b.jpg"
        // gives two pages.
        List<String> bannerData = Arrays.asList(data.bannerImg.split(","));
        BannerAdapter mBannerAdapter = new BannerAdapter(bannerData);
        int playInterval = 7000;
        autoViewPager.setInterval(playInterval);
        autoViewPager.setIgnorOnDetach(true);
        autoViewPager.setAdapter(mBannerAdapter);
        // The offscreen limit equals the banner count, so every banner page stays attached.
        autoViewPager.setOffscreenPageLimit(bannerData.size());
        autoViewPager.setBoundaryCaching(true);
        autoViewPager.setPageTransformer(true, new ZoomOutTransformer());
        mCirclePageIndicator.setViewPager(autoViewPager);
        addNoScanViewPager(autoViewPager);
        // With at most one banner the page dots are made invisible but keep their space.
        if (autoViewPager.getAdapter().getCount() <= 1) {
            mCirclePageIndicator.setVisibility(View.INVISIBLE);
        }

        setHeaderText(R.id.channel_t_1, data.name);
        setHeaderText(R.id.channel_t_2, data.cateNames);
        setHeaderText(R.id.channel_t_3, data.cateNames);
        // The sales line is hidden only when the volume string is exactly "0.00"; a value such as
        // "0" or "0.0" still shows it.
        if (data.showSalesVolume.equals("0.00") ) {
            headerView.findViewById(R.id.channel_t_4).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.channel_t_4).setVisibility(View.VISIBLE);
        }
        // Volume and currency go into a string-resource format, and the result is parsed as HTML
        // so any markup in that resource is rendered.
        Spanned sellNum = Html.fromHtml(String.format(getString(R.string.channel_detail_size), data.showSalesVolume, data.currency));

        setHeaderText(R.id.channel_t_4, sellNum);
        setHeaderText(R.id.channel_t_5, data.address2);
        setHeaderText(R.id.channel_t_6, data.tel);
        setHeaderText(R.id.channel_t_7, data.email);
        setHeaderText(R.id.channel_t_8, data.content);
        // Supplier and trend counts are turned into strings and placed into localized format
        // strings.
        setHeaderText(R.id.channel_t_9, String.format(getString(R.string.channel_detail_sur), data.supplier.count + ""));
        setHeaderText(R.id.channel_t_10, String.format(getString(R.string.channel_detail_news), data.dynamic.count + ""));

        // With no suppliers, the supplier card is swapped for its empty view; otherwise only the
        // first supplier in the list is shown.
        if (data.supplier.list == null || data.supplier.list.size() == 0) {
            headerView.findViewById(R.id.channel_detail_sup_layout).setVisibility(View.GONE);
            headerView.findViewById(R.id.channel_detail_sup_layout_no).setVisibility(View.VISIBLE);
        } else {
            setHeaderText(R.id.channel_detail_sup_t_1, data.supplier.list.get(0).supplierName);
            setHeaderText(R.id.channel_detail_sup_t_2, data.supplier.list.get(0).addres1);
            setHeaderText(R.id.channel_detail_sup_t_3, data.supplier.list.get(0).cateNames);
            setHeaderText(R.id.channel_detail_sup_t_4, data.supplier.list.get(0).sKUCount + " " + getString(R.string.simple_detail_SKU));
            setHeaderText(R.id.channel_detail_sup_t_5, data.supplier.list.get(0).commentCount + "");
            ImageView imageView = (ImageView) headerView.findViewById(R.id.channel_detail_sup_i);
            ImageLoader.getInstance().displayImage(data.supplier.list.get(0).img, imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }

        // The empty-trends view appears when the trend list is null or empty.
        if (data.dynamic.list == null || data.dynamic.list.size() == 0) {
            headerView.findViewById(R.id.channel_detail_trend_layout_no).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.channel_detail_trend_layout_no).setVisibility(View.GONE);
        }

        headerView.findViewById(R.id.channel_detail_phone_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the shop's number filled in but does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        headerView.findViewById(R.id.channel_detail_sup_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ChannelSupplierActivity.class).putExtra("id", shopId));
            }
        });
        headerView.findViewById(R.id.channel_detail_trend_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ChannelTrendsActivity.class).putExtra("id", shopId));
            }
        });

        // The chat row is hidden when StringHelper.isNullOrEmpty is true for uid or uid is "0".
        if(StringHelper.isNullOrEmpty(data.uid)||data.uid.equals("0")){
            findViewById(R.id.contact_avatar_layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.contact_avatar_layout).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.contact_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalritraCenter.getInstance().helper.toChatWith("" + data.uid, context);
            }
        });
        setNavRightBtnImageRes(R.drawable.icon_edit);
        // The edit button is shown only when the shop's user ID, as a string, equals the logged-in
        // user's ID.
        if (("" + data.userID).equals(getLoginInfo().userID)) {
            setNavRightBtnVisibility(View.VISIBLE);
        } else {
            setNavRightBtnVisibility(View.GONE);
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(context, ChannelTrendsEditActivity.class);
        // Passes the shop's user ID, as a string, under "id".
        intent.putExtra("id", "" + data.userID);
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    private void setHeaderText(int id, CharSequence text) {
        // null and the literal text "null" both become empty text; the equals check can match only
        // when the CharSequence is a String, so a Spanned value is never blanked.
        if (text == null || text.equals("null")) text = "";
        ((TextView) headerView.findViewById(id)).setText(text);
    }

    @Override
    protected void setGetDataTask(boolean isClean) {
        // isClean is ignored and a clean load is always requested, since the whole page comes from
        // one response.
        super.setGetDataTask(true);
    }

    @Override
    protected Subscription getDataHttp(final boolean isClean) {
        // Fetches the full detail for shopId on an IO thread and delivers it on the main thread;
        // every response replaces the list, so isClean is not used.
        return RestAPI.getInstance().galriTraService().GetChannelShopDetail(shopId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ChannelDetail>>() {
                    @Override
                    public void call(ResponseData<ChannelDetail> r) {
                        pullToRefreshView.onRefreshComplete();
                        hideProgressDialog();
                        try {
                            // Only a non-null payload with state code 0 updates anything; a null
                            // trend list leaves dataList empty while the adapter still gets
                            // dynamic.count for its "more" count.
                            if (r.data != null && r.state.code == 0) {
                                data = r.data;
                                dataList.clear();
                                if (r.data.dynamic.list != null) {
                                    dataList.addAll(r.data.dynamic.list);
                                }
                                adapter.setCountMore(r.data.dynamic.count);
                                // The list is refreshed before the header is filled; an exception
                                // thrown inside the try is printed, and the view still switches to
                                // CONTENT below.
                                setData(true);
                                fillHeaderData(r.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // Load-more is never offered; only pull-to-refresh from the top remains.
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // Re-binds the whole dataList after dropping footer views; the small scroll moves the list
        // slightly after the swap.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    /**
     * Banner pager adapter. destroyItem keeps removed views for instantiateItem to reuse, and
     * imgViews maps each position to its latest view for the image browser opened on tap.
     */
    public class BannerAdapter extends PagerAdapter {
        private List<String> mBanners;
        private DisplayImageOptions mDisplayImageOptions;
        private List<View> mRecycledViews = new ArrayList<View>();
        private SparseArray<ImageView> imgViews = new SparseArray<ImageView>();

        private BannerAdapter(List<String> banners) {
            mBanners = banners;
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.hall_background)
                    .showImageForEmptyUri(R.drawable.hall_background)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getCount() {
            return mBanners == null ? 0 : mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mRecycledViews.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv;
            // Reuses a discarded view when one exists; only new views need center-crop, since
            // recycled ones were created here with it.
            if (mRecycledViews.isEmpty()) {
                iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv = (ImageView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            // append stores this position's view, replacing any earlier one under the same
            // position.
            imgViews.append(position, iv);
            ImageLoader.getInstance().displayImage(mBanners.get(position), iv, mDisplayImageOptions);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(context, mBanners, imgViews, position);
                }
            });
            container.addView(iv);
            return iv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit reloads the whole page with a clean load.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            setGetDataTask(true);
        }
    }
}
