/*
 * Hosts a web page in an AgentWeb view and bridges it to native screens. initViews reads the
 * intent extras and builds the AgentWeb with a JavaScript bridge, a chrome client that titles the
 * top bar, custom settings and mWebViewClient. It then loads the start URL, optionally with user
 * and device parameters appended. mWebViewClient hands non-web schemes to installed apps and sends
 * wallet, login and product pages to native activities. On a member-index page of the start host
 * it fetches user info by opdid, stores it and finishes as a login. Lifecycle, key, result and
 * permission events are passed on to AgentWeb, the chrome client and UMShareAPI.
 */
package com.galritra.selection.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.activity.wallet.WalletActivity;
import com.da.lon.wang.xlg.bean.LoginNewBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.galritra.paloma.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;
import com.umeng.socialize.UMShareAPI;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.web_view_container)
    LinearLayout web_view_container;

    @BindView(R.id.btn_top_bar_left)
    ImageButton btn_top_bar_left;
    @BindView(R.id.btn_back)
    ImageButton btn_back;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_top_bar_title)
    TextView tv_top_bar_title;
    /**
     * Set when the intent carries 'hide_top_bar', whatever its value; only the extra's presence is
     * checked.
     */
    private boolean isHide;

    private MyWebChromeClient myWebChromeClient;
    private InviteJs inviteJs;

    /**
     * Hiding the bar slides the floating back button in, and showing the bar slides it out. A
     * running opposite animation is ended first, so its end listener sets visibility before the
     * new animation starts. This relies on initAnim having built both sets.
     */
    private void setHideTopBar(boolean isHide) {

        rl_top_bar.setVisibility(isHide?View.GONE:View.VISIBLE);
        if (isHide) {
            if (outAnimator.isRunning()) {
                outAnimator.end();
            }
            inAnimator.start();
        }else{
            if (inAnimator.isRunning()) {
                inAnimator.end();
            }
            outAnimator.start();
        }
    }

    @Override
    protected void initViews() {
        // The bridge's lifecycle listener is registered with the base activity, so the bridge
        // follows this screen's lifecycle.
        inviteJs = new InviteJs(this);
        setOnLifeCycleListener(inviteJs.getListener());

        btn_back.setOnClickListener(this);

        // This must be set before getUrl runs at the end of this method. It defaults to true, so
        // only an explicit false 'data' extra loads the URL unchanged. upUserInfo checks the same
        // key only for presence.
        isNeedParmas = getIntent().getBooleanExtra("data", true);

        btn_top_bar_left.setOnClickListener(this);
        isHide = getIntent().hasExtra("hide_top_bar");
        // Only when the extra is present is the floating back button shown and the top bar
        // removed; otherwise the layout's defaults stand.
        if(isHide){
            btn_back.setVisibility(isHide ? View.VISIBLE : View.GONE);
            rl_top_bar.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
        myWebChromeClient = new MyWebChromeClient(mAty , tv_top_bar_title);
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, and
        // getUrl then loads an empty string.
        HttpUrl httpUrl = HttpUrl.parse(getIntent().getStringExtra("url"));
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(web_view_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .addJavascriptInterface("GalriTraApp", inviteJs)
                .setWebChromeClient(myWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
            @Override
            public WebSettings getWebSettings() {
                WebSettings webSettings = super.getWebSettings();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowFileAccessFromFileURLs(true);
                    webSettings.setAllowUniversalAccessFromFileURLs(true);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                    webSettings.setDomStorageEnabled(true);
                    // On Lollipop and later, http resources on https pages are blocked; on older
                    // versions plugins are enabled instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    } else {
                        webSettings.setPluginState(WebSettings.PluginState.ON);
                    }
                }


                return webSettings;
            }
        }).createAgentWeb()
                .ready()
                .go(getUrl(httpUrl));
    }

    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    /**
     * A field initializer runs at construction, before initViews, so this client already exists
     * when it is handed to AgentWeb.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true only when openApp started another app, so http, https and ftp URLs
            // always load in the WebView.
            return openApp(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page whose URL contains 'member-pdex' brings the top bar back and slides the
            // floating back button out.
            if (url.contains("member-pdex")) {
                setHideTopBar(false);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // These checks run in onPageStarted, so the page has already begun loading. The wallet
            // opens on top of this screen, while the login and product cases also finish this
            // activity.
            if (StringTool.isContains(url,"Member-wallet")) {
                Intent intent = new Intent(view.getContext() , WalletActivity.class);
                startActivity(intent);
            }else if (url.contains("Public-Login")) {
                Intent intent = new Intent(view.getContext() , ChooseLoginActivity.class);
                intent.putExtra("data","11");
                startActivity(intent);
                finish();
            }else if (url.contains("http://m.shop.example/p/")) {
                String productNumber = url.split("\\?")[0];
                productNumber = productNumber.replace("http://m.shop.example/p/" , "");
                String[] split = productNumber.split("\\.");
                productNumber = split[0];
                startActivity(new Intent(view.getContext() , ProductsActivity.class).putExtra("product_number",productNumber));
                finish();
            }else if (url.toUpperCase(Locale.CHINA).contains("member-index".toUpperCase(Locale.CHINA)) && isStartHost(url)) {
                try {
                    String opdid;
                    url = URLDecoder.decode(url , "UTF-8");
                    if(url.contains("opdid=")){
                        opdid = url.substring(url.indexOf("opdid=")+"opdid=".length(),url.length());
                        if(StringTool.isEmpty(opdid)){

                        }else{
                            if(opdid.contains("&")){
                                opdid = opdid.substring(0, opdid.indexOf("&"));
                            }
                        }
                        // upUserInfo runs even when opdid is empty, for example for a URL that
                        // ends in 'opdid='.
                        upUserInfo(opdid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decoding failure prints the error and ends this screen.
                    finish();
                }
            }
        }
    };

    private boolean isNeedParmas;
    /**
     * Appends the stored user id (as both 'id' and 'user_id'), the user key, the device UUID under
     * two key spellings, fixed device-type and version values, the system language and the stored
     * app name. Missing preferences are added as empty values. Existing query parameters stay
     * first; for example, '?a=1' becomes '?a=1&id=...&user_id=...'.
     */
    private String getUrl(HttpUrl url) {
        if (!isNeedParmas) {
            return url == null ? "" : url.toString();
        }
        String deviceUuid = new DeviceUuidFactory(MyApplication.getInstance()).getDeviceUuid().toString();
        String appName = SharedPreferenceManager.getInstance().getString("app_name", "");
        return url == null ? "" : url.newBuilder()
                .addQueryParameter("id" , PreferenceUtils.getInstance().getSettingStr("user_id","") )
                .addQueryParameter("user_id" , PreferenceUtils.getInstance().getSettingStr("user_id","") )
                .addQueryParameter("user_key" ,PreferenceUtils.getInstance().getSettingStr("user_key",""))
                .addQueryParameter("deviceId" ,deviceUuid)
                .addQueryParameter("deviceType" , "1")
                .addQueryParameter("device_id" , deviceUuid)
                .addQueryParameter("device_type" , "1")
                .addQueryParameter("lan" , StringTool.getSystemLan())
                .addQueryParameter("papp" , appName)
                .addQueryParameter("version" ,"59")
                .addQueryParameter("appname","paloma")
                .build()
                .toString();
    }

    private AgentWeb mAgentWeb;

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through onBackPressed and returns false, so AgentWeb's own handling
        // never sees this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }

        // Other keys go to AgentWeb first and reach the default handling only if AgentWeb did not
        // consume them.
        return mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Passing pause, resume and destroy on lets the WebView pause and release its work along
        // with the activity. Each call expects mAgentWeb to have been created in initViews.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // The animators are built right after binding, because they target btn_back and must exist
        // before any page finish calls setHideTopBar.
        initAnim();
    }

    @Override
    public void onBackPressed() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        // On a page under the portal prefix the screen closes directly; any other URL, including
        // an empty one, goes to the base activity's back handling.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://portal.example" + "/")) {
            finish();
             }else{
          super.onBackPressed();
      }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_top_bar_left:
                onBackPressed();
                break;
        }
    }

    private void initAnim() {
        // The slide-in moves the button from 50 px to the right back to its place in 200 ms and
        // makes it visible at the end. The slide-out moves it 200 px to the left over 1000 ms and
        // hides it at the end.
        ObjectAnimator inObjectAnimator = ObjectAnimator.ofFloat(btn_back, View.TRANSLATION_X, 50, 0);
        inObjectAnimator.setDuration(200);
        inObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        inObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(btn_back.getVisibility() != View.VISIBLE){
                    btn_back.setVisibility(View.VISIBLE);
                }
            }
        });
        inAnimator = new AnimatorSet();
        inAnimator.playTogether(inObjectAnimator);
        ObjectAnimator outObjectAnimator = ObjectAnimator.ofFloat(btn_back, View.TRANSLATION_X,  0,-200);
        outObjectAnimator.setDuration(1000);
        outObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        outObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(btn_back.getVisibility() == View.VISIBLE){
                    btn_back.setVisibility(View.GONE);
                }
            }
        });
        outAnimator = new AnimatorSet();
        outAnimator.playTogether(outObjectAnimator);
    }

    private boolean isInstall(Intent intent) {
        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
        // True when at least one activity that declares the default category can handle the
        // intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Only the hosts are compared; scheme, port and path are ignored. Returns false if either URL
     * is missing or fails to parse.
     */
    private boolean isStartHost(String url) {
        String startUrl = getIntent().getStringExtra("url");
        HttpUrl start = startUrl == null ? null : HttpUrl.parse(startUrl);
        HttpUrl current = HttpUrl.parse(url);
        return start != null && current != null && start.host().equalsIgnoreCase(current.host());
    }

    private boolean openApp(String url) {
        if(TextUtils.isEmpty(url))
            return false;
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    if (isInstall(intent)) {
                        startActivity(intent);
                        return true;
                    }
                }
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * On success the profile fields go to preferences, overwriting user_id and user_key.
     * store_name is written only when it is non-empty, so an earlier value is kept otherwise. A
     * 'loginSuccess' broadcast and RESULT_OK follow, tracked activities are cleared, and the
     * screen finishes. An error also finishes the screen.
     */
    private void upUserInfo(String opdid) {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getUserInfo(opdid))
                .subscribe(new BaseObserver<LoginNewBean>(this) {
                    @Override
                    public void onHandleSuccess(LoginNewBean bean) {
                        PreferenceUtils.getInstance().SetSettingString("ranklogo", bean.getRanklogo());
                        PreferenceUtils.getInstance().SetSettingString("rankname", bean.getRankname());
                        if(!TextUtils.isEmpty(bean.getStore_name()))
                            PreferenceUtils.getInstance().SetSettingString("store_name", bean.getStore_name());
                        PreferenceUtils.getInstance().SetSettingString("points", bean.getPoints());
                        PreferenceUtils.getInstance().SetSettingString("user_name", bean.getUserName());
                        PreferenceUtils.getInstance().SetSettingString("user_key", "" + bean.getUser_key());
                        PreferenceUtils.getInstance().SetSettingString("user_id", bean.getId());
                        PreferenceUtils.getInstance().SetSettingString("user_type", bean.getUser_type());
                        PreferenceUtils.getInstance().SetSettingString("head_log", bean.getHead_log());
                        PreferenceUtils.getInstance().SetSettingString("user_balance", bean.getBalance());
                        PreferenceUtils.getInstance().SetSettingString("user_sex", bean.getSex());
                        PreferenceUtils.getInstance().SetSettingString("is_vip",bean.getIs_vip());

                        Toast.makeText(WebViewActivity.this, getResources().getString(R.string.login_success_l),
                                Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("loginSuccess"));
                        setResult(Activity.RESULT_OK);

                        MyApplication.clearActivityList();
                        // With any 'data' extra, MainActivity starts as a new task and the old
                        // task is cleared.
                        if(getIntent().hasExtra("data")) {
                            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        finish();
                    }
                    @Override
                    public void onHandleError(ApiException e) {
                        super.onHandleError(e);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client sees the result first, then the superclass, then UMShareAPI. The null
        // check covers a result that arrives before initViews has created the client.
        if (myWebChromeClient != null)
            myWebChromeClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission outcomes reach the chrome client before the superclass, guarded by the same
        // null check as activity results.
        if (myWebChromeClient != null)
            myWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
