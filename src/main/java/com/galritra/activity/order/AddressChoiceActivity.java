/*
 * Shows the logged-in user's shipping addresses and returns the tapped one to the caller as an
 * "address" extra with RESULT_OK. getData loads the list behind a progress dialog, and updataView
 * switches between the content and empty states. The bottom button's text works as the mode flag:
 * it opens InsertAddressActivity only while it reads the add-address text, which happens only when
 * the list is empty. A "update" string posted on RxBus reloads the list, so addresses saved on
 * other screens show up here. The navigation right button opens AddressManageActivity.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.AddressManageAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.RxBus;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddressChoiceActivity extends GalritraBaseSwipeActivity {
    RecyclerView recyclerView;
    Button btn_bottomMenu;

    protected AddressManageAdapter adapter;
    private Subscription mSubscription;
    GalriTraService galriTraService = RestAPI.getInstance().galriTraService();
    MultiStateView multistateview;


    @Override
    protected void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerview);
        btn_bottomMenu = (Button) $(R.id.btn_add_address);
        multistateview = (MultiStateView) $(R.id.multistateview);

        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_address_manage);
        setNavigationTitle(getResources().getString(R.string.select_delivery_address));


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; updataView fills it with setNewData.
        adapter = new AddressManageAdapter(R.layout.item_manage_address_view, new ArrayList<Address>(), "2");
        recyclerView.setAdapter(adapter);
    }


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
        btn_bottomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the label is the submit text, which updataView sets
                // whenever addresses exist, also hiding the button.
                String title = btn_bottomMenu.getText().toString();
                if (!getString(R.string.submit).equals(title)) {
                    startActivityGeneral(InsertAddressActivity.class, null);
                }
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onViewItemClick(position);
            }
        });

        // First load of the list when the screen is set up.
        getData();

        // Kept in the base compositeSubscription, which onDestroy cancels.
        compositeSubscription.add(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only a String equal to "update" triggers a reload; every other bus event is
                // ignored.
                if (o instanceof String) {
                    String t = (String) o;
                    if ("update".equals(t.toString())) {
                        getData();
                    }
                }
            }
        }));
    }

    @Override
    protected void onNavRightBtnClick() {
        startActivityGeneral(AddressManageActivity.class, null);
    }

    private void getData() {

        String loginId = GalriTraCommon.getUserId(this);
        // The progress dialog is hidden in both the success and the error callback.
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = galriTraService.getShippingAddressList(loginId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Address>>>() {
                    @Override
                    public void call(ResponseData<List<Address>> responseData) {
                        hideProgressDialog();
                        // A null response leaves the screen as it was. Errors are only logged.
                        if (responseData != null) {
                            updataView(responseData.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        Log.e("error", throwable.toString());
                    }
                });
    }
    /**
     * A non-empty list fills the adapter, shows the content and hides the bottom button. An empty
     * or null list shows the empty message and shows the button labelled for adding an address.
     */
    private void updataView(List<Address> list) {
        if (list != null && list.size() > 0) {
            adapter.setNewData(list);
            setContentData();
            btn_bottomMenu.setText(getString(R.string.submit));
            btn_bottomMenu.setVisibility(View.GONE);
        } else {
            setEmptyData();
            btn_bottomMenu.setText(getString(R.string.add_delivery_address));
            btn_bottomMenu.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onDestroy() {
        // Of the loads, only the most recent is cancelled here. Each getData call replaces the
        // stored subscription.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * position indexes the adapter's current data, and that Address object is returned as the
     * result.
     */
    protected void onViewItemClick(int position) {
        Address address = adapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
