/*
 * Shows a web page passed in through the "url" extra and turns link taps into new screens. init
 * configures the WebView and loads the page; taps on product links (paths with "/p/") store the
 * product number in preferences and open ProductsActivity, while every other link opens a fresh
 * instance of this activity and closes the current one. When loading reaches 100%, setTitle
 * downloads the same URL again on a background thread and scrapes a title from the HTML. It hands
 * that title back to the main thread through titleHandler, which writes it into the title bar.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.galritra.selection.widget.ShareView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * 用来显示网页
 */
public class WebViewYuanActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private WebView webView;
    private String url;
    private String url_ad;
    private ImageButton rightButton;
    private String merger_sn;
    private String orders_id;
    private String trade_number;
    private String title;
    private int flag;
    private String sattr;
    private TextView titleTextView;
    private long firstTime = 0;

    /**
     * Created with the activity on the main thread, so handleMessage runs there; it is how
     * setTitle's worker thread updates titleTextView. msg.obj must be a non-null string, and each
     * send in setTitle assigns one first, possibly "".
     */
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            titleTextView.setText(msg.obj.toString());
        }
    };

    /**
     * Blocking GET that joins the lines of the response body with no separators, so "<a>" and
     * "<b>" on two lines come back as "<a><b>". On a malformed URL or an I/O error it logs and
     * returns whatever was read so far, possibly "", but never null. It must not run on the main
     * thread.
     */
    public static String getWebHtml(String webUrl) {
        URL url;
        HttpURLConnection connection;
        BufferedReader reader;
        InputStream in;
        String result = "";
        try {
            url = new URL(webUrl);
            connection = (HttpURLConnection) url.openConnection();
            in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.clearActivityList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_webview);

        backButton = (ImageButton) findViewById(R.id.ouka_back);

        webView = (WebView) findViewById(R.id.ouka_webview);

        backButton.setOnClickListener(this);

        rightButton = (ImageButton) findViewById(R.id.ouka_party_right);
        // The right button starts hidden but keeps its click handler, so making it visible is
        // enough to offer sharing.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.title);

        // The views must be bound before init runs, because init configures webView.
        init();
    }

    private void init() {

        // Without extras nothing is configured or loaded, and the WebView stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            url = bundle.getString("url");
            url_ad = bundle.getString("url_ad");
            merger_sn = bundle.getString("merger_sn");
            orders_id = bundle.getString("orders_id");
            trade_number = bundle
                    .getString("trade_number");
            flag = bundle.getInt("flag");
            sattr = bundle.getString("sattr");

            WebSettings settings = webView.getSettings();
            // Wide viewport plus overview mode scale the page to the screen width; JavaScript is
            // on and the cache is bypassed, so each load fetches fresh content.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setBlockNetworkImage(false);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Every progress value below 100 shows the loading dialog, so it can be
                    // requested several times per load; reaching 100 dismisses it and starts the
                    // title scrape.
                    if (newProgress == 100) {
                        dismissDialog();
                        // Uses the URL this screen was opened with, not the view's current URL,
                        // and the String argument makes this call resolve to the private
                        // setTitle(String) overload rather than Activity.setTitle.
                        String title = WebViewYuanActivity.this.url;
                        setTitle(title);
                    } else {
                        showDialog();
                    }
                }

            });
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Upper-casing both sides makes the "/p/" test ignore case.
                    if (url.toUpperCase(Locale.CHINA).contains("/p/".toUpperCase(Locale.CHINA))) {
                        Intent intent = new Intent(WebViewYuanActivity.this, ProductsActivity.class);
                        String productNumber;
                        // The product number is the text after "/p/" up to ".html", or up to the
                        // end when there is no ".html": ".../p/1234.html" and ".../p/1234" both
                        // give "1234".
                        if (url.indexOf(".html") != -1) {
                            productNumber = url.substring(
                                    url.indexOf("/p/") + 3,
                                    url.indexOf(".html"));
                        } else {
                            productNumber = url.substring(
                                    url.indexOf("/p/") + 3,
                                    url.length());
                        }

                        // ProductsActivity gets the number only through the "product_number"
                        // preference, since the intent carries no extras, so it is stored before
                        // the activity starts.
                        PreferenceUtils.getInstance().SetSettingString("product_number", productNumber);
                        startActivity(intent);
                        // Returning true keeps the WebView from loading the link itself.
                        return true;
                    }
                    // 其他链接在新的页面中打开
                    Intent intent = new Intent(WebViewYuanActivity.this, WebViewYuanActivity.class);
                    Bundle bundle = new Bundle();
                    // Only "url" is forwarded, so in the new instance the other extras read in
                    // init are absent and getInt("flag") yields 0.
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Finishing removes this page from the back stack, so each tapped link
                    // replaces the screen instead of stacking on it.
                    finish();
                    return true;
                }

            });
            //load url
            webView.loadUrl(Utils.constructUrl(url));

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs getWebHtml on a new thread so the network read stays off the main thread; each call
     * starts its own thread, and results reach the UI only through titleHandler. The title field
     * is written from that worker thread.
     */
    private void setTitle(final String url) {
        new Thread() {
            @Override
            public void run() {
                String html = getWebHtml(url);
                // Markers are checked in order: "htitle", then "new-header", then "head-tip". The
                // title is the text between the first '>' and the first '<' after the marker. If
                // no '<' follows the '>', no title is set.
                try {
                // Example: for <p class="htitle">Shoes</p>, s starts at "htitle", the first '>'
                // closes the tag and the first '<' opens "</p>", giving "Shoes".
                if (html.indexOf("htitle") != -1) {
                    String s = html.substring(
                            html.indexOf("htitle"), html.length());

                    title = s.substring(s.indexOf(">") + 1, s.indexOf("<"));

                    Message message = new Message();
                    message.obj = title;
                    titleHandler.sendMessage(message);

                } else if (html.indexOf("new-header") != -1) {
                    // Inside the "new-header" section "tb-wz" is tried first, then "i-h-x", then
                    // an <h2> element; when none is present "" is sent, which clears the title
                    // bar.
                    String s = html.substring(
                            html.indexOf("new-header"), html.length());

                    // 商品标题
                    if (s.contains("tb-wz")) {
                        String s2 = s.substring(s.indexOf("tb-wz"), s.length());
                        title = s2.substring(s2.indexOf(">") + 1, s2.indexOf("<"));
                    } else if (s.contains("i-h-x")) {// 店铺标题
                        String s2 = s.substring(s.indexOf("i-h-x"), s.length());
                        title = s2.substring(s2.indexOf(">") + 1, s2.indexOf("<"));
                    } else if (s.indexOf("<h2>") != -1) {
                        // Takes the text between the first "<h2>" and the first "</h2>", so
                        // "<h2>Sale</h2>" gives "Sale".
                        title = s.substring(s.indexOf("<h2>") + 4, s.indexOf("</h2>"));
                    } else {
                        title = "";
                    }
                    Message message = new Message();
                    message.obj = title;
                    titleHandler.sendMessage(message);
                } else if (html.indexOf("head-tip") != -1) {
                    String s = html.substring(
                            html.indexOf("head-tip"), html.length());

                    title = s.substring(s.indexOf(">") + 1, s.indexOf("<"));

                    Message message = new Message();
                    message.obj = title;
                    titleHandler.sendMessage(message);
                }
                } catch (StringIndexOutOfBoundsException e) {
                    // A '<' before the first '>', or a missing "</h2>", makes substring throw; the
                    // thread then ends without sending a message, and the old title stays.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ouka_back:
                webView.destroy();
                finish();
                break;
            case R.id.ouka_party_right:
                try {
                    // ShareView is shown with only the context.
                    new ShareView(WebViewYuanActivity.this).show();
                } catch (Exception e) {
                    // Any exception from building or showing the share view becomes a short toast
                    // instead of a crash.
                    Toast.makeText(WebViewYuanActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
}
