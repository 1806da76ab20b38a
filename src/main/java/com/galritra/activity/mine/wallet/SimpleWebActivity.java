/*
 * Shows the page from the "url" extra in a WebView with JavaScript, DOM storage, app cache and
 * pinch zoom, and opens followed links in the same view. A loading overlay appears whenever a page
 * starts, shows the percent while its text is visible and hides at 100. A non-empty "title" extra
 * becomes the navigation title. When that extra is exactly "", the page's own title is shown as
 * back-button text instead.
 */
package com.galritra.activity.mine.wallet;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class SimpleWebActivity extends GalritraBaseSwipeActivity {

    /**
     * Intent extra keys read in initData.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_title = "title";

    private WebView webView;

    private String url;
    private String title;

    private ViewGroup loadView;
    private TextView percentTextView;

    @Override
    protected int mainLayout() {
        return R.layout.activity_simple_web;
    }

    @Override
    protected void initData() {
        super.initData();

        url = getIntent().getStringExtra(KEY_URL);
        // Only an empty string leads to finish here; a missing extra leaves url null.
        if ("".equals(url)) {
            finish();
        }

        title = getIntent().getStringExtra(KEY_title);
    }

    @Override
    protected void initView() {
        webView = (WebView) getView(R.id.simple_web_webview);
        webView.setWebChromeClient(new SimpleWebChromeClient());
        webView.setWebViewClient(new SimpleWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays pages out at their own width and fits
        // them to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Zoom gestures stay enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        loadView = (ViewGroup) getView(R.id.simple_web_load);
        percentTextView = (TextView) loadView.findViewById(R.id.percent_text);

        if (!TextUtils.isEmpty(title)) {
            setNavigationTitle(title);
        }

        webView.loadUrl(url);
    }

    private class SimpleWebChromeClient extends  WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (percentTextView != null) {
                // At 100 the whole overlay is hidden; below that, the percent text is updated only
                // while it is visible.
                if (newProgress == 100) {
                    loadView.setVisibility(View.GONE);
                } else if (percentTextView.getVisibility() == View.VISIBLE) {
                    percentTextView.setText(newProgress + "%");
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when the extra was exactly ""; a given title or a
            // missing extra leaves the back button text alone.
            if ("".equals(SimpleWebActivity.this.title)) {
                setNavBackBtnText(title);
            }
        }
    }

    private class SimpleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into this same WebView.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each new page load shows the overlay again after it was hidden at 100%.
            if (loadView.getVisibility() == View.GONE) {
                loadView.setVisibility(View.VISIBLE);
            }
        }
    }
}
