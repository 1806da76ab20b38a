/*
 * The list is filled in onResume, so it loads each time the screen returns to the front and edits
 * made in the address manager show when the user comes back. The adapter holds the same list
 * object throughout, which is why the list is cleared and refilled rather than replaced.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.AddressListAdapter;
import com.da.lon.wang.xlg.bean.AddressList;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout's address choice: the user's addresses with the current one ("addid") marked. A tap
 * returns the chosen address id and identity number with result code 0; the manage button opens the
 * address manager.
 */
public class AddressActivity extends BaseActivity {
    private final List<AddressList> list = new ArrayList<>();
    private AddressListAdapter adapter;
    private String pro_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_address_choose);
        String addid = getIntent().getStringExtra("addid");
        pro_type = getIntent().getStringExtra("pro_type");
        ListView listView = (ListView) findViewById(R.id.address_list);
        // A missing addid becomes an empty string, so the adapter always gets a non-null id.
        adapter = new AddressListAdapter(list, this, addid == null ? "" : addid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AddressList address = list.get(position);
            Intent data = new Intent();
            data.putExtra("addid", address.getAdd_id());
            data.putExtra("bodynumber", address.getBody_card_number());
            // Code 0 is the value of RESULT_CANCELED, so the caller tells a choice apart from
            // leaving with Back by the data intent, which Back leaves null.
            setResult(0, data);
            finish();
        });
        findViewById(R.id.address_manage).setOnClickListener(v -> {
            Intent intent = new Intent(this, FixAddressActivity.class);
            intent.putExtra("pro_type", pro_type);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpRxObservable.getObservable(ApiUtils.getApiService().getAddressList(1))
                .subscribe(new BaseObserver<List<AddressList>>(this) {
                    @Override
                    public void onHandleSuccess(List<AddressList> result) {
                        // A null result empties the list rather than keeping the old rows.
                        list.clear();
                        if (result != null) {
                            list.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
