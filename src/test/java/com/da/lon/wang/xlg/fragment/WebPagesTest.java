/*
 * Covers the product web pages, the push message screen, the side menu and the country-code wheel.
 * Fragments are hosted through BrowseFragmentsTest.show. Web pages are checked by the last URL
 * their WebView loaded, or by feeding a link straight to the WebViewClient. The wheel test opens
 * the phone editor, lets the country list answer arrive, then drives the wheel by scrolling and a
 * touch release.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.activity.JpushActivity;
import com.da.lon.wang.xlg.activity.PhoneAndEmailEditActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The xlg web pages, the push message screen, the side menu and the wheel picker. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Robolectric's WebView shadow records the last URL that was loaded. Nothing is fetched.
     */
    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void productPagesLoadTheSavedProductInTheirViewType() {
        // Both pages build their URL from the saved product number. The view type differs, 1 for
        // OneFragment and 3 for ThreeFragment. startsWith allows more parameters after the "&".
        PreferenceUtils.getInstance().SetSettingString("product_number", "P9");
        FragmentActivity one = BrowseFragmentsTest.show(new OneFragment());
        // OneFragment adds its WebView as the first child of goods_detale_ll rather than declaring
        // it in the layout.
        WebView first = (WebView) ((ViewGroup) one.findViewById(R.id.goods_detale_ll)).getChildAt(0);
        assertTrue(loaded(first), loaded(first).startsWith("http://m.shop.example/p/P9.html?viewtype=1&"));

        FragmentActivity three = BrowseFragmentsTest.show(new ThreeFragment());
        WebView third = three.findViewById(R.id.three_webview);
        assertTrue(loaded(third), loaded(third).startsWith("http://m.shop.example/p/P9.html?viewtype=3&"));
    }

    @Test
    public void aShareLinkOfThePageSharesItsProductNameAndLink() {
        FragmentActivity three = BrowseFragmentsTest.show(new ThreeFragment());
        WebView web = three.findViewById(R.id.three_webview);
        // The share link is handed straight to the client. Its pro_name and uri parameters are
        // URL-decoded into the product name and page link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://m.shop.example/Agent-fenxiang?pro_name=Green%20tea&uri=http%3A%2F%2Fm.shop.example%2Fp%2FP9.html%3Fv%3D1");
        // The started activity carries the share Intent under EXTRA_INTENT.
        Intent share = shadowOf(three).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name, a newline, then the link.
        assertEquals("Green tea\nhttp://m.shop.example/p/P9.html?v=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushScreenClosesByItsBackButtonAndTheMenuShows() {
        JpushActivity push = Robolectric.buildActivity(JpushActivity.class).setup().get();
        // The left header button closes the push screen.
        push.findViewById(R.id.ouka_home_buyer_left).performClick();
        assertTrue(push.isFinishing());

        LeftMenuFragment menu = new LeftMenuFragment();
        BrowseFragmentsTest.show(menu);
        assertTrue(menu.isResumed() && menu.getView() != null);
    }

    @Test
    public void wheelPicksTheCountryCodeOfThePhoneEditor() throws Exception {
        // Three countries in order, so Malaysia with code 60 is the second entry.
        StubServer.start().answer("api.market.example", "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"cuntrylist\":["
                + "{\"countries_name\":\"Indonesia\",\"AreaCode_no\":\"62\"},{\"countries_name\":\"Malaysia\",\"AreaCode_no\":\"60\"},"
                + "{\"countries_name\":\"Japan\",\"AreaCode_no\":\"81\"}]}}");
        PhoneAndEmailEditActivity edit = Robolectric.buildActivity(PhoneAndEmailEditActivity.class,
                new Intent().putExtra("is_phone_change", true)).setup().get();
        TextView prefix = edit.findViewById(R.id.phone_prefix);
        prefix.performClick();
        // The wheel fragment appears under the tag "wheel" only after the prefix tap is processed.
        StubServer.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("wheel") != null);
        WheelViewFragment wheelPage = (WheelViewFragment) edit.getSupportFragmentManager().findFragmentByTag("wheel");
        Wait.until(() -> wheelPage.getView() != null);
        WheelView wheel = wheelPage.getView().findViewById(R.id.wheel_view);
        // A scroll of 90 followed by a release lets the wheel settle on the second entry, which
        // the last assertion expects to be 60.
        wheel.scrollTo(0, 90);
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        wheelPage.getView().findViewById(R.id.sure).performClick();
        // The sure button removes the wheel fragment and writes the chosen code into the prefix.
        Wait.until(() -> edit.getSupportFragmentManager().findFragmentByTag("wheel") == null);
        assertEquals("60", prefix.getText().toString());
    }
}
