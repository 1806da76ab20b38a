/*
 * Lets the user pick a shipping option for an order being confirmed, then returns the updated
 * order data to the caller. initData reads the OrderConfirmDataItem from the
 * "order_confirm_data_item" extra. initVoid builds a JSON list of product ids and counts from it,
 * then requests the options that match the user, the delivery address and the first product's
 * currency. Each option is a row in ShippingAdapter. Tapping one writes it and its id into that
 * same OrderConfirmDataItem, returns the object under the same extra key with RESULT_OK, and
 * finishes. The list and its rows reuse the service-center layouts.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShippingActivity extends GalritraBaseSwipeActivity {
    private RecyclerView rv_shipping;

    private Subscription mSubscription;

    /**
     * Read in initData and used in initVoid to build the request, so initData must run first; the
     * adapter then changes it in place and sends it back as the result.
     */
    private OrderConfirmDataItem mOrderConfirmDataItem;

    /**
     * Null until the shipping options arrive.
     */
    private ShippingAdapter mAdapter;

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
        rv_shipping = (RecyclerView) findViewById(R.id.rv_service_centers);
    }

    @Override
    protected void initVoid() {
        rv_shipping.setLayoutManager(new LinearLayoutManager(this));
        rv_shipping.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The divider is clamped to the list's padded vertical area, so none is painted
                // over the top or bottom padding.
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i += 1) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int left = child.getLeft() - layoutParams.leftMargin;
                    int right = child.getRight() + layoutParams.rightMargin;
                    // Each divider is one pixel tall and sits just below its child's bottom
                    // margin; a child ending at 120 with a 4 px margin gets a divider from 124 to
                    // 125, cut off at the padded bottom.
                    int dividerTop = Math.max(top, child.getBottom() + layoutParams.bottomMargin);
                    int dividerBottom = Math.min(bottom, dividerTop + 1);

                    // save and restore keep each clip local, so the next child's rectangle is not
                    // intersected with this one.
                    c.save();
                    c.clipRect(left, dividerTop, right, dividerBottom);
                    // drawColor fills only the clipped rectangle, which is how a plain colour
                    // becomes a thin line.
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves one pixel below every item, which is the gap onDraw paints the divider
                // into.
                outRect.set(0, 0, 0, 1);
            }
        });

        // The server takes the products as a JSON array with one object per product, holding the
        // keys HallProductID and Count.
        List<Map<String, Object>> products = new ArrayList<>();
        for (Product product : mOrderConfirmDataItem.products) {
            Map<String, Object> productInfo = new HashMap<>();
            productInfo.put("HallProductID", product.id);
            productInfo.put("Count", product.count);
            products.add(productInfo);
        }
        // The currency is read from the first product only, so the whole order is priced in that
        // product's currency.
        mSubscription = RestAPI.getInstance().galriTraService().getShippingByAddressAndProduct(
                GalriTraCommon.getUserId(ShippingActivity.this),
                mOrderConfirmDataItem.address.addressId,
                mOrderConfirmDataItem.products.get(0).currencyName,
                new Gson().toJson(products))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> listResponseData) {
                        // The adapter is created only when the options arrive; until then the list
                        // has no adapter and shows nothing.
                        mAdapter = new ShippingAdapter(listResponseData.data, ShippingActivity.this);
                        rv_shipping.setAdapter(mAdapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors show the throwable's message as a toast, and the list stays
                        // empty.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Static nested adapter that holds an explicit activity reference; row clicks use it to store
     * the choice and close the screen.
     */
    private static class ShippingAdapter extends BaseQuickAdapter<Shipping> {

        private ShippingActivity mActivity;

        private ShippingAdapter(List<Shipping> data, ShippingActivity activity) {
            super(R.layout.join_service_center_item, data);
            mActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Shipping item) {
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            TextView tv_checked = (TextView) helper.getView(R.id.tv_checked);
            tv_name.setText(item.name);
            // The check mark in the reused row layout is always hidden, because picking a row
            // returns right away instead of marking it.
            tv_checked.setVisibility(View.INVISIBLE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the Shipping object and its id are stored on the shared item, and that
                    // item is what the result intent carries back.
                    mActivity.mOrderConfirmDataItem.shipping = item;
                    mActivity.mOrderConfirmDataItem.shippingID = item.id;
                    Intent intent = new Intent();
                    intent.putExtra("order_confirm_data_item", mActivity.mOrderConfirmDataItem);
                    mActivity.setResult(RESULT_OK, intent);
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
