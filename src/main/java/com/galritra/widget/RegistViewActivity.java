/*
 * Web page screen that reads a URL from the starting intent, picks a language code from the device
 * locale and loads the page in the WebViewActivity base. The result is set to OK before anything
 * loads.
 */
package com.galritra.widget;

import android.os.Bundle;

import com.galritra.R;
import com.galritra.webview.WebViewActivity;

import java.util.Locale;

public class RegistViewActivity extends WebViewActivity {
    public String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_detail);
        showProgressDialog(getString(R.string.enter_web_page_wait_text));
        // The intent must carry a "URL" extra. Without it, url is null and the replace call in the
        // ru branch fails.
        String url = getIntent().getStringExtra("URL");
        setResult(RESULT_OK);
        setFlag_title_webview(TITLE_WEBVIEW_SET);
        initWebView();
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        if (lang.equals("en")) {
            language = "ru";
        } else if (lang.equals("ru")) {
            language = "ru";
            url = url.replace("www", "ru");
        } else {
            language = "zh_cn";
        }
        setUrl(url);
    }

    @Override
    public boolean canclink() {
        return false;
    }

}
