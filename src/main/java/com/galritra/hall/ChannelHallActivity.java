/*
 * Lists the user's channel halls in a paged pull-to-refresh fragment and links to the application
 * history through the toolbar's right button. The activity reuses the trial-history layout for its
 * fragment container and places the fragment once in onCreate. The fragment loads pages of 20 from
 * getChannelHalls, and the adapter renders each ChannelHall with its image, names and categories.
 * Tapping a row opens ApplyTrialActivity with that hall.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Category;
import com.galritra.entity.hall.ChannelHall;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelHallActivity extends GalritraBaseSwipeActivity {

    @Override
    protected void initVoid() {
        super.initVoid();
        // Shows the right navigation button with the history icon; onNavRightBtnClick below opens
        // ApplicationsTrialActivity.
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.ic_application_history);
    }

    @Override
    protected void onNavRightBtnClick() {
        startActivity(new Intent(this, ApplicationsTrialActivity.class));
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.my_channel_hall);
        refresh();
    }

    private void refresh() {
        // In this class refresh is called only from onCreate, so the plain commit runs before any
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, ChannelShopsFragment.newInstance()).commit();
    }

    @Override
    protected int mainLayout() {
        // Same layout as ApplicationsTrialActivity, which supplies fl_fragment_container for the
        // fragment.
        return R.layout.activity_applications_trial;
    }

    /**
     * Paged fragment whose dataList, page and result handlers are inherited from
     * RxBasePullRefreshFragment.
     */
    public static class ChannelShopsFragment extends RxBasePullRefreshFragment<ChannelHall, RecyclerView, PullToRefreshRecycleView> {


        private ChannelShopAdapter mAdapter;
        private RecyclerView rv_channel_shops;

        public static Fragment newInstance() {
            return new ChannelShopsFragment();
        }

        @Override
        protected int mainLayout() {
            return R.layout.colloct_hall_layout;
        }

        @Override
        protected void initView(View view) {
            super.initView(view);
            // Stored here because initVoid runs afterwards and configures this view.
            rv_channel_shops = pullToRefreshView.getRefreshableView();
        }

        @Override
        protected void initMultiStateView() {
            EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
            emptyDataView.getEmptyImg().setImageResource(R.drawable.icon_no_data);
        }

        @Override
        protected void initVoid() {
            super.initVoid();

            mAdapter = new ChannelShopAdapter(dataList);
            mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The hall goes to ApplyTrialActivity under the key "channel_hall", while the
                    // history list sends its items to the same activity under "trial_application".
                    view.getContext().startActivity(new Intent(view.getContext(), ApplyTrialActivity.class).putExtra("channel_hall", (Serializable) dataList.get(position)));
                }
            });
            rv_channel_shops.setId(R.id.recyclerView);
            rv_channel_shops.setHasFixedSize(true);
            rv_channel_shops.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Same gap scheme as the history list: getItemOffsets reserves dp2px(8) below each row
            // and onDraw fills it with gray inside the parent's padding.
            rv_channel_shops.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    final int left = parent.getPaddingLeft();
                    final int right = parent.getWidth() - parent.getPaddingRight();
                    final int top = parent.getPaddingTop();
                    final int bottom = parent.getHeight() - parent.getPaddingBottom();
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // Clamping keeps the band out of the padding. With a top padding of 16, a
                        // child scrolled mostly off the top whose bottom sits at 10 gets drawTop
                        // 16, and drawBottom is capped at the padded bottom.
                        final int drawTop = Math.max(top, child.getBottom() + params.bottomMargin);
                        final int drawBottom = Math.min(bottom, drawTop + ScreenUtils.dp2px(8));
                        c.save();
                        c.clipRect(left, drawTop, right, drawBottom);
                        c.drawColor(0xFFF4F4F4);
                        c.restore();
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
                }
            });
            rv_channel_shops.setAdapter(mAdapter);
            pullToRefreshView.onRefreshComplete();
            setGetDataTask(true);
        }

        @Override
        public void showNotMore() {
            // Footers are cleared before one is added, so calling this more than once still shows
            // a single end-of-list footer.
            mAdapter.removeAllFooterView();
            View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
            mAdapter.addFooterView(footerView);
        }

        @Override
        protected Subscription getDataHttp(boolean isRefresh) {
            // Asks for page number page, 20 per page, for the current user. The fetch runs on the
            // IO scheduler and its results go to setAction and setThrowable on the main thread.
            return RestAPI.getInstance().galriTraService().getChannelHalls(GalriTraCommon.getUserId(getActivity()), page, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(setAction(isRefresh), setThrowable());
        }

        @Override
        protected void setData(boolean isRefresh) {
            // New data removes the end-of-list footer and replaces the adapter's list with
            // dataList, and the list is then moved 20 pixels.
            mAdapter.removeAllFooterView();
            mAdapter.setNewData(dataList);
            rv_channel_shops.scrollBy(0, 20);
        }
    }

    private static class ChannelShopAdapter extends BaseQuickAdapter<ChannelHall> {
        private ChannelShopAdapter(List<ChannelHall> data) {
            super(R.layout.channel_hall_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ChannelHall channelHall) {
            TextView hallName = (TextView) holder.getView(R.id.tv_hall_name);
            ImageView hallImage = (ImageView) holder.getView(R.id.iv_hall_image);
            TextView categories = (TextView) holder.getView(R.id.tv_hall_categories);
            TextView name = (TextView) holder.getView(R.id.tv_name);


            // The resource id from helper.getImage for the hall's country name is set as the
            // drawable to the left of the hall name.
            hallName.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(channelHall.countryName), 0, 0, 0);
            // Universal Image Loader fetches firstImg into the row's image with the shared normal
            // options, making a new request on every bind so a recycled row shows its own hall.
            ImageLoader.getInstance().displayImage(channelHall.firstImg, hallImage, ImageOptionsBuilder.getInstance().getNomalOptions());
            hallName.setText(channelHall.hallName);
            name.setText(channelHall.name);
            //所有类目都显示
            List<String> categoryNames = new ArrayList<>();
            // Category names are collected in list order and joined with commas, so "Tea" and
            // "Silk" show as "Tea,Silk", and an empty category list leaves the label empty.
            for (Category category : channelHall.categories) {
                categoryNames.add(category.CategoryName);
            }
            categories.setText(TextUtils.join(",", categoryNames));
        }
    }
}
