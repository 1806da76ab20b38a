/*
 * Web fragment for the shop area that loads a fixed feed page. It keeps that page and its index
 * subpages in its own web view and opens every other link in a separate activity. Setting
 * isShangQuan marks it as the shop area for the base class.
 */
package com.galritra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.Login;
import com.galritra.global.MD5;
import com.galritra.global.GalriTraCommon;

/**
 * 动态以及商圈界面
 */

public class OrderFragment extends WebBaseJsFragment {

    @Override
    protected void addJavascriptInterface() {

    }

    @Override
    protected void initData() {
        // 设置为商圈
        isShangQuan = true;
    }

    @Override
    protected int mainLayout() {
        return R.layout.o2owebview;
    }

    @Override
    protected boolean webViewShouldOverrideUrlLoading(WebView view, String url) {

        // Example: the exact feed root, or any address starting with its index path, is loaded in
        // place. Any other link starts ShowByGetUrlAndNameActivity, reusing it if already on top,
        // and returning true stops this web view from loading it.
        if (isNotJumpUrl(url)) {

            return super.webViewShouldOverrideUrlLoading(view, url);
        } else {
            Intent i = new Intent(getActivity(), ShowByGetUrlAndNameActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("url", url);
            startActivity(i);
            return true;
        }

    }

    @Override
    protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
        super.webViewOnPageStarted(view, url, favicon);


        // The comparison ignores case. Reaching the login address sets isShowLoad, so the base
        // class keeps the loading view up through the next completed load.
        if (url.toLowerCase().equals(getLoginUrl().toLowerCase())) {
            isShowLoad = true;
        }
    }

    /**
     * 是否为在当前页面加载的动态地址
     *
     * @param url
     * @return
     */
    public boolean isNotJumpUrl(String url) {
        if (url.toLowerCase().equals("https://api.shop-service.example/dynamic")
                || url.toLowerCase().startsWith("https://api.shop-service.example/dynamic/index")) {
            return true;
        }

        return false;
    }

    /**
     * 获取动态地址
     *
     * @return
     */
    @Override
    protected String getUrl() {
        return "https://api.shop-service.example/dynamic/index";
    }

    @Override
    public View getScrollableView() {

        return mWebView;
    }

    /**
     * 获取动态的登录地址
     *
     * @return
     */
    private String getLoginUrl() {
        // Built from the stored user name, the 32-character MD5 of the stored password, and the
        // current language.
        return "https://api.shop-service.example/home/qstrlogin?name=" + getLoginInfo().userName + "&str=" +
                new MD5().get32MD5Str(getLoginInfo().password) + "&lang=" + GalriTraCommon.getLanguage() + "&todynamic=1";
    }

}
