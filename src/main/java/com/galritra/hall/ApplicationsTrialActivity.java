/*
 * Shows the signed-in user's trial applications as a paged pull-to-refresh list, held in a
 * fragment that the activity places into its container. The activity listens on the app-wide RxBus
 * and swaps in a new fragment whenever the string "refresh" is posted, so the list loads again
 * from the start. The fragment fetches pages of 20 from the REST service and hands the results to
 * its base class through setAction, then redraws through setData. The adapter turns each
 * TrialApplication into a row with a status text and an optional note, and tapping a row opens
 * ApplyTrialActivity with that application.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.hall.TrialApplication;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.RxBus;
import com.galritra.util.ScreenUtils;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.io.Serializable;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ApplicationsTrialActivity extends GalritraBaseSwipeActivity {

    @Override
    protected void initView() {

    }

    /**
     * Holds both the bus listener and the bus connection, so onDestroy can stop them with one
     * call.
     */
    private CompositeSubscription mSubscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.trial_application_history);
        // The first fragment is placed before the bus is wired, so the first load does not wait
        // for any event.
        refresh();
        mSubscriptions = new CompositeSubscription();
        // publish() makes the bus stream connectable, and nothing reaches the subscriber added
        // below until connect() is called.
        ConnectableObservable<Object> observable = RxBus.getDefault().toObservable().publish();
        mSubscriptions.add(observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only the exact string "refresh" causes a reload, and any other object posted on
                // the bus is ignored; calling equals on the literal also copes with a null event.
                if ("refresh".equals(o)) {
                    refresh();
                }
            }
        }));
        // connect() returns the subscription to the shared upstream; keeping it here means the
        // unsubscribe in onDestroy detaches from the bus itself, not only from the listener.
        mSubscriptions.add(observable.connect());
    }

    private void refresh() {
        // Replacing the fragment drops the old list state and starts a new load.
        // commitAllowingStateLoss lets the swap go through even when a bus event arrives after the
        // activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, ApplicationsTrialActivity.ApplicationsFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_applications_trial;
    }

    @Override
    protected void onDestroy() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Paged list fragment; dataList, page, setAction, setThrowable and setGetDataTask are
     * inherited from RxBasePullRefreshFragment and are not declared here.
     */
    public static class ApplicationsFragment extends RxBasePullRefreshFragment<TrialApplication, RecyclerView, PullToRefreshRecycleView> {


        private ApplicationAdapter mAdapter;
        private RecyclerView rv_applications;

        public static Fragment newInstance() {
            return new ApplicationsFragment();
        }

        @Override
        protected int mainLayout() {
            return R.layout.colloct_hall_layout;
        }

        @Override
        protected void initView(View view) {
            super.initView(view);
            // The inner RecyclerView is taken here because initVoid configures it afterwards and
            // depends on this field being set.
            rv_applications = pullToRefreshView.getRefreshableView();
        }

        @Override
        protected void initMultiStateView() {
            // Only the empty state is customised, with a no-data icon.
            EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
            emptyDataView.getEmptyImg().setImageResource(R.drawable.icon_no_data);
        }

        @Override
        protected void initVoid() {
            super.initVoid();

            // The adapter and the click handler share the base class's dataList, so the clicked
            // position indexes the same list that the rows show.
            mAdapter = new ApplicationAdapter(dataList);
            mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped item goes to ApplyTrialActivity under the key
                    // "trial_application".
                    view.getContext().startActivity(new Intent(view.getContext(), ApplyTrialActivity.class).putExtra("trial_application", (Serializable) dataList.get(position)));
                }
            });
            rv_applications.setId(R.id.recyclerView);
            rv_applications.setHasFixedSize(true);
            rv_applications.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Each row gets a gap below it: getItemOffsets reserves the space and onDraw paints
            // it.
            rv_applications.addItemDecoration(new RecyclerView.ItemDecoration() {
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
                        // The band starts under the child's bottom margin and is clamped to the
                        // padded area. If dp2px(8) returns 24 and a child ends at y=300 with no
                        // margin, the band covers 300 to 324, or stops earlier if the padded
                        // bottom is higher.
                        final int drawTop = Math.max(top, child.getBottom() + params.bottomMargin);
                        final int drawBottom = Math.min(bottom, drawTop + ScreenUtils.dp2px(8));
                        // save and restore keep each clip local to one band, so later drawing is
                        // not limited to it.
                        c.save();
                        c.clipRect(left, drawTop, right, drawBottom);
                        // drawColor fills only the clipped rectangle, which gives a light gray
                        // band.
                        c.drawColor(0xFFF4F4F4);
                        c.restore();
                    }
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The reserved height uses the same dp2px(8) as onDraw, so the painted band
                    // exactly fills the gap.
                    outRect.set(0, 0, 0, ScreenUtils.dp2px(8));
                }
            });
            rv_applications.setAdapter(mAdapter);
            // Runs after the adapter and decoration are attached, so whatever setGetDataTask(true)
            // starts finds the list fully set up.
            pullToRefreshView.onRefreshComplete();
            setGetDataTask(true);
        }

        @Override
        public void showNotMore() {
            // Existing footers are cleared first, so repeated calls leave just one end-of-list
            // footer.
            mAdapter.removeAllFooterView();
            View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
            mAdapter.addFooterView(footerView);
        }

        @Override
        protected Subscription getDataHttp(boolean isRefresh) {
            // Asks for page number page, 20 items per page, for the current user id. The call runs
            // on the IO scheduler and results come back on the main thread to setAction(isRefresh)
            // and setThrowable().
            return RestAPI.getInstance().galriTraService().getMyTrialApplications(GalriTraCommon.getUserId(getActivity()), page, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(setAction(isRefresh), setThrowable());
        }

        @Override
        protected void setData(boolean isRefresh) {
            // The footer is dropped each time new data arrives and comes back only if showNotMore
            // runs again. The adapter gets the whole dataList, and scrollBy then moves the list by
            // 20 pixels.
            mAdapter.removeAllFooterView();
            mAdapter.setNewData(dataList);
            rv_applications.scrollBy(0, 20);

        }
    }

    /**
     * Binds one TrialApplication per row using the application_trial_item layout.
     */
    private static class ApplicationAdapter extends BaseQuickAdapter<TrialApplication> {

        private ApplicationAdapter(List<TrialApplication> data) {
            super(R.layout.application_trial_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrialApplication trialApplication) {
            TextView hallName = (TextView) holder.getView(R.id.tv_hall_name);
            TextView applyTime = (TextView) holder.getView(R.id.tv_apply_time);
            TextView updateChannelHall = (TextView) holder.getView(R.id.tv_update_channel_hall);
            TextView applicationDes = (TextView) holder.getView(R.id.tv_application_des);
            TextView applicationStatus = (TextView) holder.getView(R.id.tv_application_status);
            TextView failedReason = (TextView) holder.getView(R.id.tv_failed_reason);

            int statusRes;
            // Status 1, 2 and 3 pick status_application_ing, status_application_success and
            // status_application_failed; any other value, 0 included, falls through to
            // status_application_canceled.
            if (trialApplication.status == 1) {
                statusRes = R.string.status_application_ing;
            } else if (trialApplication.status == 2) {
                statusRes = R.string.status_application_success;
            } else if (trialApplication.status == 3) {
                statusRes = R.string.status_application_failed;
            } else {
                statusRes = R.string.status_application_canceled;
            }

            // checkType 1 shows the trial_application text, and any other value shows
            // update_channel_hall.
            if (trialApplication.checkType == 1) {
                updateChannelHall.setText(R.string.trial_application);
            } else {
                updateChannelHall.setText(R.string.update_channel_hall);
            }
            // The resource id that helper.getImage returns for the country name becomes the left
            // drawable, and the zeros leave the other three sides empty.
            hallName.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(trialApplication.countryName), 0, 0, 0);

            hallName.setText(trialApplication.hallName);
            applyTime.setText(trialApplication.createTime);
            applicationDes.setText(trialApplication.name);
            applicationStatus.setText(statusRes);
            // TextUtils.isEmpty treats null and "" alike, so a missing note hides the view. The
            // else branch sets VISIBLE explicitly because a recycled holder may still be GONE from
            // an earlier row.
            if (TextUtils.isEmpty(trialApplication.checkNote)) {
                failedReason.setVisibility(View.GONE);
            } else {
                failedReason.setVisibility(View.VISIBLE);
                failedReason.setText(trialApplication.checkNote);
            }
            updateChannelHall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

}
