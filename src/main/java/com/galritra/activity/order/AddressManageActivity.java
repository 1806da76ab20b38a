/*
 * Shows the signed-in user's shipping addresses in a list and lets them add, edit, delete or mark
 * one as the default. The layout, list and adapter are set up in initView, and initVoid uses them
 * to attach listeners, load the list and subscribe to RxBus. Every network request and the bus
 * listener are collected in one CompositeSubscription, which onDestroy cancels. Deleting an
 * address or setting the default sends "update" on RxBus, and this activity's own bus listener
 * turns that into a fresh getData call, so the list is always reloaded from the server.
 */
package com.galritra.activity.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.AddressManageAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.DialogGenerator;
import com.galritra.util.RxBus;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddressManageActivity extends GalritraBaseSwipeActivity {

    /**
     * Taken from the shared RestAPI instance; the list, set-default and delete requests all go
     * through it.
     */
    GalriTraService galriTraService = RestAPI.getInstance().galriTraService();

    RecyclerView recyclerView;

    AddressManageAdapter adapter;

    MultiStateView multistateview;

    Button btn_add_address;

    /**
     * Holds every request subscription and the bus subscription so onDestroy can cancel them
     * together and no callback touches views after the screen is gone.
     */
    private CompositeSubscription mCompositeSub = new CompositeSubscription();

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerview);

        btn_add_address = (Button) $(R.id.btn_add_address);

        multistateview = (MultiStateView) $(R.id.multistateview);

        setNavigationTitle(getResources().getString(R.string.shippingaddress));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list starts empty and is filled only through setNewData in updataView.
        adapter = new AddressManageAdapter(R.layout.item_manage_address_view, new ArrayList<Address>(), "1");

        recyclerView.setAdapter(adapter);
    }

    /**
     * Switches to the EMPTY state and writes the no-address message into that state's view; a new
     * EmptyDataView wrapper is built on each call.
     */
    private void setEmptyData() {
        multistateview.setViewState(MultiStateView.ViewState.EMPTY);

        EmptyDataView emptyDataView = new EmptyDataView(multistateview.getView(MultiStateView.ViewState.EMPTY));

        emptyDataView.getEmptyText().setText(getResources().getString(R.string.no_delivery_address_desc));
    }

    private void setContentData() {
        multistateview.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    protected void initVoid() {

        // Adding opens the form with no extras; editing passes the chosen Address under the
        // "address" key.
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityGeneral(InsertAddressActivity.class,null);
            }
        });

        // The item at the clicked position is read once, and the branch is chosen by the id of the
        // clicked child view; clicks on other children do nothing.
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int id = view.getId();

                final Address address = (Address) adapter.getItem(position);

                if (id == R.id.iv_edit) {
                    Map<String,Object> exMap = new HashMap<>();
                    exMap.put("address",address);
                    startActivityGeneral(InsertAddressActivity.class,exMap);
                } else if (id == R.id.iv_delete_address) {
                    deleteAddress(address.addressId);
                } else if (id == R.id.ll_box) {
                    // Passing the position lets the adapter move its selection once the server
                    // accepts the change.
                    setDefaultAddress(address.addressId, position);
                }
            }
        });

        // First load; later reloads come through the bus listener below.
        getData();

        // Any "update" String on the bus reloads the list, whether this activity sent it or
        // another screen did; non-String events and other strings are ignored.
        mCompositeSub.add(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    if ("update".equals(o.toString())){
                        getData();
                    }
                }
            }
        }));
    }

    /**
     * On code 0 the adapter's selected index moves to position and every row is rebound so the old
     * default's mark clears. For example, with row 0 as default, tapping row 2 sets mSelectedItem
     * to 2 and redraws rows 0 to count-1. It then sends "update" to reload. A nonzero code or an
     * error only hides the dialog.
     */
    private void setDefaultAddress(String addressId, final int position) {
        String userId= GalriTraCommon.getUserId(AddressManageActivity.this);
        showProgressDialog(getString(R.string.footer_loading_text));
        // The request runs on the io scheduler and the callbacks run on the main thread because
        // they touch views.
        Subscription requestSub = galriTraService.setDefaultShippingAddress(userId,addressId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                hideProgressDialog();
                if (objectResponseData != null) {
                    if (objectResponseData.state.code == 0) {
                        adapter.mSelectedItem = position;
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        // 刷新列表
                        RxBus.getDefault().send("update");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgressDialog();
            }
        });
        mCompositeSub.add(requestSub);
    }

    /**
     * Loads the current user's addresses. A null response or null data leaves the list as it was,
     * and an error only hides the dialog.
     */
    private void getData() {

        String userId= GalriTraCommon.getUserId(AddressManageActivity.this);

        showProgressDialog(getString(R.string.footer_loading_text));

        Subscription requestSub = galriTraService.getShippingAddressList(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<Address>>>() {
            @Override
            public void call(ResponseData<List<Address>> responseData) {
                hideProgressDialog();

                if (responseData != null) {
                    List<Address> addresses = responseData.data;

                    if (addresses != null) {
                        updataView(addresses);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgressDialog();
            }
        });

        mCompositeSub.add(requestSub);
    }

    /**
     * A non-empty list replaces the adapter's data and shows the content state. An empty list only
     * shows the empty state, so the adapter keeps its old items.
     */
    private void updataView(List<Address> addresses) {

        if (addresses != null && addresses.size() > 0) {
            adapter.setNewData(addresses);

            setContentData();
        } else {
            setEmptyData();
        }

    }

    /**
     * Asks for confirmation first; only the right button sends the delete request, and the left
     * and center buttons just close the prompt.
     */
    private void deleteAddress(final String addressId) {

        DialogGenerator.showPromptDialog(this, "", getString(R.string.is_delete_address), getString(R.string.cancel), "", getString(R.string.delete_friend), new DialogGenerator.OnMenuClick() {
            @Override
            public void onLeftMenuClick() {

            }

            @Override
            public void onRightMenuClick() {
                showProgressDialog(getString(R.string.footer_loading_text));

                // Although observeOn is written before subscribeOn, the request still runs on io
                // and the result is still delivered on the main thread.
                Subscription requestSub = galriTraService.deleteShippingAddress(addressId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        hideProgressDialog();

                        if (objectResponseData != null) {
                            if (objectResponseData.state.code == 0) {
                                // The application instance is used as the toast context.
                                Toast.makeText(StringsApp.getInstance(), getString(R.string.product_message_product_delete_success), Toast.LENGTH_SHORT).show();

                                // 刷新列表
                                RxBus.getDefault().send("update");
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });

                mCompositeSub.add(requestSub);
            }

            @Override
            public void onCenterMenuClick() {

            }
        });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onDestroy() {
        // After this, the composite cancels any subscription added later, so late callbacks cannot
        // start new work.
        if (mCompositeSub != null) mCompositeSub.unsubscribe();
        super.onDestroy();
    }
}
