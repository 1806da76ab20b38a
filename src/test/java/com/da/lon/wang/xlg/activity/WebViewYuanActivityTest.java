/*
 * Checks that the web screen loads the address passed in its "url" extra, by finding the WebView
 * in the window and asking its shadow what it last loaded.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewYuanActivityTest {

    @Test
    public void loadsThePageItIsGiven() {
        Intent intent = new Intent().putExtra("url", "http://m.shop.example/page.html");
        WebViewYuanActivity activity = Robolectric.buildActivity(WebViewYuanActivity.class, intent).setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The check is on the prefix, so anything the screen appends to the address still passes.
        assertTrue(loaded, loaded.startsWith("http://m.shop.example/page.html"));
    }

    /**
     * Walks the view tree depth first and returns the first WebView in child order, or null when
     * the tree holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
