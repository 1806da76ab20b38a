/*
 * Drives the registration screens through Robolectric against the stub server that AccountTestBase
 * provides. Each test queues canned answers with server.answer, starts a screen, presses its
 * views, and then waits with waitFor until a request, toast or started activity appears. It then
 * checks the posted form bodies through posted. Answers must be queued before the screen starts,
 * because several screens send their first request while starting. startSmsCheck is shared by the
 * two SMS tests and returns only after the first code was sent.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.cominfo.ComCategoryLV4Activity;
import com.galritra.activity.cominfo.ComLabelActivity;
import com.galritra.activity.regist.AddInfoActivity;
import com.galritra.activity.regist.EmailForgetPassActivity;
import com.galritra.activity.regist.EmailForgetPassPhoneActivity;
import com.galritra.activity.regist.SafeVerifyByHtmlActivity;
import com.galritra.entity.Category;
import com.galritra.entity.ComLabel;
import com.galritra.global.GalriTraCommon;
import com.galritra.widget.RegistViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration steps: company info, the SMS check, the sign-up page, email recovery. */
public class RegistJobsTest extends AccountTestBase {

    /**
     * Reads the name text of the chip at index inside the given chip container, counting from 0 in
     * the order the chips were added, so index 1 after two labels is the second label.
     */
    private static String chip(Activity activity, int layout, int index) {
        ViewGroup chips = activity.findViewById(layout);
        return ((TextView) chips.getChildAt(index).findViewById(R.id.cat_name)).getText().toString();
    }

    @Test
    public void addInfoNeedsLabelsAndCategoriesBeforeTheMainScreen() throws Exception {
        // A failed skip check must leave the skip button hidden; the last assertion checks that
        // once the reply has been handled.
        server.answer(MAIN, "/Service/IsOpenSkipFunction", failed("no skip"));
        AddInfoActivity activity = start(AddInfoActivity.class);
        activity.findViewById(R.id.label_layout).performClick();
        Intent labels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComLabelActivity.class.getName(), labels.getComponent().getClassName());
        // Hands back two labels as the picker would; labels alone keep the next button disabled,
        // so both lists must be filled.
        shadowOf(activity).receiveResult(labels, Activity.RESULT_OK, new Intent().putExtra("labellist",
                new ArrayList<>(Arrays.asList(new ComLabel("Maker", 1, 1), new ComLabel("Seller", 2, 1)))));
        assertEquals("Seller", chip(activity, R.id.label_dynamic_layout, 1));
        assertFalse(activity.findViewById(R.id.next_step_btn).isEnabled());

        activity.findViewById(R.id.categroy_layout).performClick();
        Intent categories = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComCategoryLV4Activity.class.getName(), categories.getComponent().getClassName());
        Category toys = new Category();
        toys.CategoryName = "Toys";
        shadowOf(activity).receiveResult(categories, Activity.RESULT_OK,
                new Intent().putExtra("cateList", new ArrayList<>(Arrays.asList(toys))));
        assertEquals("Toys", chip(activity, R.id.categroy_dynamic_layout, 0));
        // Only once a category is added as well does the next button enable.
        assertTrue(activity.findViewById(R.id.next_step_btn).isEnabled());

        activity.findViewById(R.id.next_step_btn).performClick();
        assertEquals(GalritraLaunchMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The skip reply is handled off the main thread, so the test first waits for the request
        // and then runs the main looper 300 ms so the reply's UI update lands before the
        // visibility check.
        waitFor(() -> !server.requestsTo(MAIN, "/Service/IsOpenSkipFunction").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.findViewById(R.id.nav_header_right_btn).getVisibility());
    }

    @Test
    public void addInfoOffersSkipWhenTheServerAllowsItAndSkipClearsTheChoices() throws Exception {
        // A successful skip check reply, here with score 0, shows the skip button; the delete call
        // must also succeed for the screen to close.
        server.answer(MAIN, "/Service/IsOpenSkipFunction", ok("{\"score\":0}"))
                .answer(MAIN, "/Service/DeleteCatgoryAndComplany", ok("{}"));
        AddInfoActivity activity = start(AddInfoActivity.class);
        View skip = activity.findViewById(R.id.nav_header_right_btn);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.jump_ignore), ((TextView) activity.findViewById(R.id.right_btn_text)).getText().toString());
        skip.performClick();
        // Skipping is asynchronous: the screen finishes only after the delete call returns, and
        // the body must carry UserID=7.
        waitFor(activity::isFinishing);
        assertTrue(posted("/Service/DeleteCatgoryAndComplany").contains("UserID=7"));
        assertEquals(GalritraLaunchMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSkipShowsTheServersMessageAndStays() throws Exception {
        // A failed delete must surface the server's own error text in a toast, and the screen must
        // neither finish nor start the main screen.
        server.answer(MAIN, "/Service/IsOpenSkipFunction", ok("{\"score\":0}"))
                .answer(MAIN, "/Service/DeleteCatgoryAndComplany", failed("Try later"));
        AddInfoActivity activity = start(AddInfoActivity.class);
        View skip = activity.findViewById(R.id.nav_header_right_btn);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        waitFor(() -> "Try later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Queues a time reply and an empty send reply and starts the check with an +86 number and the
     * XG tag. It returns once the first code request is recorded, so callers can count on one send
     * having happened.
     */
    private SafeVerifyByHtmlActivity startSmsCheck() throws Exception {
        server.answer(MAIN, "/Dragon/GetDateTime", ok("\"2026-12-14 10:00:00\""))
                .answer(MAIN, "/Common/SendPhoneCode", ok("\"\""));
        Intent intent = new Intent().putExtra("regist_return_countyphone", "13800000000")
                .putExtra("regist_return_countypcode", "+86").putExtra("ActivityTag", "XG");
        SafeVerifyByHtmlActivity activity = start(SafeVerifyByHtmlActivity.class, intent);
        waitFor(() -> !server.requestsTo(MAIN, "/Common/SendPhoneCode").isEmpty());
        return activity;
    }

    @Test
    public void smsCheckSendsTheCodeAndBindsTheNumber() throws Exception {
        // Both the code check and the profile update must succeed; AddPowerNum 3 from the update
        // reply ends up in the stored login as addPowerNum.
        server.answer(MAIN, "/Service/CheckValidateCodeSanto", ok("{}"))
                .answer(MAIN, "/Service/UpdateUserInfo", ok("{\"AddPowerNum\":3}"));
        SafeVerifyByHtmlActivity activity = startSmsCheck();
        // The area code +86 is sent without its plus sign, as AreaCode=86, right after the phone.
        assertTrue(posted("/Common/SendPhoneCode").contains("Phone=13800000000&AreaCode=86"));
        assertEquals(activity.getString(R.string.message_sent) + "(+86)13800000000",
                ((TextView) activity.findViewById(R.id.phone_textview)).getText().toString());
        ((EditText) activity.findViewById(R.id.code_edittext)).setText("4321");
        activity.findViewById(R.id.next_step_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(posted("/Service/CheckValidateCodeSanto").contains("valcode=4321"));
        assertTrue(posted("/Service/UpdateUserInfo").contains("Telephone=13800000000"));
        // Once the flow ends, the stored login carries the bound phone number.
        assertEquals("13800000000", GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication()).Phone);
        assertEquals(3, GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication()).addPowerNum);
    }

    @Test
    public void smsCheckTakesFourDigitsAndAllowsAResendAfterTheCountdown() throws Exception {
        SafeVerifyByHtmlActivity activity = startSmsCheck();
        EditText code = activity.findViewById(R.id.code_edittext);
        View next = activity.findViewById(R.id.next_step_btn);
        View resend = activity.findViewById(R.id.reget_btn);
        // The code must be exactly four characters long: three and five both leave next disabled,
        // and four enables it.
        code.setText("432");
        assertFalse(next.isEnabled());
        code.setText("43210");
        assertFalse(next.isEnabled());
        code.setText("4321");
        assertTrue(next.isEnabled());
        // Resend stays disabled while the countdown from the first send runs; idling the main
        // looper 62 seconds is enough for it to end.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(resend.isEnabled());
        // This failed answer replaces the earlier one. The button still disables at once on click,
        // the server text is toasted, and the count of 2 shows the resend went out besides the
        // send at start.
        server.answer(MAIN, "/Common/SendPhoneCode", failed("Wait a minute"));
        resend.performClick();
        assertFalse(resend.isEnabled());
        waitFor(() -> "Wait a minute".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.requestsTo(MAIN, "/Common/SendPhoneCode").size());
    }

    @Test
    public void signUpPageOpensTheGivenAddress() {
        // The address comes from the URL extra and is loaded unchanged when no language is stored;
        // the screen also sets RESULT_OK for its caller.
        RegistViewActivity activity = start(RegistViewActivity.class,
                new Intent().putExtra("URL", "https://www.market.example/register"));
        WebView page = activity.findViewById(R.id.MyWebView);
        assertEquals("https://www.market.example/register", shadowOf(page).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void signUpPageOpensTheRussianSiteInRussian() {
        // Storing ru as the app language before starting makes the screen load the ru host instead
        // of the www one and keep ru in its language field.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Lan_Application", "ru").commit();
        RegistViewActivity activity = start(RegistViewActivity.class,
                new Intent().putExtra("URL", "https://www.market.example/register"));
        assertEquals("https://ru.market.example/register", shadowOf((WebView) activity.findViewById(R.id.MyWebView)).getLastLoadedUrl());
        assertEquals("ru", activity.language);
    }

    @Test
    public void phoneRecoverySendsACodeToTheLocalNumberThenAsksForTheNewPassword() throws Exception {
        // A GetIPCountryCode reply of cn preselects the country shown as China(+86).
        server.answer(MAIN, "/Service/GetIPCountryCode", ok("{\"doResult\":\"cn\"}"))
                .answer(MAIN, "/Service/CheckPhoneAndSendSanto", ok("{}"))
                .answer(MAIN, "/Service/CheckValidateCodeSantoBindPhone", ok("{}"));
        EmailForgetPassPhoneActivity activity = start(EmailForgetPassPhoneActivity.class, new Intent().putExtra("UserID", "42"));
        TextView country = activity.findViewById(R.id.country_text);
        waitFor(() -> "China(+86)".equals(country.getText().toString()));
        EditText phone = activity.findViewById(R.id.phone_edittext);
        View send = activity.findViewById(R.id.reget_btn);
        // For the +86 zone, ten digits keep the send button disabled and eleven enable it.
        phone.setText("1380000000");
        assertFalse(send.isEnabled());
        phone.setText("13800000000");
        assertTrue(send.isEnabled());
        send.performClick();
        // After a send the button is disabled, and the request carries the UserID extra, the phone
        // and the zone without its plus sign.
        waitFor(() -> activity.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isEnabled());
        assertTrue(posted("/Service/CheckPhoneAndSendSanto").contains("UserID=42&phone=13800000000&zone=86"));
        ((EditText) activity.findViewById(R.id.code_edittext)).setText("1234");
        activity.findViewById(R.id.next_step_btn).performClick();
        // The code check runs asynchronously, so the test peeks without consuming the started
        // intent and reads it afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(posted("/Service/CheckValidateCodeSantoBindPhone").contains("UserID=42&phone=13800000000&zone=86&valcode=1234"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPassActivity.class.getName(), next.getComponent().getClassName());
        // The new-password screen receives the phone number in the string extra.
        assertEquals("13800000000", next.getStringExtra("string"));
    }

    @Test
    public void phoneRecoveryChecksTheCodeForTheNumberItWasSentTo() throws Exception {
        // A GetIPCountryCode reply of bh preselects the country shown as Bahrain(+973).
        server.answer(MAIN, "/Service/GetIPCountryCode", ok("{\"doResult\":\"bh\"}"))
                .answer(MAIN, "/Service/CheckPhoneAndSendSanto", ok("{}"))
                .answer(MAIN, "/Service/CheckValidateCodeSantoBindPhone", ok("{}"));
        EmailForgetPassPhoneActivity activity = start(EmailForgetPassPhoneActivity.class, new Intent().putExtra("UserID", "42"));
        TextView country = activity.findViewById(R.id.country_text);
        waitFor(() -> "Bahrain(+973)".equals(country.getText().toString()));
        ((EditText) activity.findViewById(R.id.phone_edittext)).setText("3600 1234");
        // The number was typed as 3600 1234. Both requests and the extra must carry it without the
        // space, as 36001234, and the check must reuse zone 973, the zone the code was sent to.
        activity.findViewById(R.id.reget_btn).performClick();
        waitFor(() -> activity.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(posted("/Service/CheckPhoneAndSendSanto").contains("phone=36001234&"));
        ((EditText) activity.findViewById(R.id.code_edittext)).setText("1234");
        activity.findViewById(R.id.next_step_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(posted("/Service/CheckValidateCodeSantoBindPhone").contains("phone=36001234&zone=973&valcode=1234"));
        assertEquals("36001234", shadowOf(activity).getNextStartedActivity().getStringExtra("string"));
    }

    @Test
    public void emailRecoveryStaysWhenNoUserHasTheAddress() throws Exception {
        // With no user for the address, the screen toasts email_back_ok and stays. The confirm
        // button is enabled for a typed address and disabled again when the field is emptied.
        server.answer(MAIN, "/Service/GetUserInfoByEmail", failed("no user"));
        EmailForgetPassActivity activity = start(EmailForgetPassActivity.class);
        EditText email = activity.findViewById(R.id.email_edit);
        email.setText("nobody@mail.example");
        assertTrue(activity.findViewById(R.id.confirmbtn).isEnabled());
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.email_back_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        email.setText("");
        assertFalse(activity.findViewById(R.id.confirmbtn).isEnabled());
    }
}
