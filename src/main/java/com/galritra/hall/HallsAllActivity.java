/*
 * Lists halls in a vertical pull-to-refresh list topped by an auto-scrolling advertisement banner,
 * with per-row favourite toggling, shop navigation and chat. Paging follows the base activity:
 * getDataHttp fetches 20 halls per page for the current user and, on page 1, also reloads the
 * banner into the header views captured in initVoid. HallAdapter binds each Hall row and sends
 * favourite requests itself, adding them to the activity's CompositeSubscription, which onDestroy
 * unsubscribes so pending replies stop reaching the rows.
 */
package com.galritra.hall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HallsAllActivity extends RxBasePullRefreshActivity<Hall, RecyclerView, PullToRefreshRecycleView> {

    private long mHallID;
    /**
     * Shared with HallAdapter; it is created in initData, so initData must run before initVoid
     * builds the adapter, or the adapter would hold null.
     */
    private CompositeSubscription mSubscriptions;
    private RecyclerView rv_halls;
    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;

    @Override
    protected void initData() {
        mHallID = getIntent().getLongExtra("hall_id", 0);
        mSubscriptions = new CompositeSubscription();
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

    private HallAdapter mAdapter;

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.store_list);
        rv_halls.setId(R.id.recyclerView);
        rv_halls.setHasFixedSize(true);
        rv_halls.setLayoutManager(new LinearLayoutManager(this));
        rv_halls.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The offset ignores position, so every child gets 8dp of space below it, the
                // banner header and any footer included.
                outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
            }
        });
        mAdapter = new HallAdapter(dataList, mSubscriptions);
        // Inflated against the RecyclerView with attachToRoot false, so it gets list layout params
        // without being added to the list directly; the adapter owns it as a header.
        View header = LayoutInflater.from(this).inflate(R.layout.advertisement_banner_item, rv_halls, false);
        // The banner views are kept in fields so getDataHttp can fill them once the advertisements
        // arrive.
        vp_banner_advertisement = (AutoViewPager) header.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) header.findViewById(R.id.cpi_banner_advertisement);
        mAdapter.addHeaderView(header);
        // Row taps are handled by the listener HallAdapter.convert sets on each row view.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
            }
        });
        rv_halls.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean refresh) {
        // The banner is only loaded along with the first page
        if (page == 1) {
            // Only the hall-list subscription below is returned to the base class; this banner
            // request runs beside it, and its errors are only printed.
            RestAPI.getInstance().galriTraService().getAdvertisements(35)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                        @Override
                        public void call(ResponseData<List<Advertisement2>> responseData) {
                            vp_banner_advertisement.setInterval(7000);
                            // The adapter is set before the indicator is bound to the pager, so
                            // the indicator reads the new page count.
                            vp_banner_advertisement.setAdapter(new AdvertisementAdapter(responseData.data, null));
                            vp_banner_advertisement.setOffscreenPageLimit(2);
                            cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
        // Halls are requested by the current user's id, with the base class's page and a page size
        // of 20; setAction and setThrowable from the base class consume the result on the main
        // thread.
        return RestAPI.getInstance().galriTraService().getHalls(GalriTraCommon.getUserId(this), page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(refresh), setThrowable());
    }

    @Override
    protected void setData(boolean refresh) {
        // Drops the end-of-list footer before showing the refreshed list, so it reappears only if
        // showNotMore runs again.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_halls.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void onDestroy() {
        // The null check covers onDestroy running without initData having created the container.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Static, so it keeps no implicit reference to the activity; it receives the subscription
     * container explicitly instead.
     */
    private static class HallAdapter extends BaseQuickAdapter<Hall> {

        private CompositeSubscription mSubscriptions;

        private HallAdapter(List<Hall> data, CompositeSubscription subscriptions) {
            super(R.layout.hall_item, data);
            mSubscriptions = subscriptions;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final Hall hall) {
            // Rows are recycled, so every view is looked up and reset on each bind; each branch
            // below must overwrite whatever a previous hall left in the row.
            final Context context = baseViewHolder.convertView.getContext();
            final ImageView ivHallLogo = baseViewHolder.getView(R.id.iv_hall_logo);
            LinearLayout llProducts = baseViewHolder.getView(R.id.ll_products);
            ImageView ivProductImageOne = baseViewHolder.getView(R.id.iv_product_image_one);
            ImageView ivProductImageTwo = baseViewHolder.getView(R.id.iv_product_image_two);
            ImageView ivProductImageThree = baseViewHolder.getView(R.id.iv_product_image_three);
            TextView tvHallCategories = baseViewHolder.getView(R.id.tv_hall_categories);
            TextView tvHallName = baseViewHolder.getView(R.id.tv_hall_name);
            final TextView tvProductQuantity = baseViewHolder.getView(R.id.tv_product_quantity);
            TextView tvHallAddress = baseViewHolder.getView(R.id.tv_hall_address);

            final ImageButton btn_favorite = baseViewHolder.getView(R.id.btn_favorite);
            tvHallName.setText(hall.name);
            tvHallAddress.setText(hall.hallAddress);
            StringBuilder sb = new StringBuilder();
            // Each category is followed by " | ": for example ["A", "B"] gives "A | B | ", and an
            // empty list gives an empty label.
            for (String category : hall.mainCategories) {
                sb.append(category).append(" | ");
            }
            tvHallCategories.setText(sb);
            tvProductQuantity.setText(context.getString(R.string.product_quantity, hall.productQuantity));
            ImageLoader.getInstance().displayImage(hall.logo, ivHallLogo, ImageOptionsBuilder.getInstance().getUserOptions());
            // With no images the product strip is hidden. Otherwise the first slot is always
            // filled, and slots two and three are filled or cleared; clearing cancels any pending
            // load so a recycled row cannot later show the previous hall's picture.
            if (hall.productImages != null && !hall.productImages.isEmpty()) {
                llProducts.setVisibility(View.VISIBLE);
                if (hall.productImages.size() > 0) {
                    GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.productImages.get(0), ivProductImageOne, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
                }
                if (hall.productImages.size() > 1) {
                    GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.productImages.get(1), ivProductImageTwo, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(ivProductImageTwo);
                    ivProductImageTwo.setImageDrawable(null);
                }
                if (hall.productImages.size() > 2) {
                    GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.productImages.get(2), ivProductImageThree, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(ivProductImageThree);
                    ivProductImageThree.setImageDrawable(null);
                }
            } else {
                llProducts.setVisibility(View.GONE);
            }

            // A collectState of 1 means favourited; any other value shows the plain icon.
            btn_favorite.setImageResource(hall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
            // One listener serves the row, the favourite button and the logo, switching on the
            // clicked view's id; the row's own click lands either on a matching case or on
            // default, and both shop paths open HallDetailActivity with the hall id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_favorite:
                            // Stays disabled until the request ends, on success or error, so
                            // repeated taps cannot stack requests.
                            btn_favorite.setEnabled(false);
                            mSubscriptions.add(RestAPI.getInstance().galriTraService()
                                    .favouriteHall(GalriTraCommon.getUserId(context), hall.id, hall.collectState != 1 ? 1 : 0)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ResponseData<Object>>() {
                                        @Override
                                        public void call(ResponseData<Object> responseData) {
                                            // Only a zero state code changes the model: 1 becomes
                                            // 2 and any other value becomes 1, e.g. 2 turns into
                                            // 1, which shows the highlighted icon and the success
                                            // toast. The new value is written into the Hall
                                            // object, so later binds of this row keep it.
                                            if (responseData.state.code == 0) {
                                                hall.collectState = hall.collectState == 1 ? 2 : 1;
                                                btn_favorite.setImageResource(hall.collectState == 1 ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
                                                StringsApp.getInstance().showToast(hall.collectState == 1 ? R.string.collot_success : R.string.cancel_collot_success);
                                            }
                                            // Re-enabled whatever the returned code was.
                                            btn_favorite.setEnabled(true);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            btn_favorite.setEnabled(true);
                                        }
                                    }));
                            break;
                        case R.id.btn_go_to_the_shop:
                            v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
                            break;
                        case R.id.iv_hall_logo:
                            // Tapping the logo opens a chat with the hall's uidUpper value turned
                            // into a string.
                            GalritraCenter.getInstance().helper.toChatWith(String.valueOf(hall.uidUpper), v.getContext());
                            break;
                        default:
                            v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
                            break;
                    }
                }
            };
            baseViewHolder.convertView.setOnClickListener(listener);
            btn_favorite.setOnClickListener(listener);
            ivHallLogo.setOnClickListener(listener);
        }
    }
}
