/*
 * Fetches the cart and flattens it into one list of hall header rows and product rows for
 * ShopingCarAdapter, keeping the total label in step with check and quantity changes. items is
 * shared with the adapter, so each change to it is followed by a notify. Only checked product rows
 * with status 1 count toward the total and the settlement. settle sends their cart ids for
 * verification before opening the confirmation screen with the products grouped by hall.
 * Subclasses change only loadCart.
 */
package com.galritra.fragment.osellmain;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.order.OrderConfirmActivity;
import com.galritra.adapter.ShopingCarAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ShopingCarEntity;
import com.galritra.entity.home.ShopingCarItem;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.net.RestAPI;
import com.google.common.collect.ArrayListMultimap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The shopping cart: the user's cart rows grouped under their halls (the unavailable ones last),
 * the total of the checked rows, and the settlement that opens the order confirmation (type 1).
 */
public class ShoppingCarFragment extends GalritraBaseFragment {

    /**
     * The adapter holds this same list by reference, so it is cleared and refilled in place and
     * never replaced.
     */
    protected List<ShopingCarItem> items = new ArrayList<>();
    protected ShopingCarAdapter adapter;
    private TextView tv_total;

    @Override
    protected int mainLayout() {
        return R.layout.shopping_car_fragment;
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = getView(R.id.car_list);
        tv_total = getView(R.id.car_total);
        Button btn_settle = getView(R.id.car_settle);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports check and count changes back here, and each path ends in showTotal
        // so the label never lags behind the rows.
        adapter = new ShopingCarAdapter(items, getActivity()) {
            @Override
            protected void onCheckedChang(ShopingCarItem item) {
                // A hall row checks or unchecks all its products.
                if (item.getItemType() == TYPE_LEVEL_0) {
                    for (ShopingCarItem row : items) {
                        // A null product marks the unavailable-section header, which is skipped.
                        // Rows whose status is not 1 keep their state, so unavailable items are
                        // never checked through their hall. The hall header matches too and takes
                        // the same value.
                        if (row.product != null && row.product.hallID == item.product.hallID && row.product.status == 1) {
                            row.isCheck = item.isCheck;
                        }
                    }
                    // Refreshes the whole list, since the changed rows can sit anywhere under the
                    // hall.
                    notifyDataSetChanged();
                }
                showTotal();
            }

            @Override
            protected void onNumberChange(int num, Product p) {
                // Writes straight into the Product that the row shares, so showTotal sees the new
                // count without a reload.
                p.count = num;
                showTotal();
            }
        };
        list.setAdapter(adapter);
        btn_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();
            }
        });
    }

    @Override
    protected void initData() {
        // The fetch runs on the io scheduler and results come back on the main thread, where items
        // and the views may be touched.
        loadCart().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ShopingCarEntity>>() {
                    @Override
                    public void call(ResponseData<ShopingCarEntity> response) {
                        // Any non-zero code is an error: its message is shown and the current list
                        // is kept as it was.
                        if (response.state.code != 0) {
                            showToast(response.state.message);
                            return;
                        }
                        items.clear();
                        if (response.data.normalProductList != null) {
                            // Products are taken as grouped by hall: a header is added whenever
                            // hallID differs from the previous product's. For example, halls 5,5,7
                            // give header(5), p, p, header(7), p, while the order 5,7,5 would give
                            // three headers. Starting at -1 gives the first product its header.
                            int hallID = -1;
                            for (Product product : response.data.normalProductList) {
                                if (product.hallID != hallID) {
                                    hallID = product.hallID;
                                    items.add(new ShopingCarItem(product, ShopingCarAdapter.TYPE_LEVEL_0));
                                }
                                items.add(new ShopingCarItem(product, ShopingCarAdapter.TYPE_LEVEL_1));
                            }
                        }
                        if (response.data.invalidProductList != null && !response.data.invalidProductList.isEmpty()) {
                            // A single header with a null product opens the unavailable section,
                            // added only when that list is non-empty.
                            items.add(new ShopingCarItem(null, ShopingCarAdapter.TYPE_LEVEL_0));
                            for (Product product : response.data.invalidProductList) {
                                items.add(new ShopingCarItem(product, ShopingCarAdapter.TYPE_LEVEL_1));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Recomputes the total for the new rows, which shows 0.00 when nothing is
                        // checked.
                        showTotal();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, items and the view stay as they were.
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * The default source is the logged-in user's whole cart; FastBuyFragment overrides it.
     */
    protected Observable<ResponseData<ShopingCarEntity>> loadCart() {
        return RestAPI.getInstance().galriTraService().GetTrolleyList(getLoginInfo().userID);
    }

    /**
     * Collects checked, available product rows keyed by hallID. ArrayListMultimap keeps every
     * product and the row order within each hall.
     */
    private ArrayListMultimap<Integer, Product> checkedProducts() {
        ArrayListMultimap<Integer, Product> products = ArrayListMultimap.create();
        for (ShopingCarItem item : items) {
            if (item.getItemType() == ShopingCarAdapter.TYPE_LEVEL_1 && item.isCheck && item.product.status == 1) {
                products.put(item.product.hallID, item.product);
            }
        }
        return products;
    }

    private void showTotal() {
        double total = 0;
        for (Product product : checkedProducts().values()) {
            // The unit price is looked up for the current count and then multiplied by it; for
            // example, count 3 at a unit price of 2.50 adds 7.50.
            total += product.getPrice(product.count) * product.count;
        }
        // Always two decimals, so 7.5 shows as 7.50 and 0 as 0.00.
        tv_total.setText(new DecimalFormat("0.00").format(total));
    }

    private void settle() {
        // Declared final so the callback can hand this same grouping to the confirmation screen.
        final ArrayListMultimap<Integer, Product> products = checkedProducts();
        if (products.isEmpty()) {
            showToast(R.string.no_product_select);
            return;
        }
        // Joins the cart ids with commas and no trailing comma; for example, ids 11 and 12 give
        // "11,12".
        StringBuilder carID = new StringBuilder();
        for (Product product : products.values()) {
            carID.append(carID.length() == 0 ? "" : ",").append(product.carID);
        }
        // The server must accept the selection before the order screen opens; a rejection shows
        // its message and the user stays on the cart.
        RestAPI.getInstance().galriTraService().SettlementVerification(getLoginInfo().userID, carID.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> data) {
                        if (data.state.code == 0) {
                            // The multimap goes in as a Serializable extra, with type 1 for the
                            // cart path of the confirmation screen.
                            startActivity(new Intent(getActivity(), OrderConfirmActivity.class).putExtra("data", products).putExtra("type", 1));
                        } else {
                            showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(R.string.network_error);
                    }
                });
    }
}
