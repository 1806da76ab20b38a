/*
 * Checks the screen that asks for the current pay password. The six digits from the grid are
 * checked through Omoney-VailPayPwd. A state code of "1" shows that state's errorMsg as a toast
 * and starts nothing. A state code of "0" starts WalletSetPassActivity with the checked digits as
 * the password extra.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.content.Intent;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletRepetPassActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneLeadsToSettingANewOne() throws Exception {
        StubServer server = StubServer.start().answer(HOST, "/Omoney-VailPayPwd",
                "{\"code\":\"000000\",\"result\":{\"state\":{\"code\":\"1\",\"errorMsg\":\"Wrong pay password\"}}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "77");
        WalletRepetPassActivity activity = Robolectric.buildActivity(WalletRepetPassActivity.class).setup().get();
        GridPasswordView grid = activity.findViewById(R.id.gridpassview);

        grid.setPassword("111222");
        activity.findViewById(R.id.submit_btn).performClick();
        StubServer.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the null here also leaves the queue empty, so the Intent read later belongs to
        // the second attempt.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same path is answered again with state code "0"; the test relies on this answer
        // replacing the refusing one.
        server.answer(HOST, "/Omoney-VailPayPwd", "{\"code\":\"000000\",\"result\":{\"state\":{\"code\":\"0\"}}}");
        grid.setPassword("123456");
        activity.findViewById(R.id.submit_btn).performClick();
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletSetPassActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the digits that passed the check, "123456", not the refused "111222".
        assertEquals("123456", next.getStringExtra("password"));
    }
}
