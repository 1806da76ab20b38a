/*
 * Shows the progress entries ("trends") of one trial order, loaded by the "order_id" extra, and
 * lets the user add or delete them. The list is fetched once on an IO thread and appended to a
 * list owned by the activity, which is also handed to the adapter. A footer row opens
 * TrendsEditActivity for the same order id. Long-pressing an entry flagged isCanDelete asks for
 * confirmation, calls the delete endpoint, and on success removes the entry locally with an
 * item-removed notification. Only the initial load subscription is held and cancelled in
 * onDestroy.
 */
package com.galritra.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.exhibition.TrendsEditActivity;
import com.galritra.adapter.DragGridShowViewAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.order.TrialOrderTrend;
import com.galritra.util.AlertDialogUtil;
import com.galritra.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrialOrderTrendsActivity extends GalritraBaseSwipeActivity {

    private String mOrderId;
    /**
     * Backing list for the adapter; the load appends to it and deletion removes from it, each
     * followed by an adapter notification.
     */
    private List<TrialOrderTrend> mTrialOrderTrends;
    private Subscription mSubscription;
    private OrderTrendAdapter mAdapter;

    private RecyclerView rv_order_trends;

    @Override
    protected void initData() {
        mOrderId = getIntent().getStringExtra("order_id");
        // Created empty here so the adapter in initVoid has a list to wrap before the network load
        // fills it.
        mTrialOrderTrends = new ArrayList<>();
    }

    @Override
    protected void initView() {
        rv_order_trends = (RecyclerView) findViewById(R.id.rv_order_trends);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.trial_order_trends);

        mAdapter = new OrderTrendAdapter(mTrialOrderTrends);
        rv_order_trends.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the RecyclerView as parent but not attached, so it gets RecyclerView
        // layout params while the adapter adds it as a footer.
        View footerView = getLayoutInflater().inflate(R.layout.footer_trial_order_trends, rv_order_trends, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same order id so the edit screen targets this order.
                startActivity(new Intent(v.getContext(), TrendsEditActivity.class)
                        .putExtra("order_id", mOrderId));
            }
        });

        mAdapter.addFooterView(footerView);
        mAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // The footer follows the data rows, so data-row positions index directly into
                // mTrialOrderTrends.
                TrialOrderTrend item = mTrialOrderTrends.get(position);
                // Returning true consumes the long press only when a delete is offered; otherwise
                // false lets the event go on.
                if (item.isCanDelete) {
                    deleteTrialOrderTrend(item, view.getContext());
                    return true;
                }
                return false;
            }
        });
        rv_order_trends.setHasFixedSize(true);
        rv_order_trends.setAdapter(mAdapter);

        showProgressDialog(getString(R.string.footer_loading_text));
        // Loads trends off the main thread and delivers results on it; the subscription is kept so
        // onDestroy can cancel it.
        mSubscription = RestAPI.getInstance().galriTraService().getTrialOrderTrends(mOrderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<TrialOrderTrend>>>() {
                    @Override
                    public void call(ResponseData<List<TrialOrderTrend>> responseData) {
                        hideProgressDialog();
                        // Appends rather than replaces, then notifies a full refresh because the
                        // number of rows changed.
                        mTrialOrderTrends.addAll(responseData.data);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the dialog is closed and the list keeps only the footer.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_trial_order_trends;
    }

    @Override
    protected void onDestroy() {
        // Only the load subscription is cancelled here.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Static adapter binding text, time and an optional image grid per trend.
     */
    private static class OrderTrendAdapter extends BaseQuickAdapter<TrialOrderTrend> {

        private OrderTrendAdapter(List<TrialOrderTrend> data) {
            super(R.layout.trial_order_trend_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrialOrderTrend item) {
            TextView tv_content = (TextView) holder.getView(R.id.tv_trend_content);
            MyGridView gv_images = (MyGridView) holder.getView(R.id.gv_trend_images);
            TextView tv_create_time = (TextView) holder.getView(R.id.tv_trend_create_time);
            tv_content.setText(item.content);
            tv_create_time.setText(item.createTime);
            if (item.images != null && !item.images.isEmpty()) {
                gv_images.setVisibility(View.VISIBLE);
                int smallImgNum = item.images.size();
                // Column count follows image count: 1 image uses 1 column, 2 to 4 use 2 (4 gives a
                // 2x2 grid), and 5 or more use 3 (6 gives 2 rows of 3).
                if (smallImgNum == 1)
                    gv_images.setNumColumns(1);
                else if (smallImgNum > 4)
                    gv_images.setNumColumns(3);
                else
                    gv_images.setNumColumns(2);
                // A fresh grid adapter per bind, built from this item's images; type 1 is passed
                // as the existing API expects.
                DragGridShowViewAdapter adapter = new DragGridShowViewAdapter(holder.convertView.getContext(), item.images);
                adapter.setType(1);
                gv_images.setAdapter(adapter);
            } else {
                // GONE removes the grid's space entirely for trends without images.
                gv_images.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a yes/no dialog; "yes" deletes the trend on the server, "no" only dismisses.
     */
    private void deleteTrialOrderTrend(final TrialOrderTrend trialOrderTrend, Context context) {
        final AlertDialog selectDialog = new AlertDialog.Builder(context).create();
        selectDialog.show();
        AlertDialogUtil.setTowButAndNotitle(selectDialog, context.getString(R.string.sure_to_delete_trial_order_trend),
                context.getString(R.string.yes_confirm), context.getString(R.string.no_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDialog.dismiss();
                        showProgressDialog(getString(R.string.footer_loading_text));
                        RestAPI.getInstance().galriTraService().deleteTrialOrderTrend(trialOrderTrend.id).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> responseData) {
                                hideProgressDialog();
                                // A non-zero state code shows the server message and keeps the
                                // item in the list.
                                if (responseData.state.code != 0) {
                                    StringsApp.getInstance().showToast(responseData.state.message);
                                    return;
                                }
                                // Position is looked up before removal, since it is needed for
                                // notifyItemRemoved; remove(Object) matches by equals.
                                int pos = mTrialOrderTrends.indexOf(trialOrderTrend);
                                mTrialOrderTrends.remove(trialOrderTrend);
                                mAdapter.notifyItemRemoved(pos);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgressDialog();
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDialog.dismiss();
                    }
                });
    }

}
