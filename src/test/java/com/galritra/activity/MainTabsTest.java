/*
 * Runs GalritraMainActivity under Robolectric against a stub server that answers by host and path
 * and records each request. setUp starts the server, saves a login and registers answers for the
 * calls the main screen makes on start, so every answer is in place before a test builds the
 * activity. Because the answers arrive asynchronously, the tests poll view contents or the
 * recorded requests with StubServer.waitFor before asserting. The first test checks the silk
 * totals and the switch to the settings tab; the second checks that a receive request is sent for
 * each tapped silk.
 */
package com.galritra.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.silk.entity.SilkProduceRecord;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GalritraMainActivity: its tabs filled from the server's data, the tab bar switching pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Host key under which answers are registered and recorded requests are looked up.
     */
    private static final String MAIN = "main.market.example";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so every test registers its own answers and reads its own
        // requests.
        server = StubServer.start();
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        login.userName = "tom";
        // The login is saved before any activity is built, so the screens find the user id and
        // name when they start; the name is asserted on the settings tab.
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        // TotalSilk 12.5 is what the ticker wait looks for, and TotalPower 40 is checked on the
        // power label.
        server.answer(MAIN, "/Account/getSilkUserInfo", "{\"state\":{\"code\":0},\"data\":{\"TotalSilk\":12.5,\"TotalPower\":40}}")
                .answer(MAIN, "/CandyActivity/GetUnCompletePowerTask", "{\"state\":{\"code\":0},\"data\":2}")
                .answer(MAIN, "/Common/GetAdBannerList", "{\"state\":{\"code\":0},\"data\":[]}")
                .answer(MAIN, "/Recharge/GetArticleList", "{\"state\":{\"code\":0},\"data\":[]}");
    }

    @Test
    public void theSilkTabShowsTheUsersSilkAndTheTabBarSwitchesToTheSettingsTab() throws Exception {
        final GalritraMainActivity activity = Robolectric.buildActivity(GalritraMainActivity.class).setup().get();
        final TickerView silk = activity.findViewById(R.id.tv_total_silk_amount);
        // The ticker shows the total with four decimals, so 12.5 appears as "12.5000"; polling
        // waits until the answer has been applied.
        StubServer.waitFor(() -> silk.getText() != null && silk.getText().contains("12.5000"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_total_silk_power)).getText().toString().contains("40"));

        // Tapping the account area selects page index 3 of the main pager and checks the matching
        // tab button.
        activity.findViewById(R.id.account_rlt).performClick();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_me_btn)).isChecked());
        assertEquals("tom", ((TextView) activity.findViewById(R.id.me_name_text)).getText().toString());
    }

    /** The silk of the record with this id, or null. */
    private static View silk(ViewGroup silks, String id) {
        // Scans the children and returns null until the silk views have been added, which is why
        // the tests poll it instead of reading it once.
        for (int i = 0; i < silks.getChildCount(); i++) {
            Object tag = silks.getChildAt(i).getTag();
            // The tag is type-checked first because children may carry another tag or none.
            if (tag instanceof SilkProduceRecord && id.equals(((SilkProduceRecord) tag).id)) {
                return silks.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void silksTappedRightAfterReturningToTheTabAndAfterAFailedReceiveAreReceived() throws Exception {
        // Two records, r1 and r2, so each tap can be matched to its own request body.
        server.answer(MAIN, "/CandyActivity/GetSilkProductRecord", "{\"state\":{\"code\":0},\"data\":[{\"SilkProduceRecordID\":\"r1\",\"SilkNum\":0.5},{\"SilkProduceRecordID\":\"r2\",\"SilkNum\":0.5}]}")
                .answer(MAIN, "/Recharge/Summary", "{\"state\":{\"code\":0},\"data\":null}");
        ActivityController<GalritraMainActivity> controller = Robolectric.buildActivity(GalritraMainActivity.class).setup();
        ViewGroup silks = controller.get().findViewById(R.id.spv_silk);
        // Waiting for both silks and the Summary request makes the taps happen only after the
        // tab's loads have completed.
        StubServer.waitFor(() -> silk(silks, "r1") != null && silk(silks, "r2") != null && !server.requestsTo(MAIN, "/Recharge/Summary").isEmpty());
        // Pausing and resuming re-enters the tab just before the first tap.
        controller.pause().resume();
        silk(silks, "r1").performClick();   // the receive request fails
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/CandyActivity/ReceiveSilkProduce").isEmpty());
        assertTrue(server.requestsTo(MAIN, "/CandyActivity/ReceiveSilkProduce").get(0).body.contains("SilkProduceRecordID=r1"));
        // This answer is registered only after the first receive request, so only the second tap
        // gets a success.
        server.answer(MAIN, "/CandyActivity/ReceiveSilkProduce", "{\"state\":{\"code\":0},\"data\":null}");
        silk(silks, "r2").performClick();
        // Two requests show that the earlier failure did not stop the next tap from being sent.
        StubServer.waitFor(() -> server.requestsTo(MAIN, "/CandyActivity/ReceiveSilkProduce").size() == 2);
        assertTrue(server.requestsTo(MAIN, "/CandyActivity/ReceiveSilkProduce").get(1).body.contains("SilkProduceRecordID=r2"));
    }
}
