/*
 * Checks the three outcomes of the log-in button on one screen. An empty phone is refused before
 * any request. An answer with a code other than 000000 shows the server's message and stores no
 * user. A 000000 answer stores the user id and key and starts the home screen. The same activity
 * and server are reused, and the server's answer is changed between the second and third clicks.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void emptyFieldIsRefusedWrongPasswordShowsTheServersMessageGoodOneOpensMain() throws Exception {
        StubServer server = StubServer.start().answer(HOST, "/Login-newuserapi", "{\"code\":\"100002\",\"message\":\"Wrong password\"}");
        // ChooseLoginActivity passes "data" on when it was opened with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("data", "111");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.phoneETx);
        EditText pass = activity.findViewById(R.id.inputPassTx);

        pass.setText("secret1");
        activity.findViewById(R.id.nextBtn).performClick();
        assertEquals(activity.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        // No request was recorded, so the empty-phone check runs before the network call.
        assertTrue(server.requestsTo(HOST, "/Login-newuserapi").isEmpty());

        phone.setText("812345678");
        activity.findViewById(R.id.nextBtn).performClick();
        StubServer.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // user_id is still empty after the refused answer, which is also what makes the later wait
        // for "77" meaningful.
        assertEquals("", PreferenceUtils.getInstance().getSettingStr("user_id", ""));

        // The test relies on this answer replacing the refusing one for the same path.
        server.answer(HOST, "/Login-newuserapi", "{\"code\":\"000000\",\"message\":\"\",\"result\":"
                + "{\"id\":\"77\",\"user_key\":\"k77\",\"userName\":\"Ann\"}}");
        activity.findViewById(R.id.nextBtn).performClick();
        StubServer.waitFor(() -> "77".equals(PreferenceUtils.getInstance().getSettingStr("user_id", "")));
        assertEquals("k77", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
        // Index 1 is the second recorded request, the one that succeeded; index 0 was the refused
        // attempt.
        assertTrue(server.requestsTo(HOST, "/Login-newuserapi").get(1).body.contains("username=812345678"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
