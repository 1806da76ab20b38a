package com.da.lon.wang.xlg.activity.login;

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
public class RegisterActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void phoneAndCaptchaAreSentThenTheConfirmStepOpens() throws Exception {
        StubServer server = StubServer.start()
                .answer(HOST, "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"default_AreaCode_no\":\"62\"}}")
                .answer(HOST, "/Login-recode", "{\"code\":\"000000\",\"result\":{}}");
        ChooseLoginActivity choose = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        choose.findViewById(R.id.registerBtn).performClick();
        Intent started = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        TextView countryCode = activity.findViewById(R.id.countryCodeTx);
        StubServer.waitFor(() -> "+62".equals(countryCode.getText().toString()));
        ((EditText) activity.findViewById(R.id.phoneETx)).setText("812345678");
        activity.findViewById(R.id.nextBtn).performClick();
        assertEquals(activity.getString(R.string.captcha_text_img), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.verificationPic)).setText("ab12");
        activity.findViewById(R.id.nextBtn).performClick();
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("812345678", next.getStringExtra("data"));
        String body = server.requestsTo(HOST, "/Login-recode").get(0).body;
        assertTrue(body, body.contains("phone=812345678") && body.contains("ccode=ab12") && body.contains("contryname=62"));
    }
}
