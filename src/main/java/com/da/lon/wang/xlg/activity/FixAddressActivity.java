/*
 * Shows the user's saved addresses in a pull-to-refresh list that pages through the server's
 * address list, and opens EditAddressActivity either to add a new address or to edit a tapped one.
 * findView builds the adapter over the list that setRootView creates, and getList fills that same
 * list one page at a time. getList advances page only after a non-null result. The add button and
 * item taps both start the edit screen with request code 272 (256 + 16), and an OK result from it
 * triggers a reload from page 1.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.FixAddressAdapter;
import com.da.lon.wang.xlg.bean.AddressList;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class FixAddressActivity extends BaseToolbarActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Button addButton;
    private PullToRefreshListView listView;
    private EmptyView emptyView;
    /**
     * The next page to request. It starts at 1, pull-down resets it to 1, and getList raises it by
     * one only after a non-null result.
     */
    private int page = 1;
    private List<AddressList> list;
    private FixAddressAdapter adapter;
    private String pro_type;
    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The add click disables addButton so it cannot start a second edit screen; re-enabling it
        // here when the activity returns to the front makes it usable again.
        addButton.setEnabled(true);
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.ouka_address_fix);
        // pro_type is not used here; it is passed unchanged to EditAddressActivity in both the add
        // and the edit intents.
        pro_type = getIntent().getStringExtra("pro_type");
        list = new ArrayList<>();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.manage_address));
        emptyView = new EmptyView(this);
        emptyView.setEmptyType(EmptyView.TYPE_EMPTY);
        addButton = (Button) findViewById(R.id.ouka_address_add);
        addButton.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.ouka_address_listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(emptyView);
        listView.setOnRefreshListener(this);
        adapter = new FixAddressAdapter(list, this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is taken by the refresh header
                AddressList addressList = list.get(position - 1);
                Intent intent = new Intent(FixAddressActivity.this, EditAddressActivity.class);
                intent.putExtra("adname", addressList.getReal_name());
                intent.putExtra("adphone", addressList.getTelphone());
                // A null county name gives a two-part location such as "P,C"; otherwise the
                // location has three parts, "P,C,D", in province, city, county order.
                if (addressList != null && addressList.getCounty_name() == null) {
                    intent.putExtra("adlocation", addressList.getPro_name() + "," + addressList.getCity_name());
                } else {
                    intent.putExtra("adlocation", addressList.getPro_name() + "," + addressList.getCity_name() + "," + addressList.getCounty_name());
                }
                intent.putExtra("adaddress", addressList.getAddress());
                intent.putExtra("addid", addressList.getAdd_id());
                intent.putExtra("bodycard", addressList.getBody_card_number());
                // The numeric ids are concatenated with "" so they are sent as String extras.
                intent.putExtra("proviceid", addressList.getProvinceid() + "");
                intent.putExtra("cityid", addressList.getCity() + "");
                intent.putExtra("areaid", addressList.getCounty() + "");
                intent.putExtra("pro_type", pro_type);
                // key is 1 here and 0 for the add button, and the same EditAddressActivity
                // receives both.
                intent.putExtra("key", 1);
                // 256 + 16 = 272, the same code the add button uses; onActivityResult ignores
                // requestCode and only checks resultCode.
                startActivityForResult(intent, 256 + 16);
            }
        });
    }

    @Override
    public void getDataFromServer() {
        // Loads whatever page currently holds, which is 1 on the first load.
        getList(page);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getList(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is not changed here, because the last successful load already raised it. For
        // example, after page 1 loads, page is 2 and pull-up requests page 2.
        getList(page);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ouka_address_add:
                addButton.setEnabled(false);
                Intent intent = new Intent(this, EditAddressActivity.class);
                intent.putExtra("key", 0);
                intent.putExtra("pro_type", pro_type);
                startActivityForResult(intent, 256 + 16);
                break;
        }
    }

    private void getList(int page) {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getAddressList(page))
                .subscribe(new BaseObserver<List<AddressList>>(this) {
                    @Override
                    public void onHandleSuccess(List<AddressList> result) {
                        listView.onRefreshComplete();
                        if (result != null) {
                            // This reads the field page, not the parameter, so a load for page 1
                            // replaces the rows instead of appending. Trace: pull-down sets page
                            // to 1, the result clears the list and adds its rows, and page becomes
                            // 2; a pull-up then appends page 2 and page becomes 3.
                            if (FixAddressActivity.this.page == 1) {
                                FixAddressActivity.this.list.clear();
                            }
                            FixAddressActivity.this.list.addAll(result);
                            adapter.notifyDataSetChanged();
                            FixAddressActivity.this.page++;
                        } else if (FixAddressActivity.this.page == 1) {
                            // A null result empties the list only on a reload from page 1; a
                            // pull-up keeps the loaded rows. page is left unchanged.
                            FixAddressActivity.this.list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onHandleError(ApiException e) {
                        super.onHandleError(e);
                        // The refresh indicator is stopped on error as well as on success, so the
                        // list does not stay in its refreshing state.
                        listView.onRefreshComplete();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // onPullDownToRefresh never uses its argument, so passing null is enough to reset page
            // to 1 and reload.
            onPullDownToRefresh(null);
        }
    }
}
