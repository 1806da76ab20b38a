/*
 * Second filter step, which shows either category groups (style "1") or the items of one filter
 * group (style "2"), as sent by Classify1Activity. In style "1" a tap sends that category's
 * sub-items to Classify3Activity. In style "2" a tap appends the item's name to the
 * comma-separated "sattr_hr" preference, returns the item and the caller's row position, and
 * finishes. The static ActivityA lets Classify3Activity close this screen too.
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
import com.da.lon.wang.xlg.adapter.Classify2Adapter;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Classify2Activity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftImageButton;
    private Context context;
    private ListView listView;
    private List<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> list = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems>();
    private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categoryList = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>();
    private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems> categoryItems = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems>();
    /**
     * Passed to setResult; it equals Activity.RESULT_CANCELED, and Classify1Activity checks only
     * the request code and whether the data is null.
     */
    private int resultCode = 0;
    private Classify2Adapter adapter;
    private String style;
    /**
     * Set in each onCreate to the newest instance; Classify3Activity calls finish on it so that
     * both screens close together.
     */
    public static Classify2Activity ActivityA;
    private int mposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_classify2);
        context = this;
        ActivityA = this;
        Intent intent = getIntent();
        // Only one of categoryList or list is sent, depending on style; the other stays null, and the
        // adapter is given both.
        categoryList = (List<ResultSearchBean.ResultSearchListBean.SearchResultCategory>) intent
                .getSerializableExtra("categorylist");
        list = (List<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems>) intent.getSerializableExtra("otherlist");
        style = intent.getStringExtra("style");
        // Row index in Classify1Activity; 0 when opened from the category row, which sends no
        // position.
        mposition = getIntent().getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        // Catches only exceptions thrown while the screen is set up; the click handler runs later,
        // outside this try.
        try {
            leftImageButton = (ImageButton) findViewById(R.id.ouka_classify2_left);
            leftImageButton.setOnClickListener(this);
            listView = (ListView) findViewById(R.id.ouka_classify2_lv);
            adapter = new Classify2Adapter(list, categoryList, context, style);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Any style other than "1", including "2", takes the filter-value branch.
                    if (style.equals("1")) {
                        // categoryItems is reused across taps, so it is cleared before the tapped
                        // category's items are copied in.
                        categoryItems.clear();
                        categoryItems.addAll(categoryList.get(position).getItems());
                        Intent intent = new Intent(Classify2Activity.this,
                                Classify3Activity.class);
                        intent.putExtra("cateitemslist", (Serializable) categoryItems);
                        startActivity(intent);
                    } else {
                        //从本地获取之前获取过的数据,拼接
                        String sattr = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
                        // For example, with "sattr_hr" holding "Red", tapping an item named "XL"
                        // stores "Red,XL"; with it empty, only "XL" is stored.
                        if (sattr.equals("")) {
                            sattr = null != list && null != list.get(position)
                                    ? list.get(position).getName() : null;
                        } else {
                            sattr = null != list && null != list.get(position)
                                    ? sattr + "," + list.get(position).getName() : null;
                        }
                        PreferenceUtils.getInstance().SetSettingString("sattr_hr", sattr);
                        Intent intent = new Intent();
                        if (null != list && null != list.get(position)) {
                            intent.putExtra("otherName", list.get(position));
                        }
                        // Returns the row index Classify1Activity sent, not the index tapped here,
                        // so the caller updates the row that opened this screen.
                        intent.putExtra("position", mposition);
                        setResult(resultCode, intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ouka_classify2_left:
                finish();
                break;
            default:
                break;
        }
    }
}
