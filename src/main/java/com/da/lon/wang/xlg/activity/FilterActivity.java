/*
 * Shows a filter panel over search results: a list of category and other filter options taken from
 * the Intent, with reset and complete actions. onStart reads the two option lists and the
 * search_sattr key each time the screen starts and builds a new FilterAdapter from them, replacing
 * any earlier one. Tapping the empty area closes the panel with a slide-to-right transition, while
 * complete closes it with the default transition.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.FilterAdapter;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.Utils;

import java.util.ArrayList;

/**
 * Filter筛选界面
 *
 *
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout spaceLayout;
    private ListView filterListView;
    private TextView resetTextView, completeTextView;

    /**
     * These empty lists are replaced in onStart by whatever the Intent carries, which is null if
     * an extra is absent.
     */
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther>();

    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>();
    private FilterAdapter adapter;
    private String search_sattr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_filter);
        // context is kept so the adapter can be built in onStart.
        context = this;
        spaceLayout = (LinearLayout) findViewById(R.id.ouka_filter_spaceLl);
        spaceLayout.setOnClickListener(this);
        filterListView = (ListView) findViewById(R.id.ouka_filter_lv);
        resetTextView = (TextView) findViewById(R.id.ouka_filter_reset);
        resetTextView.setOnClickListener(this);
        completeTextView = (TextView) findViewById(R.id.ouka_filter_complete);
        completeTextView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading the extras in onStart rather than onCreate reloads the lists each time the
        // activity comes back to the foreground and discards the previous adapter.
        Intent intent = getIntent();
        otherlist = (ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther>) intent.getSerializableExtra("otherlist");
        categorylist = (ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>) intent.getSerializableExtra("categorylist");
        search_sattr = intent.getStringExtra("search_sattr");
        getData(otherlist, categorylist);
    }

    private void getData(ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist, ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist) {
        adapter = new FilterAdapter(context, otherlist, categorylist);
        filterListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ouka_filter_spaceLl:
                finish();
                // The transition call comes right after finish so the panel slides out to the
                // right.
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
                break;
            case R.id.ouka_filter_reset:
                // Reset passes the search_sattr key to Utils.clearFilter and then refreshes the
                // current adapter so the list redraws after clearing; the screen stays open.
                Utils.clearFilter(search_sattr);
                adapter.notifyDataSetChanged();
                break;
            case R.id.ouka_filter_complete:
                finish();
                break;
            default:
                break;
        }
    }

}
