/*
 * Shows a hall's trend feed under a header pager of hall images, for the hall id passed as the
 * "id" intent extra. Each load runs a GetListTask that fetches the current page in the background.
 * On success it appends the trends, advances page, rebuilds the image pager and updates the count
 * tip. Pull-down, and a successful return from the edit screen, reset page to 1 before loading;
 * pull-up continues from the page after the last one loaded. The first load happens in the first
 * onResume, guarded by isGetdata.
 */
package com.galritra.activity.exhibition;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.channel.ChannelTrendsEditActivity;
import com.galritra.adapter.GalritraMainAdapter;
import com.galritra.adapter.TrendAdapter;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.Trends;
import com.galritra.entity.sample.SampleDetailImgFragMent;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TrendsActivity extends GalritraBaseSwipeActivity {

    /**
     * Identifies results from the trend-edit screen in onActivityResult.
     */
    private static final int EDIT_REQUEST_CODE = 3210;

    private NoScrollViewPager viewPager;
    private List<GalritraBaseFragment> fragMents;
    private GalritraMainAdapter imgAdapter;
    private PullToRefreshListView listView;
    private ListView lv;
    private TrendAdapter adapter;
    private List<Trends> datas;
    /**
     * Set when the tip bar is tapped and sent with the next request; cleared only after a load
     * that returns trends.
     */
    private boolean isRrefreshBtn = false;

    private Context context;

    private String hallId;

    /**
     * Next page to request, starting at 1; raised by one after each load that returns trends.
     */
    private int page;
    private View tipLayout;
    private TextView tipText;

    /**
     * True until the first onResume starts a load, so later resumes do not reload.
     */
    private boolean isGetdata = true;

    /**
     * Footer shown when a load returns no trends; removed again when page 1 reloads.
     */
    private View footerView;

    @Override
    protected int mainLayout() {
        return R.layout.activity_trends;
    }

    @Override
    protected void initData() {
        context = this;
        fragMents = new ArrayList<>();
        datas = new ArrayList<>();

        hallId = getIntent().getStringExtra("id");

        page = 1;
    }

    protected void initHeader() {
        setNavigationTitle(getString(R.string.trends_title));
        setNavRightBtnImageRes(R.drawable.icon_edit);
        setNavRightBtnVisibility(View.VISIBLE);
    }

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(context, ChannelTrendsEditActivity.class);
        intent.putExtra("id", hallId);
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    @Override
    protected void initView() {
        initHeader();

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The pager is inflated separately and added as a list header, so it scrolls with the
        // trends.
        View pagerView = inflate.inflate(R.layout.activity_trends_in_scroll, null);
        footerView = inflate.inflate(R.layout.view_load_all_bottom, null);
        viewPager = (NoScrollViewPager) pagerView.findViewById(R.id.activity_trends_view_pager);
        listView = (PullToRefreshListView) findViewById(R.id.activity_trends_list);
        lv = listView.getRefreshableView();
        listView.getRefreshableView().addHeaderView(pagerView);
        tipLayout = findViewById(R.id.activity_trends_tip_layout);

        tipText = (TextView) findViewById(R.id.activity_trends_tip_text);

        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRrefreshBtn = true;
                listView.setRefreshing();
            }
        });

        imgAdapter = new GalritraMainAdapter(((FragmentActivity) context)
                .getSupportFragmentManager(),
                fragMents);
        viewPager.setAdapter(imgAdapter);
        viewPager.setOffscreenPageLimit(fragMents.size());

        // One image fragment without data is added so the pager has a page before the hall images
        // arrive.
        SampleDetailImgFragMent img = new SampleDetailImgFragMent();
        fragMents.add(img);
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initVoid() {
        adapter = new TrendAdapter(context, datas);
        listView.setAdapter(adapter);
        adapter.setListView(listView.getRefreshableView());

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 so the result replaces the list. Pull-up leaves
                // page as set by the last successful load.
                page = 1;
                new GetListTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetListTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume loads. After that, only refresh gestures, the tip bar and
        // completed edits trigger loads.
        if (isGetdata) {
            new GetListTask().execute();
            isGetdata = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            page = 1;
            new GetListTask().execute();
        }
    }

    private class GetListTask extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            try {
                String str = GalriTraCommon.getGalriTraInfo().GetHallDynamicInfo(hallId, GalriTraCommon.getUserId
                        (context), page, isRrefreshBtn);
                // Network errors are logged and end as a null result, which onPostExecute treats
                // like an empty response.
                if (str != null) return str;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.chat_group_loading));
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // Every exit path calls onRefreshComplete so the pull-to-refresh indicator stops.
            if (StringHelper.isNullOrEmpty(result)) {
                listView.onRefreshComplete();
                return;
            }
            OstateNomalEntity entity = new OstateNomalEntity(result);
            // A non-zero code means the request failed; its message, if any, is shown as a toast
            // and the list is left unchanged.
            if (entity.code != 0) {
                if (!StringHelper.isNullOrEmpty(entity.message)) showToast(entity.message);
                listView.onRefreshComplete();
                return;
            }
            try {
                JSONObject json = entity.data;
                Trends[] trends = JSONHelper.parseArray(json.optJSONArray("DynamicInfo"), Trends.class);
                if (trends != null && trends.length > 0) {
                    // Only the first page replaces the list; later pages append. For example,
                    // after page 1 succeeds page becomes 2, and a pull-up then asks for page 2.
                    if (page == 1) {
                        datas.clear();
                        lv.removeFooterView(footerView);
                    }
                    datas.addAll(Arrays.asList(trends));
                    adapter.notifyDataSetChanged();
                    page += 1;
                    isRrefreshBtn = false;


                    // The hall images arrive as one comma-separated string. The fragment list is
                    // rebuilt and imgAdapter told. A missing HallInfo throws here; the catch
                    // below logs it, and the trends already added remain.
                    String viewPagerUrl = json.optJSONObject("HallInfo").optString("HallImg");
                    fragMents.clear();
                    if (!StringHelper.isNullOrEmpty(viewPagerUrl)) {
                        String[] url = viewPagerUrl.split(",");
                        for (int i = 0; i < url.length; i++) {
                            SampleDetailImgFragMent img = new SampleDetailImgFragMent();
                            img.setData(url[i]);
                            fragMents.add(img);
                        }
                    }
                    imgAdapter.notifyDataSetChanged();


                    // The tip shows the DynamicCount value and is hidden when that value is 0 or
                    // absent.
                    int num = json.optInt("DynamicCount");
                    tipText.setText(String.format(getString(R.string.trends_notce_count), num));
                    tipLayout.setVisibility(num == 0 ? View.GONE : View.VISIBLE);

                } else {
                    // Removing the footer first keeps a single copy if several loads come back
                    // empty.
                    lv.removeFooterView(footerView);
                    lv.addFooterView(footerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listView.onRefreshComplete();
        }
    }
}
