/*
 * Shows the advertised entries of one store in a pull-to-refresh list. The caller passes
 * "store_id" and an optional "store_name" in the Intent. onCreate sets the title, then getData
 * posts the id with an MD5 token and builds a StoreInfoAdapter from the server's result list. A
 * loading dialog is shown when the request starts and dismissed on both error and success. The
 * only clickable view, the back button, finishes the screen.
 */
package com.da.lon.wang.xlg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.StoreInfoAdapter;
import com.da.lon.wang.xlg.bean.StoreInfoResult;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class StoreInfoActivity extends Activity implements View.OnClickListener{

    PullToRefreshListView listView;
    TextView title;
    ImageButton left;
    Intent intent;
    DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        title = (TextView) findViewById(R.id.title);
        listView= (PullToRefreshListView) findViewById(R.id.store_list);
        dialogUtil = new DialogUtil(StoreInfoActivity.this);
        intent = getIntent();
        // Without "store_name", the title keeps its layout default.
        if(intent.getStringExtra("store_name")!=null) {
            title.setText(intent.getStringExtra("store_name"));
        }
        left = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
        left.setOnClickListener(this);
        getData(intent.getStringExtra("store_id"));
    }

    /**
     * The id may be null if the caller left out "store_id"; it is sent as given. The whole result
     * list replaces the adapter on every success.
     */
    private  void getData(String id){
        HttpLoader<StoreInfoResult> loader= new HttpLoader<StoreInfoResult>(StoreInfoActivity.this, "http://api.shop.example//Store-getStoreAd", StoreInfoResult.class);
        AjaxParams params=new AjaxParams();
        // The token is the MD5 of the controller name, the app key string and the action name
        // joined together.
        params.put("token", XLGDataUtils.encrypt2MD5("Store" + "APP_KEY_PLACEHOLDER" + "getStoreAd"));
        params.put("store_id",id);
        loader.loadData(params);
        loader.setManagerListener(new HttpLoader.OnWebLoadListener<StoreInfoResult>() {
            @Override
            public void OnStart() {
                dialogUtil.showDialog();
            }

            @Override
            public void OnError(String s) {
                dialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(StoreInfoResult storeInfoResult) {
                dialogUtil.dismissDialog();
                ArrayList<StoreInfoResult.StoreInfos> resultList=storeInfoResult.getResult();
                StoreInfoAdapter adapter=new StoreInfoAdapter(resultList,StoreInfoActivity.this);
                listView.setAdapter(adapter);

            }
        });

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
