/*
 * Shows a list of stores for the hall of an order being confirmed and hands the chosen store back
 * to whoever started this screen. The order item arrives as a serializable extra, its hallID
 * drives a network request for the stores, and the response is bound to a RecyclerView that draws
 * thin dividers under each row. Tapping a row writes the store and its id into that same order
 * item, returns it with RESULT_OK under the same extra key, and finishes. The pending request is
 * cancelled in onDestroy.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Store;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoresActivity extends GalritraBaseSwipeActivity {

    /**
     * Order item read from the "order_confirm_data_item" extra; the adapter mutates it on
     * selection and it is sent back as the result under the same key.
     */
    private OrderConfirmDataItem mOrderConfirmDataItem;
    private RecyclerView rv_stores;

    private Subscription mSubscription;
    private StoreAdapter mAdapter;

    @Override
    protected int mainLayout() {
        return R.layout.activity_join_service_centers;
    }

    @Override
    protected void initData() {
        mOrderConfirmDataItem = (OrderConfirmDataItem) getIntent().getSerializableExtra("order_confirm_data_item");
    }

    @Override
    protected void initView() {
        rv_stores = (RecyclerView) findViewById(R.id.rv_service_centers);
    }

    @Override
    protected void initVoid() {
        // Relies on initView having set rv_stores and initData having set mOrderConfirmDataItem,
        // otherwise this throws.
        rv_stores.setLayoutManager(new LinearLayoutManager(this));
        rv_stores.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves one pixel under every row so onDraw has a gap to paint the divider
                // into.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Dividers are kept inside the parent's padded area so none is painted over the
                // padding.
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    final int left = child.getLeft() - params.leftMargin;
                    final int right = child.getRight() + params.rightMargin;
                    // The divider starts just under the child's bottom margin, clamped to the top
                    // padding; e.g. a child ending at 120 with no margin gives topBound 120 and
                    // bottomBound min(bottom, 121), a one-pixel strip.
                    final int topBound = Math.max(top, child.getBottom() + params.bottomMargin);
                    final int bottomBound = Math.min(bottom, topBound + 1);
                    // Save and restore bracket the clip so each child's clip does not shrink the
                    // next one's drawable area.
                    c.save();
                    c.clipRect(left, topBound, right, bottomBound);
                    int color = ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray);
                    c.drawColor(color);
                    c.restore();
                }
            }
        });

        // Fetches stores on an IO thread and delivers the result on the main thread so the adapter
        // can be set safely.
        mSubscription = RestAPI.getInstance().galriTraService().getStore(mOrderConfirmDataItem.hallID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Store>>>() {
                    @Override
                    public void call(ResponseData<List<Store>> responseData) {
                        // A new adapter is built from each response rather than updating an
                        // existing one.
                        mAdapter = new StoreAdapter(responseData.data, StoresActivity.this);
                        rv_stores.setAdapter(mAdapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a toast is shown; the list stays empty.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // Cancels the request so a late response does not touch views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds the activity explicitly through mActivity instead of an implicit outer
     * reference.
     */
    private static class StoreAdapter extends BaseQuickAdapter<Store> {
        private StoresActivity mActivity;

        private StoreAdapter(List<Store> data, StoresActivity activity) {
            super(R.layout.join_service_center_item, data);
            mActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder holder, final Store item) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_checked = (TextView) holder.getView(R.id.tv_checked);
            tv_name.setText(item.name);
            // INVISIBLE rather than GONE keeps the checkmark's space, so names line up.
            tv_checked.setVisibility(View.INVISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the store object and its id are set so later screens can use either.
                    mActivity.mOrderConfirmDataItem.store = item;
                    mActivity.mOrderConfirmDataItem.storeID = item.id;
                    Intent intent = new Intent();
                    intent.putExtra("order_confirm_data_item", mActivity.mOrderConfirmDataItem);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });
        }
    }
}
