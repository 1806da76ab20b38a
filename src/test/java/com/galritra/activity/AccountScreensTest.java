/*
 * Each test follows one account path from the start of a screen, with user 7 ("tom") saved and the
 * stub server started by AccountTestBase. A flow across two screens is driven by hand: the intent
 * a screen started is read from its shadow and passed to start for the next screen. Dialog and
 * text contents are read through Robolectric shadows. The picture test also pushes a configuration
 * change through the activity controller to check the screen outlives a turn.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.regist.EmailForgetPassPhoneActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Account screens reached from their start: the forced log-out notice, the feedback draft, the recovery link, the turned picture. */
public class AccountScreensTest extends AccountTestBase {

    @Test
    public void aForcedLogOutShowsItsNoticeOnTheLoginScreenAndItsButtonClosesIt() {
        // As AppHelper.exitLogin starts the register screen after a log-in elsewhere.
        Intent forced = Intent.makeRestartActivityTask(new ComponentName(RuntimeEnvironment.getApplication(), NewRegistActivity.class))
                .putExtra("forceQuit", true);
        // With "forceQuit" set, the register screen hands over to the login screen at once, during
        // its setup.
        NewRegistActivity register = start(NewRegistActivity.class, forced);
        Intent toLogin = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is built from the exact intent the register screen started, so it gets
        // whatever extras that screen put in it.
        LoginActivity login = start(LoginActivity.class, toLogin);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The notice uses a custom layout, so its title and message are read from that layout's
        // own view ids.
        assertEquals(login.getString(R.string.tip), ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertEquals(login.getString(R.string.login_out_force), ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.finish).performClick();
        // The finish button dismisses the notice, and nothing else has to be done.
        assertFalse(notice.isShowing());
    }

    @Test
    public void feedbackLeftByTheBackButtonIsKeptForTheNextVisit() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_feedback).performClick();
        // This intent is reused at the second start below, so both visits open the advice screen
        // the same way.
        Intent open = shadowOf(settings).getNextStartedActivity();
        AdviceActivity advice = start(AdviceActivity.class, open);
        assertEquals(advice.getString(R.string.advice_title), ((TextView) advice.findViewById(R.id.nav_header_title)).getText().toString());
        ((EditText) advice.findViewById(R.id.advice_text_edit)).setText("the cart is slow");
        // The back button finishes the screen, with the draft text still in its field.
        advice.findViewById(R.id.nav_header_back_btn).performClick();
        assertTrue(advice.isFinishing());
        // A new instance shows the kept draft, and the submit button is enabled with it.
        AdviceActivity again = start(AdviceActivity.class, open);
        assertEquals("the cart is slow", ((EditText) again.findViewById(R.id.advice_text_edit)).getText().toString());
        assertTrue(again.findViewById(R.id.Submit_Button).isEnabled());
    }

    @Test
    public void phoneRecoveryOpensTheUseAgreement() {
        // The recovery screen is opened with UserID "42".
        EmailForgetPassPhoneActivity activity = start(EmailForgetPassPhoneActivity.class, new Intent().putExtra("UserID", "42"));
        activity.findViewById(R.id.not_code_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowByGetUrlAndNameActivity.class.getName(), next.getComponent().getClassName());
        // Only the prefix is compared, so any value after "lang=" passes.
        assertTrue(next.getStringExtra("url").startsWith("https://agreement.example/UseAgreement/Index?lang="));
    }

    @Test
    public void theAboutPictureTurnedSidewaysStillShowsTheUser() {
        // The about screen's logo opens it with a plain intent; it then asks for landscape.
        ActivityController<AboutImgActivity> controller = Robolectric.buildActivity(AboutImgActivity.class).setup();
        AboutImgActivity activity = controller.get();
        // Idling the main looper for 500 ms lets posted or delayed work run before the orientation
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The device turns: orientation and screen size change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getApplicationContext().getResources().getConfiguration(), activity.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        // When an activity is recreated, the controller hands back a new instance. The same
        // instance means the screen handled the change itself.
        assertSame(activity, controller.get());
        // "ID:" is followed by the userName of the login saved in AccountTestBase.
        assertEquals("ID:tom", ((TextView) activity.findViewById(R.id.about_img_text)).getText().toString());
    }
}
