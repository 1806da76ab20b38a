/*
 * Drives both registration paths that start at ChooseLoginActivity. The usual path runs through
 * the register screen (phone and picture code), the confirm screen (texted code and password) and
 * the code screen (invitation code) before the registration request. The other path is taken when
 * the package name is the one the nested subclass returns: it takes phone and password on one
 * screen and lets the code screen be skipped. Each screen is built from the Intent its predecessor
 * started, and the recorded bodies show what data reached the final call.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.ui.main.MainActivity;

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
public class RegisterActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void phoneCaptchaThenCodeAndPasswordRegisterAndKeepTheUser() throws Exception {
        // The country list is answered first because the register screen requests it on setup.
        // Both its area code and its country name appear later in the request bodies.
        StubServer server = StubServer.start()
                .answer(HOST, "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"default_AreaCode_no\":\"62\",\"default_countries_name\":\"Indonesia\"}}")
                .answer(HOST, "/Login-recode", "{\"code\":\"000000\",\"result\":{}}")
                .answer(HOST, "/Login-newreguser", "{\"code\":\"000000\",\"result\":{\"id\":\"u9\",\"user_key\":\"k9\"}}");
        ChooseLoginActivity choose = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        choose.findViewById(R.id.registerBtn).performClick();
        Intent started = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        TextView countryCode = activity.findViewById(R.id.countryCodeTx);
        StubServer.waitFor(() -> "+62".equals(countryCode.getText().toString()));
        ((EditText) activity.findViewById(R.id.phoneETx)).setText("812345678");
        activity.findViewById(R.id.nextBtn).performClick();
        // Without a picture code the screen refuses with a toast, which is read at once with no
        // wait, so no server call is involved.
        assertEquals(activity.getString(R.string.captcha_text_img), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.verificationPic)).setText("ab12");
        activity.findViewById(R.id.nextBtn).performClick();
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("812345678", next.getStringExtra("data"));
        String body = server.requestsTo(HOST, "/Login-recode").get(0).body;
        // contryname carries the area code 62 from the country-list answer, while the later
        // registration sends the country name as AreaName.
        assertTrue(body, body.contains("phone=812345678") && body.contains("ccode=ab12") && body.contains("contryname=62"));

        RegisterConfirmActivity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, next).setup().get();
        ((EditText) confirm.findViewById(R.id.phoneETx)).setText("5566");
        ((EditText) confirm.findViewById(R.id.inputPassTx)).setText("secret1");
        confirm.findViewById(R.id.nextBtn).performClick();
        // The next Intent is read without waiting, so the confirm screen starts the code screen
        // directly on the click.
        Intent toCode = shadowOf(confirm).getNextStartedActivity();
        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.phoneETx)).setText("INV7");
        code.findViewById(R.id.nextBtn).performClick();
        StubServer.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u9", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
        body = server.requestsTo(HOST, "/Login-newreguser").get(0).body;
        // The texted code from the confirm screen and the invitation code both reach the
        // registration body, while the password typed on the confirm screen must not appear in it
        // as plain text.
        assertTrue(body, body.contains("phone_vercode=5566") && body.contains("username=812345678")
                && body.contains("AreaName=Indonesia") && body.contains("refer=INV7") && !body.contains("secret1"));
        confirm.finish();
    }

    /** The log-in choice as the com.galritra.paloma build runs it (it asks its package name). */
    public static class PalomaChooseLoginActivity extends ChooseLoginActivity {
        /**
         * Returning this fixed package name is what sends ChooseLoginActivity to
         * RegisterPLMActivity instead of RegisterActivity, as the test below checks.
         */
        @Override
        public String getPackageName() {
            return "com.galritra.paloma";
        }
    }

    @Test
    public void thePalomaBuildRegistersWithPhoneAndPasswordAndMaySkipTheCode() throws Exception {
        StubServer server = StubServer.start()
                .answer(HOST, "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"default_AreaCode_no\":\"62\"}}")
                .answer(HOST, "/Login-user_reg_v3", "{\"code\":\"000000\",\"result\":{\"id\":\"u8\",\"user_key\":\"k8\"}}");
        // The subclass is built in place of ChooseLoginActivity, so the package name is the only
        // difference from the first test.
        ChooseLoginActivity choose = Robolectric.buildActivity(PalomaChooseLoginActivity.class).setup().get();
        choose.findViewById(R.id.registerBtn).performClick();
        Intent started = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterPLMActivity.class.getName(), started.getComponent().getClassName());

        RegisterPLMActivity register = Robolectric.buildActivity(RegisterPLMActivity.class, started).setup().get();
        TextView countryCode = register.findViewById(R.id.countryCodeTx);
        StubServer.waitFor(() -> "+62".equals(countryCode.getText().toString()));
        ((EditText) register.findViewById(R.id.phoneETx)).setText("81234567");
        ((EditText) register.findViewById(R.id.verificationPic)).setText("secret1");
        register.findViewById(R.id.nextBtn).performClick();
        Intent toCode = shadowOf(register).getNextStartedActivity();
        RegisterCodePLMActivity code = Robolectric.buildActivity(RegisterCodePLMActivity.class, toCode).setup().get();
        // Skipping still sends the registration, with refer=8888 in the body even though no
        // invitation code was typed.
        code.findViewById(R.id.skipBtn).performClick();
        StubServer.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u8", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
        String body = server.requestsTo(HOST, "/Login-user_reg_v3").get(0).body;
        // AreaName carries 62 here, whereas the usual path sent the country name; this test's
        // country answer has no default_countries_name.
        assertTrue(body, body.contains("username=81234567") && body.contains("password=secret1")
                && body.contains("AreaName=62") && body.contains("refer=8888"));
        register.finish();
    }
}
