/*
 * Lists stores near the device and opens one store's details on tap. onCreate fixes the title and
 * calls getData. getData reads the current coordinates from BuyUtil, sends them with an MD5 token,
 * and on a "000000" response builds a StoreListAdapter from the stores and the same coordinates.
 * The item click listener is attached only after a successful load, so nothing is clickable before
 * then. A tap passes the store's id and name to StoreInfoActivity.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.StoreListAdapter;
import com.da.lon.wang.xlg.bean.StoreListResult;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.BuyUtil;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class StoreListActivity extends BaseActivity implements View.OnClickListener{

    PullToRefreshListView listView;
    TextView title;
    BuyUtil util;
    ImageButton left;
    DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        util=new BuyUtil(StoreListActivity.this);
        dialogUtil=new DialogUtil(StoreListActivity.this);
        title = (TextView) findViewById(R.id.title);
        title.setText("示例体验店");
        left = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
        left.setOnClickListener(this);
        listView= (PullToRefreshListView) findViewById(R.id.store_list);
        getData();
    }

    private  void getData(){
        // Index 0 is sent as latitude and index 1 as longitude. The array is final so the success
        // callback can hand the same values to the adapter, which receives the coordinates used
        // for the query.
        final double[] coordinate = util.getCoordinates();
        HttpLoader<StoreListResult> loader= new HttpLoader<StoreListResult>(StoreListActivity.this, "http://api.shop.example/Store-getStoreList", StoreListResult.class);
        AjaxParams params=new AjaxParams();
        params.put("token", XLGDataUtils.encrypt2MD5("Store" + "APP_KEY_PLACEHOLDER" + "getStoreList"));
        // "needCoordinates" is sent as "1" with every request; the store list is always fetched
        // with the device position.
        params.put("needCoordinates","1");
        params.put("latitude",coordinate[0]+"");
        params.put("longitude",coordinate[1]+"");
        loader.loadData(params);
        loader.setManagerListener(new HttpLoader.OnWebLoadListener<StoreListResult>() {
            @Override
            public void OnStart() {
                dialogUtil.showDialog();
            }

            @Override
            public void OnError(String s) {
                dialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(StoreListResult storeListResult) {
                dialogUtil.dismissDialog();
                // A null body or any other code dismisses the dialog and leaves the list empty.
                if(storeListResult == null) return;
                if("000000".equals(storeListResult.getCode())){
                    final ArrayList<StoreListResult.StoreInfo> resultList=storeListResult.getResult();
                    StoreListAdapter adapter=new StoreListAdapter(resultList,coordinate,StoreListActivity.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(StoreListActivity.this, StoreInfoActivity.class);
                            Bundle bundle=new Bundle();
                            // The click position is one ahead of the data index: position 1 reads
                            // resultList.get(0). Both the id and the name go in the Bundle, and
                            // StoreInfoActivity reads them as its request id and title.
                            bundle.putString("store_id",resultList.get(position-1).getStore_id());
                            bundle.putString("store_name",resultList.get(position-1).getStore_name());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click closes the screen.
        finish();
    }
}
