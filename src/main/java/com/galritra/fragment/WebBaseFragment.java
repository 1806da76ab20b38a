/*
 * Base for fragments that show a web page. Subclasses supply the default address and layout, and
 * may override hooks for link handling, page start, request interception and titles. initView must
 * run first to find the web view and loading views. initVoid then installs the clients, enables
 * JavaScript and storage, and clears the web cache when the app's version metadata differs from
 * the stored one; lazyLoad finally loads the address. Protected flags, set by subclasses, decide
 * when the loading overlay shows or hides, and a timer posts a timeout message after each page
 * start.
 */
package com.galritra.fragment;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.util.StringHelper;
import com.galritra.view.scrollablelayout.ScrollableHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页基础界面
 */

public abstract class WebBaseFragment extends GalritraBaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * 超时消息
     */
    private final int TIMEOUT = 88;
    /**
     * Replaced on each page start and cancelled when the timeout message arrives.
     */
    private Timer timer;
    /**
     * 超时时间 10秒
     */
    private long timeout = 10000;
    /** web view */
    protected WebView mWebView;
    /** 顶部加载标题 */
    protected View webLoadingTitle;
    /** 刷新 */
    protected View back_btn;
    /** 加载布局 */
    protected View loadView;
    /** 错误地址 */
    private static final String ERROR_HTML = "file:///android_asset/404.html";

    /** 出错 */
    protected boolean mIsErr = false;
    /** 属于主页 */
    protected boolean isMain = false;
    /** 属于新闻 */
    protected boolean isNews = false;
    /** 属于商圈 */
    protected boolean isShangQuan = false;
    /** 显示加载框 */
    protected boolean isShowLoad = false;
    /** 首次加载 */
    protected boolean isHideFirstLoad = false;
    /** 隐藏进度框 */
    protected boolean isHideProgressBar = false;
    /** 是否返回 */
    protected boolean isGoBack = false;
    /** 进度百分比 */
    protected TextView percent_text;
    /** 加载地址 */
    protected String mLoadUrl;

    /**
     * Created on the thread that builds the fragment, so messages sent from the Timer thread are
     * handled there; TIMEOUT cancels and purges the current timer.
     */
    private Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEOUT:

                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }

                    mWebView.getProgress();
                    break;
            }

        }
    };

    /**
     * 初始化数据
     */
    protected void initVoid() {

        // An address given through setUrl before this runs takes priority over getUrl.
        if (TextUtils.isEmpty(mLoadUrl)) {
            // 加载地址为空则使用默认地址
            mLoadUrl = getUrl();
        }
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        try {
            // If the application has no metadata bundle, the resulting exception is caught and no
            // cache is cleared.
            int versionCode = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("appversion");

            String localversionCode = GalritraCenter.getInstance().sharedHelper.getString("webviewiscache", "appversion");

            // Example: stored version 3 with metadata version 4 clears the cache and stores 4. An
            // empty stored value also clears and stores. A stored value that is not a number
            // throws, which ends the check.
            if (!StringHelper.isNullOrEmpty(localversionCode)) {
                if (versionCode != Integer.valueOf(localversionCode)) {
                    mWebView.clearCache(true);
                    GalritraCenter.getInstance().sharedHelper.putString("webviewiscache", "appversion", String.valueOf(versionCode));
                }
            } else {
                mWebView.clearCache(true);

                GalritraCenter.getInstance().sharedHelper.putString("webviewiscache", "appversion", String.valueOf(versionCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void lazyLoad(){
        loadUrl();
    }
    /**
     * 开始加载地址
     */
    public void loadUrl() {

        if (mWebView != null) {
            mWebView.loadUrl(mLoadUrl);
        }
        if (loadView != null) {
            // isHideFirstLoad keeps the overlay hidden; otherwise it shows until progress reaches
            // 100.
            if (!isHideFirstLoad) {
                loadView.setVisibility(View.VISIBLE);
            } else {
                loadView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置加载地址
     * 
     * @param url
     */
    public void setUrl(String url) {
        mLoadUrl = url;
    }

    /**
     * 初始化 数据
     */
    protected void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.MyWebView);
        loadView = view.findViewById(R.id.loadWeb);
        // The title and back button are looked up inside the loading view, so the layout must nest
        // them there.
        webLoadingTitle = loadView.findViewById(R.id.web_loading_title);
        back_btn = loadView.findViewById(R.id.web_loading_back_btn);
        back_btn.setVisibility(View.INVISIBLE);
        // News and shop-area fragments must set their flag before this runs for the title to be
        // hidden.
        if (isNews || isShangQuan) {
            // 隐藏顶部的加载
            webLoadingTitle.setVisibility(View.GONE);
        }
        percent_text = (TextView) view.findViewById(R.id.percent_text);
    }

    /**
     * 当前页面地址是否跳转
     *
     * @param view
     * @param url
     * @return 默认在当前页面加载
     */
    protected boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
        // By default every link is loaded in this same web view and reported as handled.
        view.loadUrl(url);
        return true;
    }

    /**
     * 顶部加载标题 显示和隐藏
     */
    protected void setLoadingtitleVisable(boolean isVisable) {
        if (webLoadingTitle != null)
            webLoadingTitle.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新页面
     */
    public void reloadPage() {
        if (mWebView != null) {
            // Calls a reloadpage function that the page itself must define; the fragment's address
            // is not reloaded.
            mWebView.loadUrl("javascript:reloadpage()");
        }
    }

    /**
     * 当前页面的Url
     *
     * @return
     */
    public String getCurrentUrl() {
        // Returns the address set or taken from getUrl, not whatever the web view shows after
        // navigation.
        return mLoadUrl;
    }

    /**
     * 加载的页面是否是本应用的webapi
     *
     * @param url
     * @return
     */
    protected boolean isGalritraUrl(String url) {
        return url.toLowerCase().startsWith("https://api.shop-service.example/");
    }

    /**
     * 是否是支付
     *
     * @param url
     * @return
     */
    protected boolean isPay(String url) {
        return url.toLowerCase().startsWith("https://api.shop-service.example/pay/orderpay");
    }

    /**
     * 获取地址
     *
     * @return
     */
    abstract protected String getUrl();

    protected class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webViewShouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            webViewShouldInterceptRequest(view, url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Network images stay blocked until onPageFinished, so text renders first.
            mWebView.getSettings().setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
            // Re-shows the overlay on a page start only when it is hidden and not yet re-shown.
            // isHideProgressBar then stays set until a completed load clears it, which never
            // happens in main fragments.
            if (View.INVISIBLE == loadView.getVisibility() && !isHideProgressBar && !isHideFirstLoad) {
                loadView.setVisibility(View.VISIBLE);
                isHideProgressBar = true;
            }
            // 发送超时消息
            if (!isGoBack) {
                // The task fires once, timeout milliseconds (10 seconds) after this page start.
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = TIMEOUT;
                        baseHandler.sendMessage(msg);
                    }
                };
                timer.schedule(task, timeout);
                isGoBack = false;
            }

            // The subclass hook runs after the base handling, so it can change the overlay state
            // set above.
            webViewOnPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebView.getSettings().setBlockNetworkImage(false);

            // Loading the bundled error page sets mIsErr and injects the localised message through
            // the page's setHtml function. The next normal page clears the flag and the history,
            // so back does not return to the error page.
            if (ERROR_HTML.equals(url)) {
                mIsErr = true;
                view.loadUrl("javascript:setHtml(" + "'" + getString(R.string.web_error) + "'" + ")");
            } else {
                if (mIsErr) {
                    mIsErr = false;
                    mWebView.clearHistory();
                }
            }

        }

    }

    protected void webViewShouldInterceptRequest(WebView view, String url) {

    }

    /**
     * web加载前
     * 
     * @param view
     * @param url
     * @param favicon
     */
    protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * 加载页面变化
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            if (percent_text != null) {
                if (percent_text.getVisibility() == View.VISIBLE) {
                    // The percentage updates only while its text view is visible.
                    percent_text.setText(newProgress + "%");
                }
            }

            // At 100 the overlay hides unless isShowLoad is set. A set isShowLoad is consumed
            // instead, keeping the overlay up for exactly one completed load.
            if (newProgress == 100) {
                // 隐藏进度框
                if (!isShowLoad) {


                    loadView.setVisibility(View.INVISIBLE);
                    if (!isMain) {
                        isHideProgressBar = false;
                    }

                }
            }
            if (newProgress == 100&&isShowLoad) {
                // 隐藏进度框
                    isShowLoad = false;
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Forwards the page title to setTitle, which does nothing unless a subclass overrides
            // it.
            setTitle(view, title);
            super.onReceivedTitle(view, title);
        }

    }

    protected void setTitle(WebView view, String title) {

    }

    /**
     * 执行js方法
     *
     * 方法提供：js没有返回值的方法
     *
     * @param js
     */
    public void loadJS(String js) {
        if (mWebView != null) {
            // Example: loadJS("init()") loads javascript:init(), and any value the script returns
            // is discarded.
            mWebView.loadUrl("javascript:" + js);
        }
    }

    public WebView getWebView() {
        if (mWebView != null) {

            return mWebView;
        }
        return null;
    }

}
