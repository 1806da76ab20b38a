/*
 * Opens the url passed in the url extra and keeps in-app navigation in its own WebView.
 * webViewShouldOverrideUrlLoading splits navigation: urls that fail isGalritraUrl, plus jump and
 * payment urls, open in ShowByGetUrlAndNameActivity, while the rest load here with a header bar
 * shown only for urls isShowTitleUrl accepts. Script bridges are added only for urls passing
 * isGalritraUrl. onCreate also sets up a first-use cover and the search and back buttons, and can
 * record the visit on a background thread.
 */
package com.galritra.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.global.GalriTraCommon;

/**
 * 传入 一段地址url HTTP开头
 *
 */
public class ShowByGetUrlActivity extends SwipeBackWebActivity {

    private LinearLayout searchLayout;
    private LinearLayout TitleLayout;
    private ImageView bacImage;
    private boolean isshowtitle;
    private String url;
    /**
     * Last url routed through webViewShouldOverrideUrlLoading, whether it loaded here or was
     * handed off.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout goes in first because initCover and the findViewById calls below need it
        // before super.onCreate.
        setContentView(R.layout.newo2owebview);
        initCover();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isshowtitle = intent.getBooleanExtra("isshowtitle", false);//是否显示标题且返回
        // super.onCreate must still be called, as Android requires, before finishing.
        if (TextUtils.isEmpty(url)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        } else {
            boolean isCapture = intent.getBooleanExtra("iscapture", false);
            // When iscapture is set the visit is recorded: a nonzero samplecode is sent as text,
            // for example 42 as "42", otherwise the url itself is sent.
            if (isCapture) {
                int smapleCode = getIntent().getIntExtra("samplecode", 0);
                if (smapleCode != 0) {
                    vCodeRecord(smapleCode + "");
                } else {
                    vCodeRecord(url);
                }
            }

        }
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar opens another instance of this activity on the search topic page.
                Intent intent = new Intent(ShowByGetUrlActivity.this, ShowByGetUrlActivity.class);
                intent.putExtra("url", "https://jumphost.example/" + "search/topicindex");
                startActivity(intent);
            }
        });
        TitleLayout = (LinearLayout) findViewById(R.id.nav_header_layout);
        bacImage = (ImageView) findViewById(R.id.qr_code);
        bacImage.setBackgroundResource(R.drawable.red_header_press_btn);
        bacImage.setImageResource(R.drawable.icon_return);
        bacImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back in web history unless there is none or the page failed (mIsErr), in
                // which case the activity closes.
                if (mWebView.canGoBack() && !mIsErr) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_cplus);
        super.onCreate(savedInstanceState);
        // The first url decides the header: a title url hides the loading title, any other url
        // hides the header bar.
        if (isShowTitleUrl(url)) {
            setLoadingtitleVisable(false);
        } else {
            TitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
    }

	@Override
	protected void addJavascriptInterface() {
		// Bridges are added only for urls that pass isGalritraUrl; any other page gets no script
		// interfaces.
		if (TextUtils.isEmpty(url) || !isGalritraUrl(url)) {
			return;
		}
		mWebView.addJavascriptInterface(new OverviewApi(), "overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
		mWebView.addJavascriptInterface(new sendImage(), "sendImage");
		mWebView.addJavascriptInterface(new sendVideo(), "sendVideo");
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);

	}

	@Override
	protected boolean webViewShouldOverrideUrlLoading(final WebView view,
													  final String url) {
        currentUrl = url;
		// foreign, jump and payment pages open in a separate activity
		if (!isGalritraUrl(url) || isJumpUrl(url) || isPay(url) ) {
			Intent intent = new Intent(this, ShowByGetUrlAndNameActivity.class);
			intent.putExtra("url", url);
			// SINGLE_TOP reuses an instance already at the top of the task instead of stacking
			// another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
            // Returning true stops this WebView from loading the url itself.
            return true;
		} else {
            // Circle detail pages load without the progress bar; the flag is reset for every other
            // url.
            if(url.toLowerCase().startsWith("https://webroot.example/businesscircle/circledetail/")){
                isHideProgressBar=true;
            }else{
                isHideProgressBar=false;
            }
            if(isShowTitleUrl(url)){
                TitleLayout.setVisibility(View.VISIBLE);
            }else{
                TitleLayout.setVisibility(View.GONE);
            }
			// Urls that pass isGalritraUrl and are neither jump nor payment pages load in this
			// WebView.
			return super.webViewShouldOverrideUrlLoading(view, url);
		}
	}

    @Override
    protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
        // Title urls show the header and hide the loading title; every other url does the reverse.
        if (isShowTitleUrl(url)) {
            setLoadingtitleVisable(false);
            TitleLayout.setVisibility(View.VISIBLE);
        } else {
            setLoadingtitleVisable(true);
            TitleLayout.setVisibility(View.GONE);
        }
        super.webViewOnPageStarted(view, url, favicon);
    }

	@Override
	protected String getUrl() {
		return url;
	}
    /**
     * Compares the lowercased url with lowercase prefixes, so a path of /User/UserPage in any
     * letter case matches.
     */
    public boolean isShowTitleUrl(String url) {
        return (url.toLowerCase().startsWith("https://webroot.example/businesscircle/myreviewlist")||
                url.toLowerCase().startsWith("https://webroot.example/dynamic/detail")||
                url.toLowerCase().startsWith("https://webroot.example/user/userpage"));


    }
    /**
     * Fire-and-forget: the call runs on a new thread, and any failure, including a missing login,
     * is only printed.
     */
    public void vCodeRecord(final String osellurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GalriTraCommon.getGalriTraInfo().vCodeValue(getLoginInfo().userID, osellurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * Order pages that open in a separate activity even though they are Galritra urls; matched
     * case-insensitively by prefix.
     */
    protected boolean isJumpUrl(String url) {
        return (url.toLowerCase().startsWith("https://webroot.example/order/selproduct")
                || url.toLowerCase().startsWith("https://webroot.example/order/handorder")
                 || url.toLowerCase().startsWith("https://webroot.example/order/list"));
    }

    /**
     * Shows the web_cover overlay the first time each user opens this screen, storing the per-user
     * flag, keyed by user id plus _web, at once so later visits skip it. Any exception, such as a
     * missing login, leaves both views as the layout sets them.
     */
    private void initCover() {
        try {
            final View coverView = getView(R.id.web_cover);
            boolean coverShown = GalritraCenter.getInstance()
                    .sharedHelper
                    .getBoolean("is_first",
                            getLoginInfo().userID + "_web");
            // the cover is shown only once per user
            if (!coverShown) {
                GalritraCenter.getInstance()
                        .sharedHelper
                        .putBoolean("is_first",
                                getLoginInfo().userID + "_web", true);

                coverView.setVisibility(View.VISIBLE);
                coverView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        coverView.setVisibility(View.GONE);
                        // Returning false leaves the touch unconsumed, so it still reaches the
                        // view's normal handling.
                        return false;
                    }
                });
            } else {
                coverView.setVisibility(View.GONE);
            }
            final View flowView = getView(R.id.flow_view);
            flowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the cover shows, a tap hides only flow_view; otherwise the tap closes
                    // the activity.
                    if (coverView.getVisibility() == View.VISIBLE) {
                        v.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
