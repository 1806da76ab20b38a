/*
 * Tests of the browsing screens when things fail: no network, and a category load that fails.
 * Going offline uses Robolectric's shadow ConnectivityManager: there is no active network, and
 * mobile and wifi are both marked disconnected. Each test first opens the home through
 * BrowseJobsTest.home so its store list has loaded. It then changes the conditions and checks
 * which views are visible and which activity, if any, is started.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.fragment.CartFragment;
import com.da.lon.wang.xlg.fragment.MineFragment;
import com.da.lon.wang.xlg.fragment.NewPartyFragment;
import com.da.lon.wang.xlg.fragment.StoreFragment;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.ui.common.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browsing screens rest on: offline home, the offline banner and a failed category load. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Clears the active network and marks both mobile and wifi disconnected, so code that asks
     * either way sees no connectivity.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void offlineHomeShowsTheLastStoresAndTheBannerAndIgnoresTheTopBar() throws Exception {
        HomeActivity online = BrowseJobsTest.home(StubServer.start());   // its stores, Shop A, are kept for offline
        // Finished so that only the home built offline below is in use.
        online.finish();

        goOffline();
        // Built after going offline, this home should show the stores kept from the online load:
        // one row after the headers.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        assertEquals(first + 1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(first, null, new FrameLayout(home)).findViewById(R.id.storeNameTx);
        assertEquals("Shop A", name.getText().toString());

        // The connectivity broadcast makes the home notice the loss; idling the looper runs the
        // receiver's work before the banner is checked.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_network).getVisibility());
        // While offline, the top-left button should start nothing.
        home.findViewById(R.id.ocoffee_top_left).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFailedCategoryLoadOffersARefreshThatLoadsThem() throws Exception {
        // The server starts without a category answer, and the tab's load is expected to fail.
        StubServer server = StubServer.start();
        HomeActivity home = BrowseJobsTest.home(server);
        ((RadioButton) home.findViewById(R.id.classy)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View refresh = home.findViewById(R.id.frush_img);
        // Waits until the category content is hidden; only then must the refresh image be shown.
        StubServer.waitFor(() -> home.findViewById(R.id.type_content).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Registering the answer now gives the refresh click's request one category with no
        // children.
        server.answer("api.shop.example", "/Product-category", "{\"code\":\"000000\",\"result\":[{\"id\":\"1\",\"name\":\"Drinks\",\"cate\":[]}]}");
        refresh.performClick();
        // A successful reload shows the content again and hides the refresh image.
        StubServer.waitFor(() -> home.findViewById(R.id.type_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());
        // The one type in the answer fills the types list.
        assertEquals(1, ((ListView) home.findViewById(R.id.types)).getAdapter().getCount());
    }

    @Test
    public void eachTabShowsItsPageAndTheMineTabsTopButtonOpensLoginOrSettings() throws Exception {
        HomeActivity home = BrowseJobsTest.home(StubServer.start());
        // No user id is stored yet, so the cart icon on the home opens the login chooser.
        home.findViewById(R.id.im_cart).performClick();
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tabs and expected fragments are paired by index; the last, mine, stays selected for the
        // checks that follow.
        int[] tabs = {R.id.party, R.id.cart, R.id.home, R.id.mine};
        Class<?>[] pages = {NewPartyFragment.class, CartFragment.class, StoreFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) home.findViewById(tabs[i])).setChecked(true);
            // Fragment changes run on the main looper, so it is idled before each check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        }
        // On the mine tab, the second top-left button is shown and the first is hidden.
        View settings = home.findViewById(R.id.ocoffee_top_left2);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ocoffee_top_left).getVisibility());
        settings.performClick();
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With a user id stored, the same button opens settings instead of login.
        PreferenceUtils.getInstance().SetSettingString("user_id", "42");
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Runs the work the last click posted before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
