/*
 * Shows a product web page inside a scrollable WebView. initView reads the stored "product_number"
 * and builds the page URL from it through Utils.constructUrl. It then hands the URL to
 * WebViewUtil, which loads it into the view. onResume and onPause bracket the page for analytics,
 * both by page name and by activity.
 */
package com.da.lon.wang.xlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.view.ScrollWebView;
import com.umeng.analytics.MobclickAgent;

public class ThreeFragment extends BaseFragment {

    private ScrollWebView webView;
    private View view;
    private WebViewUtil webViewUtil;
    private String product_number;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThreeFragment"); //统计页面
        MobclickAgent.onResume(getActivity());         //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ThreeFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.ouka_three_fragment, null);
        return view;
    }

    @Override
    protected void RefreshData() {
    }

    @Override
    protected void initView() {
        // This is read before the view is set up; an empty default leaves the number out of the
        // URL path.
        product_number = PreferenceUtils.getInstance().getSettingStr("product_number", "");
        initView(view);
    }

    private void initView(View view) {
        webView = (ScrollWebView) view.findViewById(R.id.three_webview);
        // The wide viewport together with overview mode zooms the page out to fit the screen
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webViewUtil = new WebViewUtil(getActivity());
        webViewUtil.setWebView(Utils.constructUrl("http://m.shop.example/p/"
                        + product_number + ".html?viewtype=3&"), null,
                webView, 0);
        // Every callback is empty, so loading events have no effect in this fragment.
        webViewUtil.setOnloadingListener(new WebViewUtil.OnLoading() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onComplete(String data) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onGetLocation(String currentAddress) {

            }
        });
    }


}
