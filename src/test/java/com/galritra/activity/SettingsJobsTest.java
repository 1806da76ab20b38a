/*
 * Robolectric tests that drive the sound, password and about screens through their real views and
 * check what each screen stores, shows, sends and starts next. Network calls are answered by the
 * `server` stub inherited from AccountTestBase. Because answers arrive asynchronously, each test
 * polls with `waitFor` until the expected dialog or toast appears, and only then asserts on
 * request bodies or started intents. The sound test checks persisted values through the
 * application's shared helper rather than only through the check boxes.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the settings screens set, and the about screens. */
public class SettingsJobsTest extends AccountTestBase {
    /**
     * Reads the stored sound flag for one type from the app singleton's shared helper. The test
     * below relies on type 0 following the ring box and type 1 following the beep box.
     */
    private static boolean sound(int type) {
        return GalritraCenter.getInstance().sharedHelper.getSoundSetting(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Both boxes start checked. One click on the ring box stores type 0 as off and leaves type 1
     * on. A second, fresh screen then comes up with the ring box unchecked, which proves the
     * choice was saved and was not just view state.
     */
    @Test
    public void soundSettingTurnsTheRingOffForTheNotifications() {
        SettingSoundActivity activity = start(SettingSoundActivity.class);
        CheckBox ring = activity.findViewById(R.id.setting_sound_btn);
        assertTrue(ring.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.setting_beep_btn)).isChecked());
        ring.performClick();
        assertFalse(sound(0));
        assertTrue(sound(1));
        assertFalse(((CheckBox) start(SettingSoundActivity.class).findViewById(R.id.setting_sound_btn)).isChecked());
    }

    @Test
    public void newPasswordMustMatchThenLogsInWithIt() throws Exception {
        // The password update is answered as a success. The dialog the test waits for later
        // depends on this answer.
        server.answer(MAIN, "/Service/UpdatePasswordByMobile", "{\"state\":{\"code\":0},\"data\":true}");
        // The phone number arrives in the "string" extra and is shown unchanged in the phone text.
        SettingPassActivity activity = start(SettingPassActivity.class, new Intent().putExtra("string", "13800000000"));
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.phone_text)).getText().toString());
        EditText first = activity.findViewById(R.id.first_pass);
        // A five-letter entry leaves the update button disabled. The test then moves on to
        // seven-letter entries.
        first.setText("short");
        assertFalse(activity.findViewById(R.id.update_btn).isEnabled());
        first.setText("secret1");
        ((EditText) activity.findViewById(R.id.sec_pass)).setText("secret2");
        // With "secret1" and "secret2" the click shows only the mismatch toast, and the assertion
        // below confirms that no request reached the server.
        activity.findViewById(R.id.update_btn).performClick();
        assertEquals(activity.getString(R.string.register_form_validation_password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo(MAIN, "/Service/UpdatePasswordByMobile").isEmpty());
        ((EditText) activity.findViewById(R.id.sec_pass)).setText("secret1");
        activity.findViewById(R.id.update_btn).performClick();
        // The request completes asynchronously, so the test polls until the result dialog is both
        // created and showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The posted form carries the mobile from the extra and the new password as
        // Mobile=13800000000&Password=secret1.
        assertTrue(posted("/Service/UpdatePasswordByMobile").contains("Mobile=13800000000&Password=secret1"));
        // Finishing the dialog hands off to the login screen with the username and password extras
        // prefilled, and closes this screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.finish).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("username"));
        assertEquals("secret1", next.getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPasswordSetAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        server.answer(MAIN, "/Service/UpdatePasswordByMobile", "{\"state\":{\"code\":0},\"data\":true}");
        // An ActivityController is used instead of `start` so the test can drive the screen
        // through pause, stop and destroy while its request is still in flight.
        org.robolectric.android.controller.ActivityController<SettingPassActivity> controller = org.robolectric.Robolectric
                .buildActivity(SettingPassActivity.class, new Intent().putExtra("string", "13800000000")).setup();
        SettingPassActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.first_pass)).setText("secret1");
        ((EditText) activity.findViewById(R.id.sec_pass)).setText("secret1");
        activity.findViewById(R.id.update_btn).performClick();
        // The screen is left and destroyed right after the click, before the stub's answer is
        // handled.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // the answer reaches the screen's handler after it is gone
        waitFor(() -> activity.getString(R.string.remark_friend_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestsTo(MAIN, "/Service/UpdatePasswordByMobile").size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void aboutShowsTheVersionTheTermsAndThePicture() {
        O2OAboutActivity activity = start(O2OAboutActivity.class);
        // The about screen is expected to show the version name 1.5.8.
        assertEquals("1.5.8", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        // The terms row opens ShowByGetUrlAndNameActivity and passes the terms page in the "url"
        // extra.
        activity.findViewById(R.id.agreement_layout).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowByGetUrlAndNameActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://www.terms-site.example/en/terms/service.html", terms.getStringExtra("url"));
        // Tapping the logo opens the about picture screen.
        activity.findViewById(R.id.login_logo).performClick();
        assertEquals(AboutImgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPictureShowsTheUserAndClosesOnATap() {
        AboutImgActivity activity = start(AboutImgActivity.class);
        // The picture text is "ID:" followed by the signed-in user's name, which is expected to be
        // tom here.
        assertEquals("ID:tom", ((TextView) activity.findViewById(R.id.about_img_text)).getText().toString());
        activity.findViewById(R.id.about_img_layout).performClick();
        // The main looper clock is advanced 500 ms so that any posted or delayed closing work runs
        // before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckOffersANewerVersionAndSaysWhenItIsTheSame() throws Exception {
        // Update checks go to their own host, not MAIN, and both the answer and the request lookup
        // use this host and path.
        String update = "api.update-service.example", path = "/Service/GetLatestVersion";
        // Worked example: version 60 produces the update dialog, while 59 (further down) produces
        // the already-latest toast. The comparison therefore treats 60 as newer and 59 as not
        // newer.
        server.answer(update, path, ok("{\"VersionNum\":60,\"IsMust\":0,\"DownloadURL\":\"https://dl.update-service.example/app.apk\",\"Remark\":\"Faster chat\"}"));
        O2OAboutActivity activity = start(O2OAboutActivity.class);
        activity.findViewById(R.id.check_layout).performClick();
        // The test waits for the update dialog's own layout, identified by its go_update button,
        // and not just any dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.go_update) != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title puts the answered VersionNum, as the text "60", into the update reminder
        // string. The message shows the Remark, and the second line shows the DownloadURL.
        assertEquals(activity.getString(R.string.app_version_update_remind, "60"), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster chat", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("https://dl.update-service.example/app.apk", ((TextView) dialog.findViewById(R.id.message_2)).getText().toString());
        // The check request body ends with the parameter type=0.
        assertTrue(server.requestsTo(update, path).get(0).body.endsWith("&type=0"));
        dialog.findViewById(R.id.no_update).performClick();
        assertFalse(dialog.isShowing());

        // A new answer for the same host and path replaces the earlier one, so the second click
        // sees version 59.
        server.answer(update, path, ok("{\"VersionNum\":59,\"IsMust\":0,\"DownloadURL\":\"\",\"Remark\":\"\"}"));
        activity.findViewById(R.id.check_layout).performClick();
        waitFor(() -> activity.getString(R.string.has_been_last_version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
