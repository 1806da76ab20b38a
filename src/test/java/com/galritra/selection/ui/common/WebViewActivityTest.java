/*
 * One Robolectric test of WebViewActivity. With user_id and user_key stored, the activity loads
 * the "url" extra with a query string added that carries the user's id and key and version=59, in
 * a WebView placed as the first child of web_view_container, and it shows its top bar.
 */
package com.galritra.selection.ui.common;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.paloma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensThePageWithTheUsersParameters() {
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        PreferenceUtils.getInstance().SetSettingString("user_key", "k1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://m.shop.example/p/P1.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.web_view_container);
        WebView web = (WebView) container.getChildAt(0);
        // Robolectric's WebView shadow records the url given to loadUrl, so nothing is fetched.
        String url = shadowOf(web).getLastLoadedUrl();
        // The "?" shows that the parameters open a new query string, since the given url has none.
        assertTrue(url, url.startsWith("http://m.shop.example/p/P1.html?"));
        assertTrue(url, url.contains("user_id=u1") && url.contains("user_key=k1") && url.contains("version=59"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_top_bar).getVisibility());
    }
}
