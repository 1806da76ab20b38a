/*
 * Shows a paged list of saved items that is loaded by POST requests. Pulling down reloads page 1,
 * and pulling up requests the next page. The `page` field is shared between the refresh handlers
 * and the success callback. Tapping a row opens its URL in a web view, and the HTTP tool is
 * released in onDestroy.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.CollectionCenterAdapter;
import com.da.lon.wang.xlg.bean.CollectionCenterBean;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.galritra.selection.data.network.HttpClientTool;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements HttpClientTool.OnNetWorkDataCallbackListener{

    private PullToRefreshListView listView;
    private List<CollectionCenterBean.ResultBean> list;
    private CollectionCenterAdapter collectionCenterAdapter;
    private HttpClientTool tool;
    /**
     * Next page to request; it starts at 1 and grows only after a successful response.
     */
    private int page = 1;
    private View back;
    private TextView title, bottomTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas);
        list = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down refresh and pull-up loading.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page already points past the last loaded page, because onSuccessListener
                // advanced it.
                getData(page);
            }
        });
        back = findViewById(R.id.back_btn);
        bottomTx = (TextView) findViewById(R.id.bottomTx);
        bottomTx.setText(getString(R.string.collection_more_msg));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_collection_center));
        back.setOnClickListener(view -> this.finish());
        collectionCenterAdapter = new CollectionCenterAdapter(this, list);
        listView.setAdapter(collectionCenterAdapter);
        tool = new HttpClientTool(this, this);
        getData(page);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up through the list view's adapter instead of by indexing list
                // with position.
                CollectionCenterBean.ResultBean bean = (CollectionCenterBean.ResultBean) parent.getItemAtPosition(position);
                // The empty-string concatenation turns the URL value into a String for the extra.
                startActivity(new Intent(CollectionActivity.this, com.galritra.selection.ui.common.WebViewActivity.class).putExtra("url", ""+bean.getUrl()));
            }
        });

    }

    /**
     * 请求指定页的收藏列表
     */
    private void getData(int page) {
        // The request body starts from BaseActivity's getJson and adds the page number as "p".
        JSONObject body = getJson();
        body.put("p", page);
        tool.okPost("http://api.shop.example/Collection-collection", body);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the HTTP tool along with the activity.
        tool.onDestroy();
    }

    @Override
    public void onSuccessListener(JSONObject jsonObject, int type, int code) {
        // Page 1 means a fresh load, so earlier rows are dropped before the new ones are added.
        if (page==1){
            list.clear();
        }
        // For example, the first load requests page 1, clears the list and sets page to 2; a
        // pull-up then requests 2 and leaves page at 3, and a pull-down resets it to 1.
        page ++;
        listView.onRefreshComplete();
        CollectionCenterBean centerBean = JSON.toJavaObject(jsonObject, CollectionCenterBean.class);
        list.addAll(centerBean.getResult());
        collectionCenterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorListener(String msg, int type, int code, int status) {
        // page is left unchanged on error, so the next pull-up asks for the same page again; this
        // only stops the refresh indicator.
        listView.onRefreshComplete();
    }
}
