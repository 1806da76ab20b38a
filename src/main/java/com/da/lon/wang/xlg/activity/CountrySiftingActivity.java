/*
 * Lists the brands for the category "cid" taken from the intent. The brands are grouped in an
 * expandable list on the left, with one index row per group on the right, and both adapters share
 * the same `datas` list. Tapping a right row moves the left list to that group. Tapping a brand
 * stores its name in the "sattr_hr" preference and opens ResultSearchActivity with the cid. Groups
 * are expanded after loading and group taps are consumed, so they stay open.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.CountrySiftLeftAdapter;
import com.da.lon.wang.xlg.adapter.CountrySiftRightAdapter;
import com.da.lon.wang.xlg.bean.CountrySiftResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class CountrySiftingActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    ExpandableListView left;
    ListView right;
    /**
     * Null until a successful response arrives; the brand click handler reads groups and brands
     * from it by position.
     */
    ArrayList<CountrySiftResultBean.CountrySiftBean> datas;
    DialogUtil dialogUtil;
    ImageButton ouka_home_buyer_left;
    TextView title;
    String cid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_sifting);
        dialogUtil=new DialogUtil(this);
        left=(ExpandableListView) findViewById(R.id.country_sift_left);
        right=(ListView) findViewById(R.id.country_sift_right);
        ouka_home_buyer_left=(ImageButton) findViewById(R.id.ouka_home_buyer_left);
        ouka_home_buyer_left.setOnClickListener(this);
        title=(TextView) findViewById(R.id.title);
        // Right rows map to left groups by position, as onItemClick shows.
        right.setOnItemClickListener(this);
        // 分组始终展开，屏蔽分组点击
        left.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so the default toggle never collapses a
                // group.
                return true;
            }
        });
        left.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Replaces "sattr_hr" with a single brand name instead of appending, unlike the
                // Classify screens.
                PreferenceUtils.getInstance().SetSettingString("sattr_hr", datas.get(groupPosition).getValue().get(childPosition).getName());
                Intent intent = new Intent(CountrySiftingActivity.this, ResultSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", cid);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        // getData reads title's text from the intent, so it runs after title has been found.
        getData();
    }
    private void getData() {
        Intent intent=getIntent();
        // Kept in a field so that the brand click handler can pass the same cid to the results
        // screen.
        cid=intent.getStringExtra("cid");
        title.setText(intent.getStringExtra("name"));
        HttpLoader<CountrySiftResultBean> loder=new HttpLoader<CountrySiftResultBean>(this, "http://api.shop.example/Product-allbrand", CountrySiftResultBean.class);
        AjaxParams params=new AjaxParams();
        params.put("cid", cid);
        params.put("token", XLGDataUtils.encrypt2MD5("PRODUCT_ALLBRAND_TOKEN_SECRET"));
        loder.setManagerListener(new HttpLoader.OnWebLoadListener<CountrySiftResultBean>() {

            @Override
            public void OnStart() {
                dialogUtil.showDialog();
            }

            @Override
            public void OnError(String msg) {
                dialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(CountrySiftResultBean result) {
                dialogUtil.dismissDialog();
                // getCood is the bean's own getter name; a null response or a code other than
                // "000000" leaves both lists empty and shows no message.
                if(result==null||!"000000".equals(result.getCood())){
                    return;
                }
                datas=result.getResult().getBrand_result();
                CountrySiftLeftAdapter leftadapter=new CountrySiftLeftAdapter(datas, CountrySiftingActivity.this);
                left.setAdapter(leftadapter);
                int count=leftadapter.getGroupCount();
                // Every group is expanded once after the adapter is set, because blocked group
                // clicks give the user no way to expand one.
                for(int i=0;i<count;i++){
                    left.expandGroup(i);
                }
                CountrySiftRightAdapter rightadapter=new CountrySiftRightAdapter(datas, CountrySiftingActivity.this);
                right.setAdapter(rightadapter);
            }
        });
        loder.loadData(params);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selects the left group with the same index as the tapped right row; for example, tapping
        // the third right row selects group 2.
        left.setSelectedGroup(position);
    }
    @Override
    public void onClick(View v) {
        // The back button is the only view using this listener, so any click here finishes the
        // screen.
        finish();
    }
}
