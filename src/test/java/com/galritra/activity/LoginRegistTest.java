/*
 * Tests log-in, country choice and password recovery, using the inherited fake `server` and
 * Robolectric's started-activity and toast records. Screens that refuse input locally are checked
 * to send nothing to the main host. Screens that wait on the server are checked with `waitFor` for
 * the server's message or for the screen finishing. The `findAccount` helper takes the recovery
 * flow up to the point where a code has been sent. The two tests that use it then differ only in
 * the account the server reports and in how the code check is answered.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.regist.EmailForgetPassActivity;
import com.galritra.activity.regist.EmailForgetPassPhoneActivity;
import com.galritra.activity.regist.ForgetPsNocodeActivity;
import com.galritra.activity.regist.RegistCountyActivity;
import com.galritra.activity.regist.findpass.ForgetPassActivity1;
import com.galritra.entity.CountryPhone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in, registration and password recovery screens. */
public class LoginRegistTest extends AccountTestBase {

    @Test
    public void logInRefusesAnEmptyUserName() {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(activity.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
        // The empty name is caught before any request, so the main host sees no traffic at all.
        assertTrue(server.requests.stream().noneMatch(r -> MAIN.equals(r.host)));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String refused = failed("Wrong password");
        // Both log-in paths are given the same refusal, so the toast carries the server's message
        // whichever path the screen posts to.
        server.answer(MAIN, "/DinoDirect/user/Index", refused).answer(MAIN, "/Account/Login", refused);
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("tom");
        ((EditText) activity.findViewById(R.id.password)).setText("bad-pass");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void countryPickerListsOftenUsedCountriesFirstAndReturnsTheTappedOne() {
        RegistCountyActivity activity = start(RegistCountyActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.country_list);
        // The first entry is the "#China" row at the head of the list, ahead of the full
        // alphabetical set checked below.
        assertEquals("#China", ((CountryPhone) list.getAdapter().getItem(0)).country);
        assertTrue(list.getAdapter().getCount() > 200);
        boolean peru = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountryPhone country = (CountryPhone) list.getAdapter().getItem(i);
            // The whole list is scanned because Peru's position is not fixed. Its dialling code
            // must be "+51".
            peru |= "Peru".equals(country.country) && "+51".equals(country.Phone);
        }
        assertTrue(peru);
        shadowOf(list).performItemClick(0);
        // Tapping position 0 returns that entry's `CountryPhone` as a serializable extra along
        // with `RESULT_OK`.
        CountryPhone chosen = (CountryPhone) shadowOf(activity).getResultIntent().getSerializableExtra("regist_return_county");
        assertEquals("+86", chosen.Phone);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * The log-in screen's forgotten-password link, the account found (given as the server's data), a
     * code sent to it and the new password typed twice.
     */
    private ForgetPassActivity1 findAccount(String found) throws Exception {
        // Both code senders answer with an empty JSON string, so the helper works whether the
        // found account uses email or phone.
        server.answer(MAIN, "/Account/ForgotPwdFindUser", ok(found))
                .answer(MAIN, "/Common/SendEmailCode", ok("\"\"")).answer(MAIN, "/Common/SendPhoneCode", ok("\"\""));
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgetPassword).performClick();
        ForgetPassActivity1 activity = start(ForgetPassActivity1.class, shadowOf(login).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.forget_pass_account)).setText("tom");
        activity.findViewById(R.id.forget_pass_find).performClick();
        // The reset fields appear only after the find-user answer, so their visibility marks the
        // lookup as done.
        waitFor(() -> activity.findViewById(R.id.forget_pass_reset_layout).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.send_code_btn).performClick();
        // The message_sent toast confirms that the send-code answer arrived before the passwords
        // are typed.
        waitFor(() -> activity.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.forget_pass_new)).setText("new-pass");
        ((EditText) activity.findViewById(R.id.forget_pass_confirm)).setText("new-pass");
        return activity;
    }

    @Test
    public void aForgottenPasswordIsResetOnceTheCodeSentToTheAccountsEmailIsChecked() throws Exception {
        server.answer(MAIN, "/Account/ForgotPwdCheckCode", ok("null")).answer(MAIN, "/Account/ForgotPwdReset", ok("null"));
        ForgetPassActivity1 activity = findAccount("{\"Email\":\"tom@mail.example\",\"Method\":1}");
        assertEquals("tom@mail.example", ((android.widget.TextView) activity.findViewById(R.id.forget_pass_found)).getText().toString());
        // `Method` 1 sends the code to the found email, posting the email first and then the name
        // typed into the account field. '@' is form-encoded as %40.
        assertTrue(posted("/Common/SendEmailCode").startsWith("Email=tom%40mail.example&UserName=tom"));
        ((EditText) activity.findViewById(R.id.code_edit)).setText("4321");
        activity.findViewById(R.id.forget_pass_reset).performClick();
        waitFor(activity::isFinishing);
        // The check posts the method, the typed code and the address it was sent to, in that
        // order. The reset that follows carries the confirmed password, and success closes the
        // screen.
        assertTrue(posted("/Account/ForgotPwdCheckCode").contains("Method=1&ValidCode=4321&Email=tom%40mail.example"));
        assertTrue(posted("/Account/ForgotPwdReset").contains("ConfirmPwd=new-pass"));
    }

    @Test
    public void aWrongCodeSentToThePhoneIsRefusedWithTheServersMessage() throws Exception {
        server.answer(MAIN, "/Account/ForgotPwdCheckCode", failed("Wrong code"));
        ForgetPassActivity1 activity = findAccount("{\"AreaCode\":\"86\",\"Phone\":\"13800000000\",\"Method\":2}");
        // `Method` 2 sends the code by phone, posting the number and the area code from the found
        // account.
        assertTrue(posted("/Common/SendPhoneCode").startsWith("Phone=13800000000&AreaCode=86"));
        ((EditText) activity.findViewById(R.id.code_edit)).setText("1111");
        activity.findViewById(R.id.forget_pass_reset).performClick();
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requestsTo(MAIN, "/Account/ForgotPwdReset").isEmpty());
        // A refused code stops the flow at the check: no reset is posted and the screen stays open
        // for another try.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void noCodeRecoverySendsTheContactToTheServiceDesk() throws Exception {
        server.answer(MAIN, "/Service/SaveForgetPwd", ok("{}"));
        ForgetPsNocodeActivity activity = start(ForgetPsNocodeActivity.class);
        activity.findViewById(R.id.confirmbtn).performClick();
        // With both fields empty the first tap only shows no_empty.
        assertEquals(activity.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.nocode_contact)).setText("tom@mail.example");
        ((EditText) activity.findViewById(R.id.nocode_remark)).setText("lost phone");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // The contact field is posted form-encoded as "contact".
        assertTrue(posted("/Service/SaveForgetPwd").contains("contact=tom%40mail.example"));
    }

    @Test
    public void emailRecoveryPassesTheFoundUserToThePhoneStep() throws Exception {
        server.answer(MAIN, "/Service/GetUserInfoByEmail", ok("{\"UserID\":\"42\"}"));
        EmailForgetPassActivity activity = start(EmailForgetPassActivity.class);
        ((EditText) activity.findViewById(R.id.email_edit)).setText("ann@mail.example");
        activity.findViewById(R.id.confirmbtn).performClick();
        // The next screen is started only after the lookup answers, so the test waits until a
        // started intent is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailForgetPassPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The phone step gets the server's `UserID` (42), not the typed email.
        assertEquals("42", next.getStringExtra("UserID"));
    }

    @Test
    public void countryListFiltersByNameAndReturnsTheChosenCountry() throws Exception {
        Intent intent = new Intent().putExtra("intent", "14").putExtra("isShowCurrentCountry", false);
        CountryListActivity activity = start(CountryListActivity.class, intent);
        ((EditText) activity.findViewById(R.id.autocomplete)).setText("Ke");
        ListView list = activity.findViewById(R.id.listview_country);
        // The filter applies as soon as the text changes, and "Ke" leaves one country.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);
        assertEquals("Kenya", shadowOf(activity).getResultIntent().getStringExtra("country"));
        assertEquals("ke", shadowOf(activity).getResultIntent().getStringExtra("code"));
        // The country list and its codes are local, so filtering and choosing make no request.
        assertTrue(server.requests.stream().noneMatch(r -> MAIN.equals(r.host)));
    }

    @Test
    public void restartAfterMaintenanceGoesBackToWelcome() {
        HttpLostSolveActivity lost = start(HttpLostSolveActivity.class, new Intent().putExtra("hour", 3));
        lost.findViewById(R.id.restart).performClick();
        // The restart button starts `WelcomeActivity`, whatever "hour" extra the screen was opened
        // with.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }
}
