/*
 * Lets the user pick a country calling code from a list that the caller hands in, and returns the
 * chosen entry. setRootView copies the "bean" parcelable list extra into phoneBeanList, and
 * findView shows that list in a RecyclerView through PhoneAdapter. A tap sends the tapped item
 * back under the same "bean" key with RESULT_OK and finishes the activity. No network request is
 * made here.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.PhoneAdapter;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.view.NewSimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class GetPhoneActivity extends BaseToolbarActivity {
    private RecyclerView recyclerView;
    private PhoneAdapter phoneAdapter;
    private List<PhoneBean.CountryCodeBean> phoneBeanList;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_getphone);
        phoneBeanList = new ArrayList<>();
        Intent intent = getIntent();
        List<PhoneBean.CountryCodeBean> list = intent.getParcelableArrayListExtra("bean");
        // The caller must supply the "bean" extra, because addAll needs a non-null list.
        phoneBeanList.addAll(list);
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
        setCenterTitle(getString(R.string.countryCode));
        recyclerView = (RecyclerView)findViewById(R.id.recyclerPhone);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        phoneAdapter = new PhoneAdapter(phoneBeanList);
        phoneAdapter.setLoadMoreView(new NewSimpleLoadMoreView());
        recyclerView.setAdapter(phoneAdapter);
        phoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is fetched by position from the adapter's data, which comes from the
                // phoneBeanList given to PhoneAdapter. The cast relies on every entry being a
                // CountryCodeBean.
                PhoneBean.CountryCodeBean countryCodeBean = (PhoneBean.CountryCodeBean)adapter.getData().get(position);
                Intent intent = new Intent();
                // The reply uses the same "bean" key as the incoming list, but here it holds a
                // single parcelable entry rather than a list.
                intent.putExtra("bean",countryCodeBean);
                GetPhoneActivity.this.setResult(RESULT_OK,intent);
                GetPhoneActivity.this.finish();
            }
        });
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    public void getDataFromServer() {

    }
}
