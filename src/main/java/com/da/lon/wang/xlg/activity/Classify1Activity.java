/*
 * Shows the filter groups returned by the search endpoint for the "searchContent", "cid" and
 * "sattr" extras, and lets the user pick one value per group. onCreate reads the extras, then
 * initView binds the buttons and initData wires the list and starts the request. A successful
 * response rebuilds `list` from the result's "other" groups and keeps the category groups for the
 * category row. Tapping a group opens Classify2Activity with request code 0 and the group's items,
 * and onActivityResult stores the chosen item back into that row. The "sattr_hr" and "classy_name"
 * preferences are shared with Classify2Activity and Classify3Activity.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.Classify1Adapter;
import com.da.lon.wang.xlg.bean.MSearchType;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class Classify1Activity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftImageButton;
    private TextView rightTextView, nameTextView, itemTextView;
    private Context context;
    /**
     * One entry per "other" group from the last successful response; each entry's item stays null
     * until a value is picked in Classify2Activity.
     */
    private List<MSearchType> list = new ArrayList<MSearchType>();
    private ListView listView;
    private Classify1Adapter adapter;
    private String searchContent = null, cid = null, sattr = null;
    private HttpLoader<ResultSearchBean> loader;
    /**
     * Category groups from the response, sent as a whole to Classify2Activity when the category
     * row is tapped.
     */
    private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categoryList = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>();
    private List<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> otherItems = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems>();
    private int requestCode;
    private RelativeLayout classifyLayout;
    private String otherName;
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_classify1);
        context = this;
        //获取前面传递过来的值
        Intent intent = getIntent();
        searchContent = intent.getStringExtra("searchContent");
        cid = intent.getStringExtra("cid");
        sattr = intent.getStringExtra("sattr");
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever this screen comes back into view, so a name that
        // Classify3Activity saved under "classy_name" appears as soon as both later screens
        // finish; an empty value means nothing was picked and "全部" is shown.
        String name = PreferenceUtils.getInstance().getSettingStr("classy_name", "");
        if (name.equals("")){
            itemTextView.setText("全部");
        } else {
            itemTextView.setText(name);
        }
    }

    private void initData() {
        listView = (ListView) findViewById(R.id.ouka_classify1_lv);
        adapter = new Classify1Adapter(list, context, otherName, clickPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 0 is the only request code that onActivityResult handles.
                requestCode = 0;
                clickPosition = position;
                // otherItems is reused on every click, so it is cleared first; otherwise items from a
                // previously tapped group would be sent along.
                otherItems.clear();
                // Guards against a position past the end of list; in that case an empty item list
                // is sent.
                if (null != list && list.size() > position) {
                    if (null != list.get(position).getOther()) {
                        otherItems.addAll(list.get(position).getOther().getItems());
                    }
                }
                Intent intent = new Intent(Classify1Activity.this,
                        Classify2Activity.class);
                // otherItems is an ArrayList, which is Serializable, so it can be sent as an
                // extra.
                intent.putExtra("otherlist", (Serializable) otherItems);
                // Style "2" makes Classify2Activity return the picked item through setResult
                // instead of opening Classify3Activity.
                intent.putExtra("style", "2");
                // Sent so that Classify2Activity can send it back and the right row gets updated.
                intent.putExtra("position", position);
                startActivityForResult(intent, requestCode);
            }
        });
        loader = new HttpLoader<ResultSearchBean>(this, "http://api.shop.example/Search-index", ResultSearchBean.class, 60000);
        AjaxParams params = new AjaxParams();
        // The token is the MD5 of a fixed string, computed again for each request.
        params.put("token", XLGDataUtils.encrypt2MD5("SEARCH_INDEX_TOKEN_SECRET"));
        params.put("name", searchContent);
        params.put("cid", cid);
        params.put("sattr", sattr);
        loader.setManagerListener(new HttpLoader.OnWebLoadListener<ResultSearchBean>() {

            @Override
            public void OnStart() {
                // The dialog opened here is closed on both the error and the success path.
                showDialog();
            }

            @Override
            public void OnError(String msg) {
                dismissDialog();
            }

            @Override
            public void onSuccess(ResultSearchBean bean) {
                dismissDialog();
                // "000000" marks success; any other code shows the server message and leaves the
                // current list untouched.
                if (null == bean || !"000000".equals(bean.getCode())) {
                    if (null != bean) {
                        Toast.makeText(Classify1Activity.this,
                                bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // list is rebuilt rather than appended to, and each new entry starts with a null
                // item, so picks from the previous response are dropped.
                if (null != bean.getResult().getOther()) {
                    list.clear();
                    for (int i = 0; null != bean.getResult().getOther()
                            && i < bean.getResult().getOther().size(); i++) {
                        MSearchType type = new MSearchType();
                        type.setItem(null);
                        type.setOther(bean.getResult().getOther().get(i));
                        list.add(type);
                    }
                } else {
                    // With no "other" groups the list is emptied, so the screen shows no groups.
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                categoryList.clear();
                // categoryList is sent to Classify2Activity when the category row is tapped.
                categoryList.addAll(bean.getResult().getCategory());
                adapter.notifyDataSetChanged();
                //清空sattr_hr
                PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");

            }
        });
        loader.loadData(params);

    }

    private void initView() {
        leftImageButton = (ImageButton) findViewById(R.id.ouka_classify1_left);
        rightTextView = (TextView) findViewById(R.id.ouka_classify1_right);
        nameTextView = (TextView) findViewById(R.id.ouka_classify1_name);
        itemTextView = (TextView) findViewById(R.id.ouka_classify1_item);
        classifyLayout = (RelativeLayout) findViewById(R.id.ouka_classify1_rlayout);
        leftImageButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ouka_classify1_left:
                finish();
                break;
            case R.id.ouka_classify1_right:
                // The right button opens the results screen with the same three values this screen
                // received and closes this one.
                Intent intent = new Intent(Classify1Activity.this,
                        ResultSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", cid);
                bundle.putString("sattr", sattr);
                bundle.putString("searchContent", searchContent);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.ouka_classify1_rlayout:
                Intent intent1 = new Intent(Classify1Activity.this,
                        Classify2Activity.class);
                // Started without a result because the category path ends in Classify3Activity,
                // which closes Classify2Activity and itself and returns here.
                intent1.putExtra("categorylist", (Serializable) categoryList);
                intent1.putExtra("style", "1");
                startActivity(intent1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is null when Classify2Activity is left through its back button, so no row changes.
        if (null == data) {
            return;
        }
        if (requestCode == 0) {
            // Defaults to 0 when missing; position is not bounds-checked against list.
            int position = data.getIntExtra("position", 0);
            ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems otherName = (ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems) data
                    .getSerializableExtra("otherName");
            if (null != list) {
                // The picked item replaces the row's previous pick. For example, tapping row 2 and
                // picking an item sends back position 2, so list.get(2) gets that item.
                list.get(position).setItem(otherName);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
