/*
 * Shows a paged, single-column list of trend posts with pull-to-refresh, built on the inherited
 * dataList, page and compositeSubscription of RxBasePullRefreshFragment. initView builds the list,
 * header and nav bar and registers a receiver. loadCache then shows the last saved first page,
 * getDataHttp fetches pages of ten from the server, and page one is saved again as JSON. A header
 * line shows the count of posts about the user, fed by a request made with every page fetch and by
 * broadcasts; another broadcast shows a tip that triggers a refresh when tapped. Results from the
 * edit screen and from another screen refresh, update or remove list items.
 */
package com.galritra.fragment.osellmain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.exhibition.TrendsEditActivity;
import com.galritra.activity.exhibition.TrendsMeActivity;
import com.galritra.adapter.TrendsAdapter;
import com.galritra.entity.Trends;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class TrendFragment extends RxBasePullRefreshFragment<Trends, RecyclerView, PullToRefreshRecycleView> {

    /**
     * Activity captured in initData; initView uses it for inflating, registering the receiver and
     * user id lookups, so it must already be set there.
     */
    private Context context;
    private TextView meText;
    private RecyclerView recyclerView;
    private TrendsAdapter adapter;
    private View rightView;
    /**
     * Tip banner for new-trend counts: hidden at start, shown by the receiver when a non-zero
     * count arrives, and hidden again when tapped.
     */
    private View tipLayout;
    private TextView tipText;

    @Override
    protected int mainLayout() {
        return R.layout.trend_fragment;
    }

    @Override
    protected void initData() {
        context = getActivity();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered layout with a single span gives one vertical column.
        StaggeredGridLayoutManager gridLayoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is built on the inherited dataList, the same list that setData passes to
        // setNewData and that onActivityResult searches.
        adapter = new TrendsAdapter(dataList, context);
        adapter.setFragment(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.trend_fragment_header, null);
        meText = (TextView) headView.findViewById(R.id.trend_frament_me);
        // The header is added before setAdapter, which is why adapter positions run one ahead of
        // dataList indices.
        headView.setVisibility(View.GONE);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);

        meText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the about-me screen hides the count until the next request or broadcast
                // shows it again.
                startActivity(new Intent(context, TrendsMeActivity.class));
                meText.setVisibility(View.GONE);
            }
        });

        View backBtn = layoutView.findViewById(R.id.nav_header_back_btn);
        TextView title = (TextView) layoutView.findViewById(R.id.nav_header_title);
        backBtn.setVisibility(View.GONE);
        title.setText(R.string.tread_love);
        rightView = layoutView.findViewById(R.id.nav_header_right_btn);
        layoutView.findViewById(R.id.nav_header_right_btn).setOnClickListener(rightListener);
        ImageView icon = (ImageView) layoutView.findViewById(R.id.nav_header_right_btn_image);
        icon.setImageResource(R.drawable.icon_edit);
        icon.setVisibility(View.VISIBLE);
        // Starts the request that decides whether the edit button stays visible; until it answers,
        // the icon is shown.
        initEdit();

        tipLayout = view.findViewById(R.id.activity_trends_tip_layout);
        tipLayout.setVisibility(View.GONE);
        tipText = (TextView) view.findViewById(R.id.activity_trends_tip_text);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                // A tap on the tip forces a refresh through the base class's setGetDataTask.
                setGetDataTask(true);
            }
        });

        // The receiver is registered here and unregistered in onDestroyView, so each created view
        // gets one registration.
        initFilter();
        // Cached data is shown at once; the network result later replaces it.
        loadCache();

    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Every page request also refreshes the about-me count.
        initMeView();
        // page is sent as text with a fixed page size of 10.
        Observable<ResponseData<List<Trends>>> observable = RestAPI.getInstance().galriTraService().GetHistorySigel(page+"", "10");
        if(page == 1){
            // cache the first page so it can be shown before the network answers
            observable = observable.doOnNext(new Action1<ResponseData<List<Trends>>>() {
                @Override
                public void call(ResponseData<List<Trends>> listResponseData) {
                    // doOnNext sits before subscribeOn, so this write runs on the io thread; the
                    // key joins the user id with a fixed suffix, giving each user a separate cache
                    // that loadCache reads back.
                    center.sharedHelper.putString("http_cache",
                            GalriTraCommon.getUserId(context)+"_get_trens_List",
                            new Gson().toJson(listResponseData));
                }
            });
        }
        return observable.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(setAction(isRefresh), setThrowable());

    }

    private void loadCache(){
        // page is reset to 1 because the cached data is always a first page.
        page = 1;
        // defer moves the preference read and the Gson parse to subscribe time, so with
        // subscribeOn they run on the io thread rather than the main thread.
        Observable.defer(new Func0<Observable<ResponseData<List<Trends>>>>() {
            @Override
            public Observable<ResponseData<List<Trends>>> call() {
                ResponseData<List<Trends>> data = new Gson().fromJson(center.sharedHelper.getString("http_cache",
                        GalriTraCommon.getUserId(context)+"_get_trens_List"),
                        new TypeToken<ResponseData<List<Trends>>>(){}.getType());
                return Observable.just(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(setAction(true), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Any footer, including the no-more marker, is dropped before new data so it doesn't stay
        // under a list that may grow again.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Clearing footers first keeps at most one no-more footer.
        adapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        footerView.setBackgroundResource(R.color.selling_text_bg);
        adapter.addFooterView(footerView);
    }

    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TrendsEditActivity.class);
            // The result comes back to onActivityResult under EDIT_REQUEST_CODE.
            startActivityForResult(intent, EDIT_REQUEST_CODE);
        }
    };

    private static final int EDIT_REQUEST_CODE = 1754;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Results for this request code carry the changed item in the trends extra; items are
            // matched by dynamic ID, and only the first match is touched.
            case 1753:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        final Trends trends = (Trends) data.getSerializableExtra("trends");
                        trends.isDetail = false;
                        for (int i = 0; i < dataList.size(); i++) {
                            Trends k = dataList.get(i);
                            if(k.getDynamicID() == trends.getDynamicID()){
                                // Copying into the existing object keeps dataList and the adapter
                                // sharing the same instances.
                                k.copyData(trends);
                                // position shifted by the header view
                                adapter.notifyItemChanged(i + 1);
                                break;
                            }
                        }
                        break;
                    case 1: // trend was deleted
                        Trends trend = (Trends) data.getSerializableExtra("trends");
                        trend.isDetail = false;
                        for (int i = 0; i < dataList.size(); i++) {
                            Trends k = dataList.get(i);
                            if(k.getDynamicID() == trend.getDynamicID()){
                                adapter.remove(i);
                                break;
                            }
                        }
                        break;
                }
                break;
            case EDIT_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // A successful edit reloads the list so the new post appears.
                    setGetDataTask(true);
                }
                break;

        }
    }

    private void initMeView(){
       compositeSubscription.add( RestAPI.getInstance().galriTraService().
                GetDynamicInfoAboutMeCount(GalriTraCommon.getUserId(context)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ResponseData<Integer>>() {
                    @Override
                    public void call(ResponseData<Integer> data) {
                        // The label shows only for a success code with a non-zero count; any other
                        // answer or an error hides it.
                        if(data.state.code == 0 && data.data != 0){
                            meText.setVisibility(View.VISIBLE);
                            meText.setText(String.format(context.getString(R.string.tread_love_me),
                                    data.data));
                        }else{
                            meText.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        meText.setVisibility(View.GONE);
                    }
                }));
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Both actions carry their count as a string extra; a missing or non-numeric value
            // throws inside the try and is only printed, leaving the views unchanged.
            switch (data.getAction()){
                case "traNEW_TRENDS_safdsacxfvxAGE":
                    String count = data.getStringExtra("count");
                    try {
                        int c = Integer.valueOf(count);
                        // For example, a count of 3 shows the tip formatted with 3, while 0 hides
                        // it.
                        if(c != 0){
                            tipLayout.setVisibility(View.VISIBLE);
                            tipText.setText(String.format(getString(R.string.trends_notce_count),c));
                        }else{
                            tipLayout.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "traNEW_TRdsfNEW_MEdf_TRdsffENDSxAGE":
                    String countMe = data.getStringExtra("count");
                    try {
                        int c = Integer.valueOf(countMe);
                        if(c != 0){
                            // Same display rule as the about-me request in initMeView: a non-zero
                            // count shows the label, zero hides it.
                            meText.setVisibility(View.VISIBLE);
                            meText.setText(String.format(context.getString(R.string.tread_love_me),
                                    c));
                        }else{
                            meText.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("traNEW_TRENDS_safdsacxfvxAGE");
        intentFilter.addAction("traNEW_TRdsfNEW_MEdf_TRdsffENDSxAGE");
        context.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initView, using the same context.
        context.unregisterReceiver(mReceiver);
    }

    private void initEdit(){
        compositeSubscription.add(RestAPI.getInstance().galriTraService().
                GetUserIspush(GalriTraCommon.getUserId(context)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ResponseData<Boolean>>() {
            @Override
            public void call(ResponseData<Boolean> data) {
                // The edit button is visible only when the call succeeds and returns true;
                // INVISIBLE keeps its space in the nav bar.
                if(data.state.code == 0 && data.data){
                    rightView.setVisibility(View.VISIBLE);
                }else{
                    rightView.setVisibility(View.INVISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                rightView.setVisibility(View.INVISIBLE);
            }
        }));
    }
}
