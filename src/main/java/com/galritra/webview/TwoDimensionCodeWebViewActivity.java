/*
 * Shows a web page whose URL comes from the intent, reusing the detail screen layout but setting
 * no navigation title. onCreate reads the URL extra and prepares the web view. It then loads the
 * URL saved under mbUrl after recreation, or the intent URL on a fresh start. onSaveInstanceState
 * writes mUrl back under that key.
 */
package com.galritra.webview;

import android.os.Bundle;
import android.util.Log;

import com.galritra.R;
import com.galritra.util.LogHelper;

public class TwoDimensionCodeWebViewActivity extends WebViewActivity{

    /**
     * The tag of Logcat.
     */
    private static final String TAG = TwoDimensionCodeWebViewActivity.class.getSimpleName();
    /**
     * The tag of extra URL which including in the Intent
     */
    public static final String INTENT_EXTERA_URL = TwoDimensionCodeWebViewActivity.class.getName() + ".INTENT_EXTERA_URL";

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
        // Reuses the layout of DetailedInfoWebViewActivity.
        setContentView(R.layout.detailed_info_activity);

        //从上一个Activity得到需要的参数，从savedInstanceState获取mbUrl，从INTENT_EXTERA_URL获取url。
        if(getIntent().getExtras() != null){
            // A missing extra yields null, which is later passed to setUrl on a fresh start.
            this.url = getIntent().getExtras().getString(INTENT_EXTERA_URL);
        }else{
            LogHelper.e(TAG, "url is null!");
            // finish() only schedules closing; initWebView and the URL logic below still run with
            // url null.
            finish();
        }
        initWebView();
        //从savedInstanceState获取URL
        if (null != savedInstanceState) {
            Log.i(TAG, "--URL from savedInstanceState is:--");
            // Must match the key written in onSaveInstanceState; a missing value leaves mUrl null
            // and skips setUrl.
            this.mUrl = savedInstanceState.getString("mbUrl");
            if (mUrl != null) {
                LogHelper.i(TAG, mUrl);
                this.setUrl(mUrl);
            } else {
                LogHelper.i(TAG, "mUrl is null");
            }
            //获取URL from INTENT_EXTERA_URL
        } else {
            Log.i(TAG, "--URL from INTENT_EXTERA_URL is:--");
            // The intent URL is taken only when mUrl has no value yet.
            if (null == this.mUrl) { // all else failed try to INTENT_EXTERA_URL
                this.mUrl = this.url;
                LogHelper.i(TAG, mUrl);
                this.setUrl(mUrl);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.i(TAG, "--onSaveInstanceState--");
        //save URL mbUrl to outState
        LogHelper.i(TAG, "--URL to outState is:--");
        if (mUrl != null) {
            LogHelper.i(TAG, mUrl);
            // No entry is written for a null mUrl, so a later restore finds none.
            outState.putString("mbUrl", mUrl);
        } else {
            LogHelper.i(TAG, "mUrl is null");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogHelper.i(TAG, "--onRestoreInstanceState--");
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
