/*
 * Builds the mall home screen: a pull-to-refresh two-column grid of recommended products, under a
 * header with banners, promotion tiles, a horizontal category strip and a horizontal product
 * strip. Header and grid both come from one Observable that emits a pair of home-info and
 * recommendation responses. That observable is first read from a JSON cache in shared preferences,
 * then replaced by a network pair built in createNewObservable. loadRecommends subscribes to it,
 * so it must run after the observable is built. mPageNumber and mCategory choose the page and
 * category requested. refresh() restarts at page 1 after a one-second delay, and onResume calls it
 * when the stored hall id changed or a "refresh" event came over the RxBus.
 */
package com.galritra.fragment.osellmain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.promotion.GroupActivitiesActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.Category;
import com.galritra.entity.home.HomeCategory;
import com.galritra.entity.home.MallHomeInfo;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.SamplesCenterActivity;
import com.galritra.hall.SelectedProductAdapter;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.RxBus;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MallHomeFragment extends GalritraBaseFragment implements View.OnClickListener {

    private ImageView back_btn;
    private TextView nav_header_title;
    private MultiStateView msv_mall_home;
    private PullToRefreshRecycleView rv_mall_home;
    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;
    private LinearLayout ll_daily_hot_categories;
    private ImageView iv_promotion_two;
    private ImageView iv_promotion_three;
    private ImageView iv_promotion_four;
    private RecyclerView rv_mall_home_category;
    private RecyclerView rv_mall_home_product;
    private ImageView iv_group_buy_ad;
    private View mHeaderView;
    private CompositeSubscription mSubscriptions;
    private SelectedProductAdapter mAdapter;
    /**
     * This list is shared with mAdapter: loadRecommends changes it in place and then notifies the
     * adapter rather than handing over a new list.
     */
    private List<Product> mRecommends;
    /**
     * The category whose recommendations are requested. Null means the first category of the home
     * info is used, and setupHomeInfo then stores it here.
     */
    private HomeCategory mCategory;
    private Subscription mDelaySubscription;
    /**
     * Current source of home-info and recommendation pairs, from the cache or the network. It is
     * null only until initVoid first runs for this fragment instance.
     */
    private Observable<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>> mObservable;
    private Subscription mSubscription;
    /**
     * The page to request next. It is set to 1 on a fresh load, and loadRecommends raises it only
     * when more products remain.
     */
    private int mPageNumber;
    /**
     * Set by a "refresh" event on the RxBus and cleared in onResume.
     */
    private boolean mNeedRefresh;
    /**
     * The home-info request, kept so it can be reused across pages of one load and shared between
     * the recommendation lookup and the zip.
     */
    private Observable<ResponseData<MallHomeInfo>> mHomeInfoObservable;
    /**
     * Hall id read from the "http_cache" preferences, or 0 when nothing is stored.
     */
    private long mHallId;
    private String mUserId;
    private MallHomeInfo mHomeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = GalriTraCommon.getUserId(getActivity());
        String hallId = center.sharedHelper.getString("http_cache", mUserId + "_home_info_hall_id");
        mHallId = TextUtils.isEmpty(hallId) ? 0 : Long.parseLong(hallId);
        mRecommends = new ArrayList<>();
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_mall_home;
    }

    @Override
    protected void initView(View view) {
        back_btn = (ImageView) view.findViewById(R.id.back_btn);
        nav_header_title = (TextView) view.findViewById(R.id.nav_header_title);
        msv_mall_home = (MultiStateView) view.findViewById(R.id.msv_mall_home);
        rv_mall_home = (PullToRefreshRecycleView) view.findViewById(R.id.rv_mall_home);
        // The header is inflated against the list so its layout params fit the list, but it is not
        // attached. It is added later as the adapter header.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.mall_home_header, rv_mall_home, false);
        vp_banner_advertisement = (AutoViewPager) mHeaderView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) mHeaderView.findViewById(R.id.cpi_banner_advertisement);
        ll_daily_hot_categories = (LinearLayout) mHeaderView.findViewById(R.id.ll_daily_hot_categories);
        iv_promotion_two = (ImageView) mHeaderView.findViewById(R.id.iv_promotion_two);
        iv_promotion_three = (ImageView) mHeaderView.findViewById(R.id.iv_promotion_three);
        iv_promotion_four = (ImageView) mHeaderView.findViewById(R.id.iv_promotion_four);
        iv_group_buy_ad = (ImageView) mHeaderView.findViewById(R.id.iv_group_buy_ad);
        rv_mall_home_product = (RecyclerView) mHeaderView.findViewById(R.id.rv_mall_home_product);
        rv_mall_home_category = (RecyclerView) mHeaderView.findViewById(R.id.rv_mall_home_category);
    }

    @Override
    protected void initVoid() {
        back_btn.setVisibility(View.GONE);
        nav_header_title.setText(R.string.dragon_city_bahrain);
        mSubscriptions = new CompositeSubscription();
        // publish() lets the subscriber attach before connect() starts the flow. Both
        // subscriptions go into mSubscriptions so onDestroyView stops them together.
        ConnectableObservable<Object> events = RxBus.getDefault().toObservable().publish();
        mSubscriptions.add(events.subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if ("refresh".equals(event)) {
                    mNeedRefresh = true;
                }
            }
        }));
        mSubscriptions.add(events.connect());
        EmptyDataView emptyView = new EmptyDataView(msv_mall_home.getView(MultiStateView.ViewState.EMPTY));
        emptyView.getEmptyText().setText(R.string.order_list_none);
        msv_mall_home.setViewState(MultiStateView.ViewState.CONTENT);
        mAdapter = new SelectedProductAdapter(mRecommends);
        // 点击商品
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                        .putExtra("productID", String.valueOf(mRecommends.get(position).shopProductID)));
            }
        });
        // The header takes adapter position 0, which the item decoration below relies on.
        mAdapter.addHeaderView(mHeaderView);
        rv_mall_home.getRefreshableView().setId(R.id.recyclerView);
        rv_mall_home.getRefreshableView().setHasFixedSize(true);
        rv_mall_home.getRefreshableView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Position 0 is the header and keeps the default offsets. For products, the left column
        // gets 4dp on its right and the right column gets 4dp on its left, which makes an 8dp gap
        // between columns, and each product gets 8dp below it.
        rv_mall_home.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // A view with no adapter position, such as one being removed, is left unchanged.
                if (childAdapterPosition == RecyclerView.NO_POSITION) return;
                if (childAdapterPosition == 0) {
                    super.getItemOffsets(outRect, view, parent, state);
                    return;
                }
                int padding = ScreenUtils.dp2px(8);
                int left;
                int right;
                if (((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(childAdapterPosition, 2) == 0) {
                    left = 0;
                    right = ScreenUtils.dp2px(4);
                } else {
                    left = ScreenUtils.dp2px(4);
                    right = 0;
                }
                outRect.set(left, 0, right, padding);
            }
        });
        rv_mall_home.getRefreshableView().setAdapter(mAdapter);
        rv_mall_home.setMode(PullToRefreshBase.Mode.BOTH);
        rv_mall_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling down restarts from page 1 and clears the category, so the first category
                // of the fresh home info is picked again.
                mCategory = null;
                mPageNumber = 1;
                createNewObservable();
                loadRecommends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling up keeps mPageNumber, which loadRecommends already advanced when the
                // previous page arrived.
                createNewObservable();
                loadRecommends();
            }
        });
        rv_mall_home.onRefreshComplete();
        // For a new fragment instance, the cached pair is shown at once and a network refresh
        // follows a second later. When only the view was recreated, the existing observable is
        // subscribed again to fill the new views.
        if (mObservable == null) {
            createCacheObservable();
            loadRecommends();
            refresh();
        } else {
            loadRecommends();
        }
    }

    private void loadRecommends() {
        // Cancels any earlier load so only the latest response reaches the list.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mObservable.subscribe(new Action1<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>>() {
            @Override
            public void call(Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>> pair) {
                rv_mall_home.onRefreshComplete();
                setupHomeInfo(pair.first);
                // A null second value means the home info had no categories, so the list is
                // emptied and pull-up is turned off.
                if (pair.second == null) {
                    mRecommends.clear();
                    mAdapter.removeAllFooterView();
                    rv_mall_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // A first page replaces the list instead of extending it.
                if (pair.second.pageInfo.pageNumber == 1) {
                    mRecommends.clear();
                    mAdapter.notifyDataSetChanged();
                    setupHomeInfo(pair.first);
                }
                mRecommends.addAll(pair.second.data);
                // 数据加载完成隐藏footer
                mAdapter.removeAllFooterView();
                // 显示主界面
                if (!mRecommends.isEmpty())
                    msv_mall_home.setViewState(MultiStateView.ViewState.CONTENT);
                // Example with pages of 20 and a totalCount of 45: after page 1, 20 < 45, so
                // mPageNumber becomes 2 and pull-up stays on. After page 3 the list holds 45,
                // which is not below 45, so the "all loaded" footer is added and only pull-down
                // remains.
                if (mRecommends.size() < pair.second.pageInfo.totalCount) {
                    mPageNumber++;
                    rv_mall_home.setMode(PullToRefreshBase.Mode.BOTH);
                    rv_mall_home.getRefreshableView().scrollBy(0, 20);
                } else {
                    View bottomView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
                    bottomView.findViewById(R.id.left_line).setVisibility(View.GONE);
                    bottomView.findViewById(R.id.right_line).setVisibility(View.GONE);
                    mAdapter.addFooterView(bottomView);
                    rv_mall_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the spinner is stopped and the list stays as it was.
                throwable.printStackTrace();
                rv_mall_home.onRefreshComplete();
            }
        });
    }

    private void setupHomeInfo(ResponseData<MallHomeInfo> response) {
        // Only a response with state code 0 updates the header. Otherwise the header views keep
        // their previous content.
        if (response.state.code==0){
            MallHomeInfo homeInfo=response.data;
            // Kept so onClick can check that home info has loaded.
            mHomeInfo=homeInfo;
            // The first category is chosen only when none is set, so later pages keep requesting
            // that same category directly.
            if (mCategory == null && homeInfo.categories != null && !homeInfo.categories.isEmpty()) {
                mCategory = homeInfo.categories.get(0);
            }
            vp_banner_advertisement.setInterval(7000);
            vp_banner_advertisement.setAdapter(new AdvertisementAdapter(homeInfo.bannerAds, null));
            vp_banner_advertisement.setOffscreenPageLimit(2);
            cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mall_home_promotion_two, iv_promotion_two);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mall_home_promotion_three, iv_promotion_three);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mall_home_promotion_four, iv_promotion_four);
            // Only the first group-buy ad is shown, and only when the list holds at least one.
            if (homeInfo.bannerGroupBuyAds != null && !homeInfo.bannerGroupBuyAds.isEmpty()) {
                ImageLoader.getInstance().displayImage(homeInfo.bannerGroupBuyAds.get(0).image, iv_group_buy_ad);
            }
            iv_promotion_two.setOnClickListener(this);
            iv_promotion_three.setOnClickListener(this);
            iv_promotion_four.setOnClickListener(this);
            rv_mall_home_category.setHasFixedSize(true);
            rv_mall_home_category.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // Each category tile opens the samples center with a Category built from the tile's
            // id, as TypeID, and its name.
            rv_mall_home_category.setAdapter(new BaseQuickAdapter<HomeCategory>(R.layout.mall_home_header_category_item, homeInfo.mallCategories) {
                @Override
                protected void convert(BaseViewHolder helper, final HomeCategory item) {
                    ImageLoader.getInstance().displayImage(item.logo, (ImageView) helper.getView(R.id.iv_mall_home_category_logo), ImageOptionsBuilder.getInstance().getNomalScaleOptions());
                    helper.setText(R.id.tv_mall_home_category_name, item.name);
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Category category = new Category();
                            category.TypeID = String.valueOf(item.id);
                            category.CategoryName = item.name;
                            startActivity(new Intent(v.getContext(), SamplesCenterActivity.class)
                                    .putExtra("category", category));
                        }
                    });
                }
            });
            rv_mall_home_product.setHasFixedSize(true);
            rv_mall_home_product.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rv_mall_home_product.setAdapter(new BaseQuickAdapter<Product>(R.layout.mall_home_header_product_item, homeInfo.products) {
                @Override
                protected void convert(BaseViewHolder helper, final Product item) {
                    ImageLoader.getInstance().displayImage(item.productImg, (ImageView) helper.getView(R.id.iv_product_image));
                    ((TextView) helper.getView(R.id.tv_product_price_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    helper.setText(R.id.tv_product_name, item.name)
                            .setText(R.id.tv_product_price, item.showSymbol + " " + item.showMinPrice)
                            .setText(R.id.tv_product_price_old, item.showSymbol + " " + item.showMaxPrice)
                            .setText(R.id.tv_product_price_difference, item.difference + "%");
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(v.getContext(), ProductDetailActivity.class)
                                    .putExtra("productID", String.valueOf(item.shopProductID)));
                        }
                    });
                }
            });
            ll_daily_hot_categories.removeAllViews();
            Context context = ll_daily_hot_categories.getContext();
            LayoutInflater.from(context);
            ContextCompat.getColor(context, R.color.head_bg_color);
            if (homeInfo.categories != null) {
                for (HomeCategory category : homeInfo.categories) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The stored hall id is read again on each resume and compared with the hall this fragment
        // last loaded.
        String hallId = center.sharedHelper.getString("http_cache", mUserId + "_home_info_hall_id");
        long storedHallId = TextUtils.isEmpty(hallId) ? 0 : Long.parseLong(hallId);
        // Example: if hall 5 was loaded and 7 is now stored, mHallId becomes 7 and the category is
        // cleared. refresh() then reloads page 1, which also rebuilds the home-info request for
        // hall 7 and picks that hall's first category.
        if (mHallId != storedHallId || mNeedRefresh) {
            if (mHallId != storedHallId) {
                mHallId = storedHallId;
            }
            if (mNeedRefresh) {
                mNeedRefresh = false;
            }
            mCategory = null;
            refresh();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // All subscriptions are stopped before the views go away, so no callback touches a
        // destroyed view. initVoid creates a new composite when it runs again.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mDelaySubscription != null) {
            mDelaySubscription.unsubscribe();
        }
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_promotion_two) {//团购
            // The group-buy screen opens only after home info has loaded, and it receives the
            // current hall id.
            if(mHomeInfo!=null) {
                startActivity(new Intent(v.getContext(), GroupActivitiesActivity.class)
                        .putExtra("hall_id", mHallId));
            }
        } else if (id == R.id.iv_promotion_three) {
            showToast(R.string.comming_soon);
        } else if (id == R.id.iv_promotion_four) {
            showToast(R.string.comming_soon);
        }
    }

    private void refresh() {
        // Cancelling a pending delayed refresh means repeated calls within the second lead to a
        // single load.
        if (mDelaySubscription != null) {
            mDelaySubscription.unsubscribe();
        }
        // After one second on the main thread, this shows the spinner, resets to page 1, builds
        // the network observable and loads it. The order matters because loadRecommends subscribes
        // to whatever mObservable holds.
        mDelaySubscription = Observable.just(true).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                rv_mall_home.setRefreshing();
                mPageNumber = 1;
                createNewObservable();
                loadRecommends();
            }
        });
    }

    private void createCacheObservable() {
        // defer postpones reading and parsing the cached JSON until subscription, on whichever
        // thread subscribes. The TypeToken keeps the nested generic types for Gson.
        mObservable = Observable.defer(new Func0<Observable<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>>>() {
            @Override
            public Observable<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>> call() {
                Gson gson = new Gson();
                Type type = new TypeToken<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>>() {
                }.getType();
                return Observable.just(gson.<Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>>fromJson(center.sharedHelper.getString("http_cache", mUserId + "_home_info"), type));
            }
        });
    }

    private void createNewObservable() {
        // The home-info request is rebuilt for page 1 or when none exists yet. cache() makes later
        // pages, and both subscribers below, reuse one response instead of fetching it again.
        if (mPageNumber == 1 || mHomeInfoObservable == null) {
            mHomeInfoObservable = RestAPI.getInstance().galriTraService().getMallIndexInfo(mHallId).cache();
        }
        // With no category chosen, recommendations wait for the home info and use its first
        // category, or emit null when it has none. With a category, they are requested directly.
        // Each page holds 20 products.
        Observable<ResponseData<List<Product>>> recommendsObservable = mCategory == null
                ? mHomeInfoObservable.flatMap(new Func1<ResponseData<MallHomeInfo>, Observable<ResponseData<List<Product>>>>() {
            @Override
            public Observable<ResponseData<List<Product>>> call(ResponseData<MallHomeInfo> homeInfoResponseData) {
                return homeInfoResponseData.data.categories == null || homeInfoResponseData.data.categories.isEmpty() ? Observable.<ResponseData<List<Product>>>just(null) : RestAPI.getInstance().galriTraService().getRecommendProducts(homeInfoResponseData.data.categories.get(0).id, mHallId, mPageNumber, 20);
            }
        }) : RestAPI.getInstance().galriTraService().getRecommendProducts(mCategory.id, mHallId, mPageNumber, 20);
        // zip pairs one home-info response with one recommendation response. The requests run on
        // the IO scheduler and the pair arrives on the main thread.
        mObservable = Observable.zip(mHomeInfoObservable, recommendsObservable, new Func2<ResponseData<MallHomeInfo>, ResponseData<List<Product>>, Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>>>() {
            @Override
            public Pair<ResponseData<MallHomeInfo>, ResponseData<List<Product>>> call(ResponseData<MallHomeInfo> mallHomeInfoResponseData, ResponseData<List<Product>> listResponseData) {
                return Pair.create(mallHomeInfoResponseData, listResponseData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
