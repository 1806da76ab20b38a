/*
 * Drives the pay-password screen against a stub server that answers the password update call,
 * first with a mismatched entry and then with a matching one. The user id preference is stored
 * before the activity is built. The grid's password is set twice to give the first entry and its
 * confirmation.
 */
package com.da.lon.wang.xlg.activity.wallet;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletSetPassActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void aMismatchIsRefusedAndTheRepeatedPasswordIsSet() throws Exception {
        StubServer server = StubServer.start().answer(HOST, "/Omoney-updatePayPwd",
                "{\"code\":\"000000\",\"result\":{\"data\":{\"state\":{\"code\":\"0\"}}}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "77");
        ActivityController<WalletSetPassActivity> controller = Robolectric.buildActivity(WalletSetPassActivity.class).setup();
        WalletSetPassActivity activity = controller.get();
        GridPasswordView grid = activity.findViewById(R.id.gridpassview);

        grid.setPassword("123456");
        grid.setPassword("654321");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals(activity.getString(R.string.password_not_the_same), ShadowToast.getTextOfLatestToast());
        // An empty request list shows the mismatch is caught before any network call is made.
        assertTrue(server.requestsTo(HOST, "/Omoney-updatePayPwd").isEmpty());

        // Only one more entry is set here. The test expects the screen to keep 123456 as the first
        // entry after the refusal, so this entry matches it and the submit goes through.
        grid.setPassword("123456");
        activity.findViewById(R.id.submit_btn).performClick();
        // Waiting until the screen is finishing means the update request has been made before its
        // body is read.
        StubServer.waitFor(activity::isFinishing);
        String body = server.requestsTo(HOST, "/Omoney-updatePayPwd").get(0).body;
        assertTrue(body, body.contains("123456") && body.contains("111111"));
    }
}
