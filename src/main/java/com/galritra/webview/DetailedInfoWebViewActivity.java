/*
 * Shows a web page under a title taken from the intent's user-name extra. onCreate reads the user
 * name and URL extras, sets the title and prepares the web view. It then loads either the URL
 * saved under mbUrl after recreation or, on a fresh start, the intent URL. onSaveInstanceState
 * stores mUrl under that key for the next recreation.
 */
package com.galritra.webview;

import android.os.Bundle;
import android.util.Log;

import com.galritra.R;

public class DetailedInfoWebViewActivity extends WebViewActivity{

    /**
     * The tag of Logcat.
     */
    private static final String TAG = DetailedInfoWebViewActivity.class.getSimpleName();
    /**
     * The tag of extra user name which including in the Intent
     */
    public static final String INTENT_EXTERA_USERNAME = DetailedInfoWebViewActivity.class.getName() + ".INTENT_EXTERA_USERNAME";
    /**
     * The tag of extra URL which including in the Intent
     */
    public static final String INTENT_EXTERA_URL = DetailedInfoWebViewActivity.class.getName() + ".INTENT_EXTERA_URL";

    /**
     * The user name
     */
    private String username = null;

    /**
     * The URL(Mobile web page)
     */
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_info_activity);

        //从上一个Activity得到需要的参数，从savedInstanceState获取mbUrl，从INTENT_EXTERA_URL获取url。
        if(getIntent().getExtras() != null){
            // A missing extra comes back null, and a null username is passed on to
            // setNavigationTitle.
            this.username = getIntent().getExtras().getString(INTENT_EXTERA_USERNAME);
            this.url = getIntent().getExtras().getString(INTENT_EXTERA_URL);
        }else{
            Log.e(TAG, "username or url is null!");
            // finish() only schedules closing; the title and web view setup below still run with
            // username and url null.
            finish();
        }
        setNavigationTitle(username);
        setFlag_title_webview(TITLE_WEBVIEW_SET);
        // Runs before either setUrl call below.
        initWebView();
        //从savedInstanceState获取URL
        if (null != savedInstanceState) {
            Log.i(TAG, "--URL from savedInstanceState is:--");
            // Same key that onSaveInstanceState writes; a null result leaves the page unset rather
            // than falling back to the intent URL.
            this.mUrl = savedInstanceState.getString("mbUrl");
            if (mUrl != null) {
                Log.i(TAG, mUrl);
                this.setUrl(mUrl);
            } else {
                Log.i(TAG, "mUrl is null");
            }
            //获取URL from INTENT_EXTERA_URL
        } else {
            Log.i(TAG, "--URL from INTENT_EXTERA_URL is:--");
            // The intent URL is taken only if mUrl is still null at this point.
            if (null == this.mUrl) { // all else failed try to INTENT_EXTERA_URL
                this.mUrl = this.url;
                Log.i(TAG, String.valueOf(mUrl));
                this.setUrl(mUrl);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "--onSaveInstanceState--");
        //save URL mbUrl to outState
        Log.i(TAG, "--URL to outState is:--");
        if (mUrl != null) {
            Log.i(TAG, mUrl);
            // Nothing is stored when mUrl is null, so recreation then finds no saved URL and skips
            // setUrl.
            outState.putString("mbUrl", mUrl);
        } else {
            Log.i(TAG, "mUrl is null");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "--onRestoreInstanceState--");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }



}
