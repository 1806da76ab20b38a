/*
 * Shows the cart and keeps a running total: loadCart fetches the cart, rebuilds the adapter and
 * sets the total back to 0, and the adapter then reports each change of the checked sum through
 * soleChage. The load runs on every onResume and whenever a login succeeds (RefreshData), so the
 * list and total are always replaced as a whole and never patched. Deleting a product calls the
 * server and then reloads, and checkout passes the ids of the checked products to BuyUtil. The
 * select-all box and the adapter update each other both ways.
 */
package com.da.lon.wang.xlg.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.CartAdapter;
import com.da.lon.wang.xlg.bean.CartBean;
import com.da.lon.wang.xlg.util.BuyUtil;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shopping cart: the cart's products grouped by store, the total of the checked ones, select all,
 * delete, and checkout of the checked products.
 */
public class CartFragment extends BaseFragment implements CartLienser {
    private View view;
    private ListView listView;
    private CheckBox selectAll;
    private TextView totalView, emptyView;
    private CartAdapter adapter;
    private CartBean cartBean;
    /**
     * This is the sum of the deltas reported through soleChage since the last load; it is only
     * ever reset by loadCart.
     */
    private double total;

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.c_cart_fragment, container, false);
        return view;
    }

    protected void initView() {
        listView = (ListView) view.findViewById(R.id.cart_list);
        selectAll = (CheckBox) view.findViewById(R.id.cart_select_all);
        totalView = (TextView) view.findViewById(R.id.cart_total);
        emptyView = (TextView) view.findViewById(R.id.cart_empty);
        // With the empty view set, the list shows the empty text on its own whenever the adapter
        // has no rows.
        listView.setEmptyView(emptyView);
        // Only a user click fires this listener; setChecked from code does not, which keeps
        // selectAll(boolean) below from bouncing back into the adapter.
        selectAll.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.selectAll(selectAll.isChecked());
            }
        });
        ((Button) view.findViewById(R.id.cart_checkout)).setOnClickListener(v -> checkout());
        // This shows 0.00 at once, before the first load has finished.
        showTotal();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCart();
    }

    protected void RefreshData() {
        loadCart();
    }

    private void loadCart() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getCarInfo(new HashMap<>()))
                .subscribe(new BaseObserver<JSONObject>(getActivity()) {
                    @Override
                    public void onHandleSuccess(JSONObject jsonObject) {
                        // A null reply becomes an empty CartBean, so the code below always has an
                        // object to work with.
                        cartBean = jsonObject == null ? new CartBean() : jsonObject.toJavaObject(CartBean.class);
                        if (cartBean.getCart_result() == null) {
                            // A missing list becomes an empty one, so the adapter always gets a
                            // list and the page shows its empty text.
                            cartBean.setCart_result(new ArrayList<>());
                        }
                        // The total and the select-all box are reset before the new adapter is
                        // built, since no product of the new list is checked yet.
                        total = 0;
                        showTotal();
                        selectAll.setChecked(false);
                        // A new adapter is built on each load, so any checked state from before
                        // the reload is dropped.
                        adapter = new CartAdapter(getActivity(), cartBean.getCart_result(), CartFragment.this);
                        listView.setAdapter(adapter);
                    }
                });
    }

    private void checkout() {
        // When no cart has loaded there is no adapter, so the ids are empty and the method returns
        // before it uses cartBean.
        String ids = adapter == null ? "" : adapter.getIds();
        // A trailing comma is cut off, for example "3,7," becomes "3,7".
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // Nothing checked, so the user is told to choose a product and no order call is made.
        if (ids.isEmpty()) {
            Toast.makeText(getActivity(), R.string.cart_choose_product, Toast.LENGTH_SHORT).show();
            return;
        }
        new BuyUtil(getActivity()).getTakeGoodsType(ids, cartBean.getNeedCoordinates());
    }

    private void showTotal() {
        // The total is clamped at 0 and shown with two decimals, for example 12.5 shows as 12.50
        // and -0.01 shows as 0.00.
        totalView.setText(getString(R.string.cart_total_format, String.format("%.2f", Math.max(0, total))));
    }

    @Override
    public void can() {
    }

    @Override
    public void soleChage(double num) {
        total += num;
        showTotal();
    }

    @Override
    public void delete(String id) {
        // The server delete comes first; only its success reloads the cart, which also resets the
        // total and the select-all box.
        HttpRxObservable.getObservable(ApiUtils.getApiService().cartDeleteGoods(id))
                .subscribe(new BaseObserver<JSONObject>(getActivity()) {
                    @Override
                    public void onHandleSuccess(JSONObject jsonObject) {
                        loadCart();
                    }
                });
    }

    @Override
    public void selectAll(boolean checked) {
        selectAll.setChecked(checked);
    }
}
