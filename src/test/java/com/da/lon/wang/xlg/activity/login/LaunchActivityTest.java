/*
 * Starts the launcher screen the way the system does and checks where it goes next: the guide on a
 * first run, the home screen on later runs, the store page when the upgrade check says so, and a
 * dialog when location is not granted. The server helper answers the upgrade and display-page
 * paths. launch grants the permissions, builds the activity and drives the main looper until
 * another screen is started. The two launches in one test share SharedPreferenceManager, and the
 * first one sets first_ad to false before the second runs.
 */
package com.da.lon.wang.xlg.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static final String HOST = "api.market.example";

    /**
     * The argument goes straight into isUpgrade; the tests pass "0" for no upgrade and "1" for
     * one.
     */
    private static StubServer server(String upgrade) throws Exception {
        return StubServer.start()
                .answer(HOST, "/Login-upgrade", "{\"code\":\"000000\",\"result\":{\"isUpgrade\":\"" + upgrade + "\"}}")
                .answer(HOST, "/Login-displayPage", "{\"code\":\"000000\",\"result\":{\"displayPage\":\"store\"}}");
    }

    /** Starts the launcher as Android does and runs it until it starts another screen. */
    private static Intent launch(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        // Polls up to 300 times. Each pass moves the main looper's clock by 50 ms and sleeps 10 ms
        // of real time so that background answers can post back. When granted is false the loop is
        // skipped, so launch returns null and the caller inspects the dialog instead.
        for (int i = 0; i < 300 && next == null && granted; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunOpensTheGuideThenLaterRunsTheHome() throws Exception {
        StubServer server = server("0");
        Intent first = launch(true);
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        // The display-page answer "store" is kept under display_page, which shows that both server
        // calls completed on the first run.
        assertEquals("store", SharedPreferenceManager.getInstance().getString("display_page", ""));
        assertTrue(server.requestsTo(HOST, "/Login-upgrade").get(0).body.contains("versionCode=59"));
        assertFalse(SharedPreferenceManager.getInstance().getBoolean("first_ad", true));

        Intent second = launch(true);
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void anUpgradeAnswerOpensTheStorePage() throws Exception {
        StubServer server = server("1");
        Intent next = launch(true);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().contains("id=com.galritra.paloma"));
        // With an upgrade answer the display-page request is not made at all, so the upgrade check
        // decides the route on its own.
        assertTrue(server.requestsTo(HOST, "/Login-displayPage").isEmpty());
    }

    @Test
    public void withoutTheLocationPermissionItAsksForIt() throws Exception {
        server("0");
        launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.requireStorage),
                shadowOf(dialog).getTitle().toString());
    }
}
