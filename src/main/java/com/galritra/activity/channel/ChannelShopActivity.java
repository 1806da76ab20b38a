/*
 * Shows one channel shop: a header with its banner carousel, categories, name, description and
 * address, above a pull-to-refresh, paged list of the shop's trend posts. initView builds the list
 * and header, then requests the shop detail. Only when that detail arrives does fillHeaderData
 * fill the header and call setGetDataTask(true), which starts the first page load, because
 * getDataHttp needs the shop ID held in channelShopDetail. Each successful page is added to the
 * inherited dataList and advances page, and the pull mode switches between BOTH and
 * PULL_FROM_START so loading more stops once a page comes back empty.
 */
package com.galritra.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.galritra.adapter.ChannelCarAdapter;
import com.galritra.adapter.ChannelShopAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.ChannelShopDetail;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.transformer.ZoomOutTransformer;
import com.galritra.view.AutoViewPager;
import com.galritra.view.MultiStateView;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelShopActivity extends RxBasePullRefreshActivity<ChannelShopTrend, RecyclerView, PullToRefreshRecycleView> {

    /**
     * Request code checked in onActivityResult to recognise a result coming back from the edit
     * screen.
     */
    private final static int EDIT_REQUEST_CODE = 3210;

    private Activity context;
    private RecyclerView recyclerView;
    private ChannelShopAdapter adapter;
    private String shopId;
    /**
     * Shop detail from GetChannelShopInfo; it stays null until that request succeeds, and
     * setGetDataTask does nothing while it is null.
     */
    private ChannelShopDetail channelShopDetail;
    /**
     * Inflated once in initView and added to the adapter as its header; fillHeaderData looks up
     * every header widget inside it.
     */
    private View headerView;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // Shop identifier from the starting Intent's "shop_id" extra; null if the extra is absent.
        shopId = getIntent().getStringExtra("shop_id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span lays the items out as a single vertical column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ChannelShopAdapter(dataList, context);
        // Inflated with a null parent, so the header's root layout params are not resolved against
        // a container.
        headerView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.channel_shop_activity_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // Fetches the shop detail on an IO thread and delivers it on the main thread; the trend
        // list is not requested here but only after the header is filled. Errors go to the handler
        // returned by setThrowable.
        RestAPI.getInstance().galriTraService().GetChannelShopInfo(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ChannelShopDetail>>() {
                    @Override
                    public void call(ResponseData<ChannelShopDetail> channelShopDetailResponseData) {
                        channelShopDetail = channelShopDetailResponseData.data;
                        fillHeaderData(channelShopDetail);
                    }
                }, setThrowable());
    }

    /**
     * Fills the header from the shop detail, then starts the first list load; it runs on the main
     * thread from the GetChannelShopInfo subscriber.
     */
    private void fillHeaderData(final ChannelShopDetail channel) {
        final AutoViewPager autoViewPager = (AutoViewPager) headerView.findViewById(R.id.vp_hall_banner);
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.vpi_hall_banner);
        setNavRightBtnImageRes(R.drawable.icon_edit);
        // The edit button is shown only when the shop's user ID, turned into a string, equals the
        // logged-in user's ID.
        if (("" + channel.getUserID()).equals(getLoginInfo().userID)) {
            setNavRightBtnVisibility(View.VISIBLE);
        } else {
            setNavRightBtnVisibility(View.GONE);
        }

        // Banner URLs arrive as one comma-separated string, one pager page per entry; e.g.
        // "a.jpg,b.jpg" gives two pages.
        List<String> bannerData = Arrays.asList(channel.getBannerImg().split(","));
        BannerAdapter mBannerAdapter = new BannerAdapter(bannerData);
        int playInterval = 7000;
        autoViewPager.setInterval(playInterval);
        autoViewPager.setIgnorOnDetach(true);
        autoViewPager.setAdapter(mBannerAdapter);
        // The offscreen limit equals the banner count, so every page stays attached while swiping.
        autoViewPager.setOffscreenPageLimit(bannerData.size());
        autoViewPager.setBoundaryCaching(true);
        autoViewPager.setPageTransformer(true, new ZoomOutTransformer());
        mCirclePageIndicator.setViewPager(autoViewPager);
        addNoScanViewPager(autoViewPager);
        // With at most one banner the page dots are made invisible but keep their space.
        if (autoViewPager.getAdapter().getCount() <= 1) {
            mCirclePageIndicator.setVisibility(View.INVISIBLE);
        }
        DynamicLoadingLayout dynamicLoadingLayout = (DynamicLoadingLayout) headerView.findViewById(R.id.channel_dllayout);
        TextView mTextView = (TextView) headerView.findViewById(R.id.channel_t_0_1);
        // In the Chinese locale categories appear as adapter-driven chips in the
        // DynamicLoadingLayout; every other language gets one line of text.
        if (GalriTraCommon.getLanguage().equals("zh")) {
            mTextView.setVisibility(View.GONE);
            dynamicLoadingLayout.setVisibility(View.VISIBLE);
            ChannelCarAdapter mChannelCarAdapter = new ChannelCarAdapter(context, channel.getCateList());
            dynamicLoadingLayout.setDividerWidth(dipToPx(context, 10));
            dynamicLoadingLayout.setDividerHeight(dipToPx(context, 20));
            dynamicLoadingLayout.setAdapter(mChannelCarAdapter);
            dynamicLoadingLayout.setMaxRow(-1);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            dynamicLoadingLayout.setVisibility(View.GONE);
            String cateName = "";
            // Puts " / " between category names but not after the last: A, B, C gives "A / B / C",
            // and an empty list leaves the text empty.
            for (int i = 0; i < channel.getCateList().size(); i++) {
                cateName = cateName + channel.getCateList().get(i).CategoryName;
                if (i != channel.getCateList().size() - 1) {
                    cateName = cateName + " / ";
                }
            }
            mTextView.setText(cateName);
        }
        ((TextView) headerView.findViewById(R.id.channel_t_0)).setText(channel.getName());
        ((TextView) headerView.findViewById(R.id.channel_t_1)).setText(channel.getContent());
        ((TextView) headerView.findViewById(R.id.channel_t_2)).setText(channel.getAddress());
        setNavigationTitle(channel.getName());
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        setNavRightBtnImageRes(R.drawable.icon_edit);
        // The chat avatar shows only to viewers who do not own the shop, and only when the shop
        // has a non-zero uid to chat with.
        if (!("" + channel.getUserID()).equals(getLoginInfo().userID) && channel.getUid() != 0) {
            findViewById(R.id.contact_avatar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.contact_avatar).setVisibility(View.GONE);
        }
        findViewById(R.id.contact_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalritraCenter.getInstance().helper.toChatWith("" + channel.getUid(), context);
            }
        });
        // channelShopDetail is set by now, so this first load passes the null check in
        // setGetDataTask.
        setGetDataTask(true);
    }

    @Override
    protected void setGetDataTask(boolean isClean) {
        // getDataHttp reads channelShopDetail.getID(), so any load requested before the detail
        // arrives is dropped here.
        if (channelShopDetail == null) {
            return;
        }
        super.setGetDataTask(isClean);
    }

    /**
     * Requests one page of ten trends for the shop's ID and the current page counter, on an IO
     * thread with delivery on the main thread.
     */
    @Override
    protected Subscription getDataHttp(final boolean isClean) {
        return RestAPI.getInstance().galriTraService().GetMyChannelShopDynamicList(channelShopDetail.getID() + "", page + "", 10 + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<ChannelShopTrend>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelShopTrend>> r) {
                        pullToRefreshView.onRefreshComplete();
                        hideProgressDialog();
                        try {
                            // Only a non-null payload with state code 0 changes the list; isClean
                            // empties it first so a refresh replaces rather than appends, and page
                            // advances only after such a page.
                            if (r.data != null && r.state.code == 0) {
                                if (isClean) dataList.clear();
                                dataList.addAll(r.data);
                                setData(isClean);
                                page++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // If pulling has been disabled, the mode is left as it is.
                        if (pullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED) return;
                        // An empty or missing page during load-more means the end is reached: show
                        // the notice and allow only refresh from the top. A refresh or a non-empty
                        // page re-enables both directions.
                        if (!isClean && (r.data == null || r.data.size() <= 0)) {
                            showNotMore();
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // Re-binds the whole dataList whatever isClean is, after dropping footer views; the small
        // scroll moves the list slightly after the swap.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    /**
     * Banner pager adapter. destroyItem keeps removed views in mRecycledViews for instantiateItem
     * to reuse, and imgViews maps each position to its latest view; that map is handed to the
     * image browser when a banner is tapped.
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
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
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
            // Reuses a discarded view when one exists; only new views need the center-crop scale
            // type, since recycled ones were created here with it.
            if (mRecycledViews.isEmpty()) {
                iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv = (ImageView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            // append stores this position's view, replacing any earlier view under the same
            // position.
            imgViews.append(position, iv);
            ImageLoader.getInstance().displayImage(mBanners.get(position), iv, mDisplayImageOptions);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the image browser on the tapped position with all banner URLs.
                    GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(context, mBanners, imgViews, position);
                }
            });
            container.addView(iv);
            return iv;
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        // Opens the edit screen with this shop's ID and waits for a result under
        // EDIT_REQUEST_CODE.
        Intent intent = new Intent(context, ChannelTrendsEditActivity.class);
        intent.putExtra("id", channelShopDetail.getID());
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit reloads the list from the first page.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            setGetDataTask(true);
        }
    }
}
