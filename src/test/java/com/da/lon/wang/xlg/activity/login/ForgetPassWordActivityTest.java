/*
 * Drives the forgotten-password path through three screens: the log-in screen's forget button, the
 * screen that takes the phone and picture code, and the confirm screen that takes the texted code
 * and the new password. Each screen is built from the Intent the previous one started, so the
 * extras it carries are what the next screen sees. Every call goes to the answers set up on
 * StubServer first. The checks read the request bodies the server recorded to show which form
 * fields each step sent.
 */
package com.da.lon.wang.xlg.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void theCodeStepLeadsToSettingTheNewPassword() throws Exception {
        // All three paths are answered before any screen is built, because the forget screen asks
        // for the country list as soon as it is set up, with no click.
        StubServer server = StubServer.start()
                .answer(HOST, "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"default_AreaCode_no\":\"62\",\"default_countries_name\":\"Indonesia\"}}")
                .answer(HOST, "/Login-recode", "{\"code\":\"000000\",\"result\":{}}")
                .answer(HOST, "/Login-repassword", "{\"code\":\"000000\",\"result\":{}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetBtn).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassWordActivity.class.getName(), toForget.getComponent().getClassName());

        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class, toForget).setup().get();
        TextView countryCode = forget.findViewById(R.id.countryCodeTx);
        // The country code arrives asynchronously and shows "+62" only once the answer's
        // default_AreaCode_no of 62 has been applied, so the phone is typed after this point.
        StubServer.waitFor(() -> "+62".equals(countryCode.getText().toString()));
        ((EditText) forget.findViewById(R.id.phoneETx)).setText("812345678");
        ((EditText) forget.findViewById(R.id.verificationPic)).setText("ab12");
        forget.findViewById(R.id.nextBtn).performClick();
        // peek leaves the Intent queued, so the get on the next line can still take it.
        StubServer.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent toConfirm = shadowOf(forget).getNextStartedActivity();
        assertEquals(ForgetConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        // Registration also calls Login-recode, so the repwd=111 field is what marks this request
        // as the forgot-password one.
        assertTrue(server.requestsTo(HOST, "/Login-recode").get(0).body.contains("repwd=111"));

        ForgetConfirmActivity confirm = Robolectric.buildActivity(ForgetConfirmActivity.class, toConfirm).setup().get();
        ((EditText) confirm.findViewById(R.id.phoneETx)).setText("4321");
        ((EditText) confirm.findViewById(R.id.inputPassTx)).setText("123");
        confirm.findViewById(R.id.nextBtn).performClick();
        // The toast is read right after the click with no wait, so a three-character password is
        // refused on the main thread before any round trip to the server.
        assertEquals(confirm.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.inputPassTx)).setText("newpass1");
        confirm.findViewById(R.id.nextBtn).performClick();
        // Success shows as the confirm screen finishing with RESULT_OK. The body then ties the
        // texted code 4321 to the phone typed two screens earlier, which shows the phone was
        // passed along in the Intents.
        StubServer.waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        String body = server.requestsTo(HOST, "/Login-repassword").get(0).body;
        assertTrue(body, body.contains("phone_vercode=4321") && body.contains("username=812345678"));
    }
}
