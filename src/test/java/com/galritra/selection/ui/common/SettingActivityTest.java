/*
 * Robolectric tests of SettingActivity. Choosing a language in its dialog stores the language code
 * under "Lan_Application", starts MainActivity, and is then shown by a freshly built settings
 * screen. Logging out through the exit row's confirmation empties the "user_info" preferences and
 * starts MainActivity. The choose helper does the shared steps: it builds the screen, opens the
 * dialog, runs the main looper so the dialog exists, then picks a row.
 */
package com.galritra.selection.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.paloma.R;
import com.galritra.selection.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens the settings as the mine tab does, taps the language row and the language in the given row of its list. */
    private static SettingActivity choose(int row) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        activity.findViewById(R.id.fl_setting_language).performClick();
        // The dialog fragment is added by a fragment transaction that runs on the main looper, so
        // the lookup by tag needs this idle before it can find the fragment and its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LanguageFragment");
        // The tests show that row 0 stores "zh" and row 1 gives Indonesian.
        shadowOf((AlertDialog) fragment.getDialog()).clickOnItem(row);
        return activity;
    }

    /** The language that the settings, opened again, show as the current one. */
    private static String shownLanguage() {
        // A second activity is built so the label comes from what was stored, not from the first
        // activity's views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        return ((TextView) again.findViewById(R.id.tv_current_language)).getText().toString();
    }

    @Test
    public void aChosenLanguageIsKeptAndTheHomeOpensInIt() {
        SettingActivity activity = choose(0);
        // No user_id is stored in this test, and the exit row is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.setting_exit).getVisibility());
        // The empty default makes a missing key fail the comparison rather than give null.
        assertEquals("zh", PreferenceManager.getDefaultSharedPreferences(activity).getString("Lan_Application", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.simplified_chinese), shownLanguage());
    }

    /** Kept as "in", which the app's locale reads back as "in" on Android (and here with the old ISO codes). */
    @Test
    public void indonesianChosenIsShownByItsName() {
        SettingActivity activity = choose(1);
        assertEquals(activity.getString(R.string.simplified_indonesian), shownLanguage());
    }

    @Test
    public void loggingOutForgetsTheUserAndReturnsHome() {
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        // The exit row shows only because a user_id was stored before the activity was built.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View exit = activity.findViewById(R.id.setting_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The log-out confirmation is on the neutral button, not the positive one.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted, so the preferences are cleared and the next activity is
        // started before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
