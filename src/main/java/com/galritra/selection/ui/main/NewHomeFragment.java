/*
 * Shows a home screen whose main content is a web page placed in a container view. Once the view
 * exists it requests home data, broadcasts the current area back to itself, records the VIP flag
 * and loads the area's index URL with the user and device identifiers added as query parameters. A
 * receiver registered in onActivityCreated and unregistered in onDestroyView updates the country
 * header and fills in stored app_name, area_id and city_name. The web view is built only after the
 * request succeeds, so the lifecycle hooks forward to it only once mAgentWeb is non-null. Header
 * taps open the area-picker or search screens.
 */
package com.galritra.selection.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.activity.ChoessSKUListActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.galritra.paloma.R;
import com.galritra.selection.data.network.entity.Category;
import com.galritra.selection.data.network.entity.HomeInfo;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.ui.common.InviteJs;
import com.galritra.selection.ui.common.MyWebViewClient;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;

import java.util.List;

import okhttp3.HttpUrl;

public class NewHomeFragment extends BaseFragment {

    private Unbinder mUnBinder;

    @BindView(R.id.countryNameTx)
    TextView countryNameTx;
    @BindView(R.id.countryIcon)
    ImageView countryIcon;
    @BindView(R.id.iconImg)
    ImageView iconImg;
    @BindView(R.id.web_view_container)
    LinearLayout web_view_container;
    @BindView(R.id.home_search_btn)
    ImageView searchBtn;
    @BindView(R.id.countryView)
    View countryView;

    /**
     * Stays null until a home response brings a non-empty index URL, which is why onPause,
     * onResume and onDestroyView all check it.
     */
    private AgentWeb mAgentWeb;
    /**
     * The same instance must be passed to unregisterReceiver in onDestroyView.
     */
    private MyBroad myBroad;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // After binding, the @BindView fields are set and the @OnClick methods are wired to their
        // views.
        mUnBinder=ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on the activity, so broadcasts arrive from here until onDestroyView. The
        // upCountryName broadcast sent from onViewCreated's callback is handled only if it arrives
        // after this registration.
        myBroad = new MyBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upCountryName");
        intentFilter.addAction("updateHome");
        intentFilter.addAction("loginSuccess");
        getActivity().registerReceiver(myBroad, intentFilter);
    }

    /**
     * An empty or null URL returns early, leaving mAgentWeb null, so no web view is added and the
     * lifecycle hooks do nothing.
     */
    private void initWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Page JavaScript reaches this object under the name "GalriTraApp".
        inviteJs = new InviteJs(getActivity());
        // HttpUrl.parse returns null for text it cannot parse. getUrl then returns "", so the web
        // view is told to load an empty URL.
        HttpUrl httpUrl = HttpUrl.parse(url);
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(web_view_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .addJavascriptInterface("GalriTraApp", inviteJs)
                .setWebChromeClient(new WebChromeClient())
                .setWebViewClient(new MyWebViewClient())
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public WebSettings getWebSettings() {
                        WebSettings settings = super.getWebSettings();
                        // Below API 16 the default settings are returned unchanged, and none of
                        // these flags are set here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            settings.setAllowFileAccessFromFileURLs(true);
                            settings.setAllowUniversalAccessFromFileURLs(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setAllowContentAccess(true);
                            // The later call wins, so universal access from file URLs ends up
                            // false while file access from file URLs stays true.
                            settings.setAllowUniversalAccessFromFileURLs(false);
                            settings.setDomStorageEnabled(true);
                        }
                        return settings;
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getUrl(httpUrl));
    }

    /**
     * Keeps any query the URL already has and appends the parameters in the order shown. Stored
     * values that are missing go out as empty parameters, for example "username=". id and user_id
     * carry the same stored user_id, deviceId and device_id the same UUID, and deviceType and
     * device_type both carry "1".
     */
    private String getUrl(HttpUrl httpUrl) {
        String deviceUuid = new DeviceUuidFactory(MyApplication.getInstance()).getDeviceUuid().toString();
        // app_name is stored by MyBroad only when it was empty. If the area broadcast has not been
        // handled yet, papp is sent empty.
        String appName = SharedPreferenceManager.getInstance().getString("app_name", "");
        String userName = PreferenceUtils.getInstance().getSettingStr("user_name", "");
        // Only surrounding whitespace is removed. An empty name is passed through as "".
        if (!TextUtils.isEmpty(userName)) {
            userName = userName.trim();
        }
        return httpUrl == null ? "" : httpUrl.newBuilder().addQueryParameter("username", userName)
                .addQueryParameter("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""))
                .addQueryParameter("user_id", PreferenceUtils.getInstance().getSettingStr("user_id", ""))
                .addQueryParameter("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""))
                .addQueryParameter("deviceId", deviceUuid)
                .addQueryParameter("deviceType", "1")
                .addQueryParameter("device_id", deviceUuid)
                .addQueryParameter("device_type", "1")
                .addQueryParameter("lan", StringTool.getSystemLan())
                .addQueryParameter("papp", appName)
                .addQueryParameter("version", "59")
                .addQueryParameter("appname", "paloma")
                .build().toString();
    }

    private InviteJs inviteJs;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A new request starts each time the view is created. Its callback runs later, possibly
        // after the view has been destroyed.
        HttpRxObservable.getObservable(ApiUtils.getApiService().getHomeData("", 1)).subscribe(new BaseObserver<HomeInfo>(getActivity()) {
            @Override
            public void onHandleSuccess(HomeInfo homeInfo) {
                // getView() is null after onDestroyView and getContext() is null once the fragment
                // is detached. Returning here keeps the callback away from unbound views and a
                // missing context.
                if (homeInfo == null || homeInfo.currentAreaBean == null || getView() == null || getContext() == null) {
                    return;
                }
                // The area reaches MyBroad through this broadcast rather than a direct call, so
                // the header is updated only while the receiver is registered.
                Intent intent = new Intent("upCountryName");
                intent.putExtra("data", homeInfo.currentAreaBean);
                NewHomeFragment.this.getContext().sendBroadcast(intent);
                // Only the exact string "1" sets VIP. null, "0" or any other value clears it.
                if (TextUtils.equals(homeInfo.currentAreaBean.getVip_partner(), "1")) {
                    SharedPreferenceManager.setVip(true);
                } else {
                    SharedPreferenceManager.setVip(false);
                }

                // Runs on every successful response, so a recreated view builds a new AgentWeb in
                // the container.
                initWeb(homeInfo.currentAreaBean.getOdoor_index_url());
            }
        });
    }

    @OnClick({R.id.countryNameTx, R.id.countryIcon})
    public void changCountry() {
        Intent intent = new Intent(getContext(), ChoessSKUListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.home_search_btn)
    public void jumpSearch() {
        Intent intent = new Intent(getContext(), ResultSearchActivity.class);
        startActivity(intent);
    }

    /**
     * The web view is destroyed first, then the bindings are cleared, then the receiver is
     * removed. Once unbound, MyBroad would find null views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAgentWeb != null){
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        mUnBinder.unbind();
        getActivity().unregisterReceiver(myBroad);
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null){
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null){
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * Reads and writes the fragment's bound views, so it must only receive broadcasts between
     * registration and onDestroyView.
     */
    private class MyBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions added to the filter are delivered here.
            switch (intent.getAction()) {
                case "upCountryName": {
                    CountryBean.CurrentAreaBean currentAreaBean = intent.getParcelableExtra("data");
                    // The current header text is used below to skip reloading the images when the
                    // area name has not changed.
                    String countryName = countryNameTx.getText().toString();
                    if (currentAreaBean != null) {
                        // Only displayCountry "0" hides the header. An empty or null value, or any
                        // other value, shows it.
                        if (!TextUtils.isEmpty(currentAreaBean.getDisplayCountry()) && currentAreaBean.getDisplayCountry().equals("0")) {
                            countryView.setVisibility(View.GONE);
                        } else {
                            countryView.setVisibility(View.VISIBLE);
                        }
                        // app_name and area_id are written only once. Later areas never overwrite
                        // a stored value, while city_name below is refreshed each time.
                        if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("app_name", ""))) {
                            SharedPreferenceManager.getInstance().setString("app_name", currentAreaBean.getCurrent_papp());
                        }
                        if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("area_id", ""))) {
                            SharedPreferenceManager.getInstance().setString("area_id", currentAreaBean.getCurrent_area_id());
                        }
                        // With the header showing "A" and an incoming "A", nothing is reloaded. An
                        // incoming "B" replaces the text and both images.
                        if (StringTool.isEmpty(countryName) || !TextUtils.equals(countryName, currentAreaBean.getCurrent_area_name())) {
                            // The concatenation turns a null area name into the text "null" rather
                            // than passing null to setText.
                            countryNameTx.setText("" + currentAreaBean.getCurrent_area_name());
                            GlideTool.glideNoCrop(context, currentAreaBean.getCountry_icon(), countryIcon);
                            GlideTool.glideNoCrop(context, currentAreaBean.getApp_top_logo(), iconImg);
                        }
                        if (!TextUtils.isEmpty(currentAreaBean.getCurrent_area_name())) {
                            SharedPreferenceManager.getInstance().setString("city_name", currentAreaBean.getCurrent_area_name());
                        }
                    }
                }
                break;
                // Both actions fall through to the same branch and request the home data again.
                case "updateHome":
                case "loginSuccess":
                    HttpRxObservable.getObservable(ApiUtils.getApiService().getHomeData("", 1)).subscribe(new BaseObserver<HomeInfo>(getActivity()) {
                        @Override
                        public void onHandleSuccess(HomeInfo homeInfo) {
                            if (homeInfo == null) {
                                return;
                            }
                            List<Category> categories = homeInfo.categories;
                        }
                    });
                    break;
            }
        }
    }
}
