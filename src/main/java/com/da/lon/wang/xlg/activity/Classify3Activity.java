/*
 * Last step of the category path: lists one category's sub-items received as "cateitemslist". A
 * tap appends the item's name to the comma-separated "sattr_hr" preference, saves it as
 * "classy_name", and closes both this screen and Classify2Activity. Classify1Activity then shows
 * that name in its onStart.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.Classify3Adapter;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class Classify3Activity extends BaseActivity implements View.OnClickListener{
    private ImageButton leftImageButton;
    private Context context;
    private Classify3Adapter adapter;
    private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems> list = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems>();
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_classify3);
        context = this;
        Intent intent = getIntent();
        list = (List<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems>) intent.getSerializableExtra("cateitemslist");
        initView();
    }

    private void initView() {
        leftImageButton = (ImageButton) findViewById(R.id.ouka_classify3_left);
        leftImageButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.ouka_classify3_lv);
        adapter = new Classify3Adapter(list, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //保留数据
                String sattr = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
                // Same append rule as Classify2Activity: an empty value becomes the tapped name,
                // and "A" becomes "A,B".
                if (sattr.equals("")) {
                    sattr = null == list ? null
                            : (null == list.get(position) ? null : list
                            .get(position).getName());
                } else {
                    sattr = null == list ? null
                            : (null == list.get(position) ? null : sattr + "," + list
                            .get(position).getName());
                }
                PreferenceUtils.getInstance().SetSettingString("sattr_hr", sattr);
                if (null != list && null != list.get(position)) {
                    // Classify1Activity reads this key in onStart and shows it as the chosen
                    // category.
                    PreferenceUtils.getInstance().SetSettingString("classy_name", list.get(position).getName());
                }
                finish();
                // Classify2Activity started this screen, so its onCreate has already set
                // ActivityA; finishing both returns straight to Classify1Activity.
                Classify2Activity.ActivityA.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ouka_classify3_left:
                finish();
                break;

            default:
                break;
        }

    }

}
