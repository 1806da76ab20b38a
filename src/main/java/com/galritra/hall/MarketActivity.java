/*
 * Shows one market as a header above a two-column grid of the halls in that market. The header
 * holds an auto-scrolling image pager, the address and shortcut links. The market id comes from
 * the launching intent and is used by every request and link. For page 1 only, getDataHttp also
 * fetches the market details that fill the header. For every page it requests 20 halls, and that
 * subscription goes to the base class's setAction and setThrowable callbacks. Requests started
 * here, including favourite toggles from grid cells, go into one CompositeSubscription that
 * onDestroy unsubscribes.
 */
package com.galritra.hall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.EnterpriseProductsListActivity;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.cominfo.TransCategoryLv4Activity;
import com.galritra.activity.search.SearchActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MarketActivity extends RxBasePullRefreshActivity<Hall, RecyclerView, PullToRefreshRecycleView> {


    /**
     * Market id from the "market_id" extra, or 0 when the extra is absent. It is sent with both
     * requests and passed on to the screens opened from the header.
     */
    private long mMarketId;

    private RecyclerView rv_market_halls;
    private MarketHallAdapter mAdapter;
    /**
     * The same instance is handed to MarketHallAdapter, so favourite requests made from cells are
     * cancelled in onDestroy along with the market detail request.
     */
    private CompositeSubscription mSubscriptions;


    private AutoViewPager vp_market_image;
    private CirclePageIndicator cpi_market_image;
    private TextView tv_hall_address;
    /**
     * Holds the market from the latest successful page-1 detail response and stays null until one
     * arrives.
     */
    private Hall mMarket;

    @Override
    protected void initData() {
        // mSubscriptions is created here, and initVoid later passes it into the adapter's
        // constructor.
        mMarketId = this.getIntent().getLongExtra("market_id", 0);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // The pull-to-refresh wrapper's inner RecyclerView gets the layout manager, decoration and
        // adapter below.
        rv_market_halls = pullToRefreshView.getRefreshableView();

    }

    @Override
    protected void initVoid() {
        rv_market_halls.setId(R.id.recyclerView);
        rv_market_halls.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_market_halls.setLayoutManager(layoutManager);
        rv_market_halls.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Adapter position 0 gets no offsets; the header view is added to this adapter
                // further down.
                if (pos == 0) {
                    return;
                }
                int marginLR = ScreenUtils.dp2px(5);
                int marginTB = ScreenUtils.dp2px(5);
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                // Span index 0 is the left column. With marginLR at 10 px, a left cell gets 10
                // left and 5 right, and a right cell gets 5 left and 10 right. The two inner
                // halves then add up to the outer edge width, and every cell also gets marginTB
                // below it.
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, 2);
                if (spanIndex == 0) {
                    outRect.set(marginLR, 0, (int) (marginLR / 2f), marginTB);
                } else {
                    outRect.set((int) (marginLR / 2f), 0, marginLR, marginTB);
                }
            }
        });
        // The adapter is built on the base class's dataList and shares the activity's subscription
        // set.
        mAdapter = new MarketHallAdapter(dataList, mSubscriptions);
        // Inflated with the RecyclerView as parent but not attached, so its layout params resolve;
        // the adapter attaches it through addHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.market_header, rv_market_halls, false);
        vp_market_image = (AutoViewPager) header.findViewById(R.id.vp_market_image);
        cpi_market_image = (CirclePageIndicator) header.findViewById(R.id.cpi_market_image);
        tv_hall_address = (TextView) header.findViewById(R.id.tv_hall_address);
        ImageButton btn_go_info = (ImageButton) header.findViewById(R.id.btn_go_info);
        TextView tv_market_keyword = (TextView) header.findViewById(R.id.tv_market_keyword);
        TextView tv_all_products = (TextView) header.findViewById(R.id.tv_all_products);
        TextView tv_my_favorites = (TextView) header.findViewById(R.id.tv_my_favorites);
        TextView tv_more = (TextView) header.findViewById(R.id.tv_more);
        // The header links pass mMarketId in different forms: a long under "hall_id" here and for
        // tv_more, but a String under "hallId" plus "hallType" -1 for the all-products search.
        btn_go_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", mMarketId));
            }
        });
        tv_market_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SearchActivity.class));
            }
        });
        tv_all_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SearchActivity.class).putExtra("hallId", String.valueOf(mMarketId))
                        .putExtra("hallType", -1));
            }
        });
        tv_my_favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), EnterpriseProductsListActivity.class));
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), TransCategoryLv4Activity.class).putExtra("isAll", true).putExtra("hall_id", mMarketId));
            }
        });
        mAdapter.addHeaderView(header);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        rv_market_halls.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }


    /**
     * page 1 covers the first load and each refresh, and only then is the market header reloaded.
     * That detail subscription is kept in mSubscriptions, while the hall-list subscription is
     * returned to the caller. isClean is only forwarded to setAction.
     */
    @Override
    protected Subscription getDataHttp(boolean isClean) {
        if (page == 1) {
            mSubscriptions.add(RestAPI.getInstance().galriTraService().getMarketDetail(mMarketId,
                    GalriTraCommon.getUserId(this)).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Hall>>() {
                                   @Override
                                   public void call(ResponseData<Hall> hallResponseData) {
                                       // State code 0 means success; any other code shows the
                                       // server's message as a toast and leaves the header as it
                                       // was. A transport error is only printed.
                                       if (hallResponseData.state.code == 0) {
                                           mMarket = hallResponseData.data;
                                           vp_market_image.setInterval(7000);
                                           // Each success installs a new ImageAdapter over
                                           // annexImages, keeping up to two pages on each side
                                           // alive. The indicator is then rebound after the
                                           // adapter is set, so its dots follow the new page
                                           // count.
                                           vp_market_image.setAdapter(new ImageAdapter(mMarket.annexImages));
                                           vp_market_image.setOffscreenPageLimit(2);
                                           cpi_market_image.setViewPager(vp_market_image);
                                           tv_hall_address.setText(mMarket.hallAddress);
                                           // The screen title becomes the market's name, not a
                                           // fixed string.
                                           setNavigationTitle(mMarket.name);
                                       } else {
                                           showToast(hallResponseData.state.message);
                                       }
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       throwable.printStackTrace();
                                   }
                               }
                    ));
        }
        // Hall list request: the current page with a page size of 20, delivered on the main
        // thread.
        return RestAPI.getInstance().galriTraService().
                getHallsInMarket(mMarketId, GalriTraCommon.getUserId(this), page, 20).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        setAction(isClean), setThrowable()
                );
    }

    @Override
    protected void setData(boolean isClean) {
        // Footers are cleared first, so an end-of-list footer added by showNotMore does not stay
        // after fresh data is shown.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_market_halls.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Existing footers are removed before adding, which keeps at most one end-of-list view at
        // the bottom.
        mAdapter.removeAllFooterView();
        View notMoreView = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(notMoreView);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks that would touch this activity's views after it is
        // destroyed, including favourite requests started from the adapter.
        if (mSubscriptions != null)
            mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Binds one hall per grid cell. As a static class it keeps no activity reference and takes its
     * Context from each cell view.
     */
    private static class MarketHallAdapter extends BaseQuickAdapter<Hall> {
        private CompositeSubscription mSubscriptions;

        private MarketHallAdapter(List<Hall> data, CompositeSubscription subscriptions) {
            super(R.layout.market_hall_item, data);
            this.mSubscriptions = subscriptions;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final Hall hall) {
            final Context mContext = baseViewHolder.convertView.getContext();
            ImageView iv_hall_image = baseViewHolder.getView(R.id.iv_hall_image);
            ImageView iv_hall_recommend_flag = baseViewHolder.getView(R.id.iv_hall_recommend_flag);
            TextView tv_hall_name = baseViewHolder.getView(R.id.tv_hall_name);
            TextView tv_hall_address = baseViewHolder.getView(R.id.tv_hall_address);
            TextView tv_product_quantity = baseViewHolder.getView(R.id.tv_product_quantity);
            Button btn_go_to_the_shop = baseViewHolder.getView(R.id.btn_go_to_the_shop);
            final ImageButton btn_favorite = baseViewHolder.getView(R.id.btn_favorite);
            tv_hall_name.setText(hall.name);
            tv_hall_address.setText(mContext.getString(R.string.address, hall.hallAddress));
            tv_product_quantity.setText(mContext.getString(R.string.product_quantity, hall.productQuantity));
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.backgroundImg, iv_hall_image, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            // collectState 1 shows the highlighted icon; any other value shows the plain one.
            btn_favorite.setImageResource(hall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
            // The recommendation flag shows only for a positive recommendValue, and is set both
            // ways because cells are reused.
            if (hall.recommendValue > 0) {
                iv_hall_recommend_flag.setVisibility(View.VISIBLE);
            } else {
                iv_hall_recommend_flag.setVisibility(View.GONE);
            }
            // One listener serves the whole cell, the shop button and the favourite button, and
            // branches on the clicked view's id. The cell and the shop button both open
            // HallDetailActivity with this hall's id.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_go_to_the_shop) {
                        v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
                    } else if (id == R.id.btn_favorite) {
                        // The button stays disabled until the success or error callback runs, so
                        // repeated taps cannot send overlapping requests for the same hall.
                        btn_favorite.setEnabled(false);
                        // The request asks for 0 when collectState is 1, and 1 otherwise.
                        mSubscriptions.add(RestAPI.getInstance().galriTraService().
                                favouriteHall(GalriTraCommon.getUserId(mContext), hall.id, hall.collectState == 1 ? 0 : 1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<Object>>() {
                                    @Override
                                    public void call(ResponseData<Object> responseData) {
                                        if (responseData.state.code == 0) {
                                            // On success the local state flips: 1 becomes 2, and
                                            // any other value becomes 1. For example, collectState
                                            // 1 sends 0, becomes 2, shows the plain icon and the
                                            // cancel toast.
                                            hall.collectState = hall.collectState == 1 ? 2 : 1;
                                            btn_favorite.setImageResource(hall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
                                            StringsApp.getInstance().showToast(hall.collectState == 1 ? R.string.collot_success : R.string.cancel_collot_success);
                                        }
                                        // Re-enabled whatever the state code; a non-zero code
                                        // leaves collectState and the icon unchanged.
                                        btn_favorite.setEnabled(true);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        btn_favorite.setEnabled(true);
                                    }
                                }));
                    } else {
                        v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
                    }
                }
            };
            baseViewHolder.convertView.setOnClickListener(clickListener);
            btn_go_to_the_shop.setOnClickListener(clickListener);
            btn_favorite.setOnClickListener(clickListener);
        }
    }

    /**
     * Pages one ImageView per image URL and keeps destroyed views in a pool for the next
     * instantiateItem.
     */
    private static class ImageAdapter extends PagerAdapter {
        private List<String> data;
        private List<View> mRecycledViews = new ArrayList<>();

        private ImageAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mRecycledViews.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageview;
            // The first pooled view is reused when there is one. Only fresh views need CENTER_CROP
            // set, because the pool holds only views created here.
            if (mRecycledViews.isEmpty()) {
                imageview = new ImageView(container.getContext());
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageview = (ImageView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            ImageLoader.getInstance().displayImage(data.get(position),
                    imageview, ImageOptionsBuilder.getInstance().getNomalScaleOptions());
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件
                }
            });
            container.addView(imageview);
            return imageview;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
