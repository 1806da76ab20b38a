/*
 * Drives the store home screen: a pull-to-refresh product list filled from the server, or from a
 * local cache when offline. When data is loaded, getData first tries to fetch guide ads: initAds
 * creates a user and, if a token comes back, getOdoorAds loads the guide list into the adapter.
 * Every branch, success or failure, ends in getStoreData, which updates the header from the
 * current area, refreshes the list and caches the result under "home_data". vpHandler is the
 * message channel shared with the adapter and the background timers. onResume reloads the cart
 * badge each time the screen returns.
 */
package com.da.lon.wang.xlg.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.CartActivity;
import com.da.lon.wang.xlg.activity.ChoessSKUListActivity;
import com.da.lon.wang.xlg.activity.HotSearchActivity;
import com.da.lon.wang.xlg.activity.acceptpayment.AcceptPaymentActivity;
import com.da.lon.wang.xlg.activity.wallet.WalletActivity;
import com.da.lon.wang.xlg.adapter.HomeProductAdapter;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.bean.OdoorAdsBean;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.LogUtils;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.SaveObjectUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpClientTool;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.util.ToastUtil;
import com.galritra.selection.widget.EmptyView;
import com.umeng.analytics.MobclickAgent;
import com.zxing.android.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Authenticator;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

/**
 * The empty-view retry callback is routed into onRefresh, so a retry and a pull gesture take the
 * same path.
 */
public class StoreFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, EmptyView.OnNetErrorRefreshListener {
    private View view;
    private EmptyView emptyView;
    private PullToRefreshListView homeList;
    private HomeProductAdapter adapter;
    private SaveObjectUtils object_cache_utils;
    private View headerView, countryView;
    private ImageView countryIcon;
    private TextView countryNameTx, appNameTx;
    private TextView orderNumberTx;
    private LinearLayout homeLayout;
    private ImageView im_cart;
    private MyBroad myBroad;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        initCart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The list is created here, before initView runs, because getData reads it and treats an
        // empty list as a sign that the ads still need to be fetched.
        view = inflater.inflate(R.layout.ocoffee_home_fragment, null);
        odoorAdsBeanList = new ArrayList<>();
        return view;
    }

    @Override
    protected void RefreshData() {

    }

    @Override
    protected void initView() {
        emptyView = new EmptyView(getContext());
        // This is only the starting type; a failed store request later switches it to
        // TYPE_NET_ERROR.
        emptyView.setEmptyType(272);
        emptyView.setOnNetErrorRefreshListener(this);
        countryView = view.findViewById(R.id.countryView);
        appNameTx = view.findViewById(R.id.appNameTx);
        appNameTx.setSelected(true);
        // The default "1" keeps the country selector visible unless a different value is stored;
        // getStoreData can later override this from the server's displayCountry.
        String display_page = SharedPreferenceManager.getInstance().getString("display_page", "1");
        if (!display_page.equals("1")) {
            countryView.setVisibility(View.GONE);
        }
        headerView = view.findViewById(R.id.store_header_layout);
        view.findViewById(R.id.tv_to_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_to_accept).setOnClickListener(this);
        view.findViewById(R.id.tv_to_wallet).setOnClickListener(this);
        countryNameTx = view.findViewById(R.id.countryNameTx);
        countryIcon = view.findViewById(R.id.countryIcon);
        im_cart = view.findViewById(R.id.im_cart);
        orderNumberTx = view.findViewById(R.id.orderNumberTx);
        countryIcon.setOnClickListener(this);
        countryNameTx.setOnClickListener(this);
        view.findViewById(R.id.store_scan).setOnClickListener(this);
        view.findViewById(R.id.store_search).setOnClickListener(this);
        homeLayout = view.findViewById(R.id.ouka_home_content);
        homeList = view.findViewById(R.id.home_list);
        homeList.setOnRefreshListener(this);
        homeList.setEmptyView(emptyView);
        // The receiver is registered on the fragment's context here and must be unregistered in
        // onDestroyView.
        myBroad = new MyBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateHomeStore");
        getContext().registerReceiver(myBroad, intentFilter);
        registerBaseReceiver();
        // The adapter gets vpHandler so that its banner pager and countdown views can post
        // messages 0 and 88 back into this fragment.
        adapter = new HomeProductAdapter(null, getActivity(), vpHandler);
        homeList.setAdapter(adapter);
        im_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivity(intent);
                }

            }
        });
        try {
            // The cache must exist before getStoreData succeeds, because its success path writes
            // the response into it.
            object_cache_utils = new SaveObjectUtils(getActivity(), "home_cache");
            // When online, the rate and the store data are loaded. When offline, the last cached
            // HomeResultData is shown, and the content is hidden if nothing has been cached.
            if (MyApplication.isNetworkAvailable(getActivity())) {
                getRate();
                getData();
                homeLayout.setVisibility(View.VISIBLE);
            } else {
                HomeResultBean.HomeResultData homeResultBean = object_cache_utils.getObject("home_data", HomeResultBean.HomeResultData.class);
                if (homeResultBean != null) {
                    homeLayout.setVisibility(View.VISIBLE);
                    adapter.refreshList(homeResultBean.getData());
                } else {
                    homeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception in this block is only printed, so the layout keeps whatever visibility
            // it had reached.
            e.printStackTrace();
        }
    }


    private void initAds() {
        JSONObject jsonObject = new JSONObject();
        // The uuid is the stored "user_name"; it falls back to "123456" when none is saved.
        jsonObject.put("uuid", PreferenceUtils.getInstance().getSettingStr("user_name", "123456"));
        String json = jsonObject.toString();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        HttpClientTool httpClientTool = new HttpClientTool(getActivity(), new HttpClientTool.OnNetWorkDataCallbackListener() {
            @Override
            public void onSuccessListener(JSONObject resultObj, int responeCode, int mReqHash) {
                try {
                    // A "Toekn" key in the reply starts the guide-list request with that token.
                    // Without the key, or on any exception, the ads are skipped, so the store data
                    // is still loaded in every branch.
                    if (resultObj.containsKey("Toekn")) {
                        String token = resultObj.getString("Toekn");
                        getOdoorAds(token);
                    } else {
                        getStoreData();
                    }
                } catch (Exception e) {
                    getStoreData();
                }
            }

            @Override
            public void onErrorListener(String msg, int responeCode, int mReqHash, int type) {
                ToastUtil.showToast(msg + "");
                getStoreData();
            }
        });
        httpClientTool.okPost("https://api.adsvc.example/api/ads/CreateUser", requestBody, 1, 1);
    }


    private void getData() {
        // Ads are requested only while the list is empty. After a successful load, later refreshes
        // go straight to the store data, and a failed ad load is retried on the next refresh.
        if (odoorAdsBeanList == null || odoorAdsBeanList.isEmpty()) {
            initAds();
        } else {
            getStoreData();
        }
    }


    private void getStoreData() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getStore())
                .subscribe(new BaseObserver<HomeResultBean.HomeResultData>(getActivity()) {
                    @Override
                    public void onHandleError(ApiException e) {
                        super.onHandleError(e);
                        // Message 1 ends the pull-to-refresh animation; it is sent on both failure
                        // and success.
                        vpHandler.sendEmptyMessage(1);
                        emptyView.setEmptyType(EmptyView.TYPE_NET_ERROR);
                    }

                    @Override
                    public void onHandleSuccess(HomeResultBean.HomeResultData data) {
                        homeLayout.setVisibility(View.VISIBLE);
                        vpHandler.sendEmptyMessage(1);
                        // The current area is optional. When it is null the header is left alone,
                        // but the list is still refreshed and cached.
                        if (data.getCurrent_area() != null) {
                            CountryBean.CurrentAreaBean bean = data.getCurrent_area();
                            // Only the exact value "1" sets the VIP flag; any other value,
                            // including null, clears it.
                            if (TextUtils.equals(bean.getVip_partner(), "1")) {
                                SharedPreferenceManager.setVip(true);
                            } else {
                                SharedPreferenceManager.setVip(false);
                            }

                            // The icon and wallet header are reapplied only when the shown name is
                            // empty or differs. For example, with "A" on screen, a reply of "A"
                            // skips this block and a reply of "B" updates it.
                            String countryNum = countryNameTx.getText().toString();
                            if (StringTool.isEmpty(countryNum) || !TextUtils.equals(countryNum, bean.getCurrent_area_name())) {
                                countryNameTx.setText(bean.getCurrent_area_name() + "");
                                GlideTool.glideNoCrop(getContext(), bean.getCountry_icon(), countryIcon);
                                // When showbt is "1", is_wallet is stored as "1" and the header is
                                // shown. Any other value stores "0" and hides the header.
                                if (!TextUtils.isEmpty(bean.getShowbt()) && bean.getShowbt().equals("1")) {
                                    SharedPreferenceManager.getInstance().setString("is_wallet", bean.getShowbt());
                                    headerView.setVisibility(View.VISIBLE);
                                } else {
                                    SharedPreferenceManager.getInstance().setString("is_wallet", "0");
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            // Only an explicit "0" hides the country selector; null, empty or any
                            // other value shows it.
                            if (!TextUtils.isEmpty(bean.getDisplayCountry()) && bean.getDisplayCountry().equals("0")) {
                                countryView.setVisibility(View.GONE);
                            } else {
                                countryView.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(bean.getApp_show_name())) {
                                appNameTx.setText(bean.getApp_show_name());
                            }
                            if (!TextUtils.isEmpty(bean.getCurrent_area_name())) {
                                SharedPreferenceManager.getInstance().setString("city_name", bean.getCurrent_area_name());
                            }
                            // app_name and area_id are written only when nothing is stored yet, so
                            // the first server values persist. city_name, by contrast, is
                            // overwritten on every response.
                            if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("app_name", ""))) {
                                SharedPreferenceManager.getInstance().setString("app_name", bean.getCurrent_papp());
                            }
                            if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("area_id", ""))) {
                                SharedPreferenceManager.getInstance().setString("area_id", bean.getCurrent_area_id());
                            }
                        }
                        adapter.refreshList(data.getData());
                        // The whole response is cached so that an offline start in initView can
                        // show it.
                        object_cache_utils.setObject("home_data", data);
                    }
                });
    }

    /**
     * Holds the guide entries. getData checks it for emptiness, and getOdoorAds fills it and hands
     * it to the adapter.
     */
    private List<OdoorAdsBean> odoorAdsBeanList;

    /**
     * 本地指南
     **/
    private void getOdoorAds(final String msg) {
        JSONObject jsonObject = new JSONObject();
        // The request asks for page 1 with 10 entries, in the system language.
        jsonObject.put("pagesize", 10);
        jsonObject.put("page", 1);
        jsonObject.put("lang", StringTool.getSystemLan());
        String json = jsonObject.toString();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        // OkHttp calls this authenticator when the server answers with an authentication
        // challenge; it retries the request with "OBasic " plus the token from initAds.
        Authenticator meau = new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                return response.request().newBuilder()
                        .header("Authorization", "OBasic " + msg)
                        .build();
            }
        };
        HttpClientTool httpClientTool = new HttpClientTool(getActivity(), new HttpClientTool.OnNetWorkDataCallbackListener() {
            @Override
            public void onSuccessListener(JSONObject resultObj, int responeCode, int mReqHash) {
                try {
                    // The list is cleared before adding so that a repeated fetch replaces the
                    // entries rather than appending. The guide items reach the adapter before the
                    // store data is loaded.
                    odoorAdsBeanList.clear();
                    odoorAdsBeanList.addAll(JSON.parseArray(resultObj.getJSONArray("Items").toString(), OdoorAdsBean.class));
                    adapter.addOdoorAdsBean(odoorAdsBeanList);
                    getStoreData();
                } catch (Exception e) {
                    getStoreData();
                }
            }

            @Override
            public void onErrorListener(String msg, int responeCode, int mReqHash, int type) {
                ToastUtil.showToast(msg + "");
                getStoreData();
            }
        });
        httpClientTool.okPost("https://dev.adsvc.example/api/guide/list", requestBody, meau, 1, 1);

    }

    /**
     * This counter is non-zero while the refresh timer thread runs, and further refresh gestures
     * are ignored during that time.
     */
    private int timeCount = 0;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, a toast is shown and the spinner is stopped at once.
            if (!MyApplication.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                vpHandler.sendEmptyMessage(1);
            } else {
                // Tracing the thread: each loop post-increments the counter to 1 through 6 and
                // sleeps one second. At values 5 and 6, that is about 5 s and 6 s in, message 1
                // forces the spinner to stop. The counter is then reset to 0, which allows the
                // next refresh.
                if (timeCount == 0) {
                    getData();
                    new Thread() {
                        @Override
                        public void run() {
                            while (timeCount++ < 6) {
                                try {
                                    sleep(1000);
                                    if (timeCount > 4) {
                                        vpHandler.sendEmptyMessage(1);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            timeCount = 0;
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes the "updateHomeStore" broadcast to RefreshData.
     */
    private class MyBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updateHomeStore":
                    RefreshData();
                    break;
            }

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Scan and search only need a network connection. The tv_to_* buttons need a login through
        // isLogin, and the country icon or name opens ChoessSKUListActivity without any check.
        switch (view.getId()) {
            case R.id.store_scan:
                if (!MyApplication.isNetworkAvailable(getActivity())) {
                    return;
                }
                intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.store_search:
                if (!MyApplication.isNetworkAvailable(getContext())) {
                    return;
                }
                intent = new Intent(getActivity(), HotSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_to_scan:
                if (isLogin()) {
                    // The "data" extra set to true separates this entry from store_scan, which
                    // opens the same capture screen without it.
                    startActivity(new Intent(view.getContext(), CaptureActivity.class)
                            .putExtra("data", true));
                }
                break;
            case R.id.tv_to_accept:
                if (isLogin())
                    startActivity(new Intent(getActivity(), AcceptPaymentActivity.class));
                break;
            case R.id.tv_to_wallet:
                if (isLogin())
                    startActivity(new Intent(view.getContext(), WalletActivity.class));
                break;
            case R.id.countryIcon:
            case R.id.countryNameTx:
                startActivity(new Intent(getContext(), ChoessSKUListActivity.class));
                break;
        }
    }

    // what 0: banner auto-scroll, 1: finish pull-to-refresh, 88: countdown tick
    @SuppressLint("HandlerLeak")
    private Handler vpHandler = new Handler() {
        // Message 0 acts only when the banner pager exists: it drops pending 0 messages so that
        // one chain remains, advances one page and reschedules itself after 5 s. Without a pager,
        // 0 matches no branch and is dropped.
        public void handleMessage(Message msg) {
            if (adapter.getViewHolder() != null && adapter.getViewHolder().getViewPager() != null && msg.what == 0) {
                vpHandler.removeMessages(0);
                int current = adapter.getViewHolder().getViewPager().getCurrentItem() + 1;
                adapter.getViewHolder().getViewPager().setCurrentItem(current, true);
                vpHandler.sendEmptyMessageDelayed(0, 5000);
            } else if (msg.what == 1) {
                if (homeList != null)
                    homeList.onRefreshComplete();
            } else if (adapter.getSkill_holder() != null && adapter.getSkill_holder().getTimedown_hour() != null && msg.what == 88) {
                // When the countdown reaches 0, a timer ticks every 500 ms starting immediately.
                // time goes 4, 3, 2, 1, 0, so getData runs about 2 s after the countdown ends.
                if (((long) msg.obj) == 0) {
                    time = 5;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            time--;
                            LogUtils.v("刷新HomeFragment" + time);
                            if (time == 0) {
                                timer.cancel();
                                getData();
                            }
                        }
                    }, 0, 500);
                }
                // The countdown display is updated with every remaining value, including 0.
                Utils.showTimeDownView((Long) msg.obj, adapter.getSkill_holder().getTimedown_hour(),
                        adapter.getSkill_holder().getTimedown_min(), adapter.getSkill_holder().getTimedown_second());
            }
        }

        ;
    };

    /**
     * Called from onResume. A count of "0" hides the badge; null or empty shows it with a count of
     * 0. Errors are only printed.
     */
    private void initCart() {
        RestAPI.getInstance().galriTraService().getCarNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    String number = data.data;
                    if (number != null && number.equals("0")) {
                        orderNumberTx.setVisibility(View.GONE);
                    } else {
                        orderNumberTx.setVisibility(View.VISIBLE);
                        int cartCount = StringTool.isEmpty(number) ? 0 : Integer.parseInt(number);
                        orderNumberTx.setText(StringTool.getOrderNumber(cartCount));
                    }
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Shared between the 88-message countdown and onDestroyView, which cancels it.
     */
    protected Timer timer;
    /**
     * The handler resets this to 5 before each timer starts, so the timer task never reads the
     * initial 10.
     */
    private int time = 10;

    @Override
    public void onDestroyView() {
        // This undoes the registration made in initView; the pending reload timer and banner
        // messages are stopped afterward.
        getContext().unregisterReceiver(myBroad);
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
        vpHandler.removeMessages(0);
    }

    @Override
    public void onNetErrorRefresh() {
        // onRefresh does not use its view argument, so null is passed.
        onRefresh(null);
    }

    private void getRate() {
        RestAPI.getInstance().galriTraService().getRate("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The server message is stored under "rate_mag" only when it is non-empty;
                    // errors are only printed.
                    String msg = data.message;
                    if (!TextUtils.isEmpty(msg)) {
                        SharedPreferenceManager.getInstance().setString("rate_mag", msg);
                    }
                }, throwable -> throwable.printStackTrace());
    }
}
