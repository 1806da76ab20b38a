/*
 * Runs the launch, language and sign-up flows with Robolectric against a StubServer started fresh
 * for each test in setUp. signIn stores a Login for user 7 through GalriTraCommon, and the welcome
 * and language screens read it back. next consumes the intent a screen started and returns its
 * class name, which is how each step of a flow is checked.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second flow: WelcomeActivity, the guide, O2oLanguageActivity, GalritraLaunchMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SecondFlowTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    /**
     * Saves a logged-in user into the app's stored login; it must run before building a screen
     * that checks for a login.
     */
    private static void signIn() {
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        login.userName = "tom";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * Consumes the next started intent from the activity's shadow queue, so a later call sees the
     * following start.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeShowsTheGuideFirstThenTheMainScreenToASignedInUser() {
        // On a fresh install with nobody signed in, the welcome screen opens the guide.
        assertEquals(SplashActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

        // the log-in screen was seen once, and a user signed in
        GalritraCenter.getInstance().sharedHelper.putBoolean("silkchain", "firstinstall", true);
        signIn();
        // With the firstinstall flag set and a login saved, welcome goes to the launch screen,
        // which in turn forwards to the main screen.
        assertEquals(GalritraLaunchMainActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
        assertEquals(GalritraMainActivity.class.getName(), next(Robolectric.buildActivity(GalritraLaunchMainActivity.class).setup().get()));
    }

    @Test
    public void aPickedLanguageIsSentKeptAndApplied() throws Exception {
        signIn();
        // The language choice is posted to the server first, and a reply with data true lets the
        // screen carry on.
        server.answer("main.market.example", "/DinoDirect/user/Index", "{\"state\":{\"code\":0,\"errorMsg\":\"\"},\"data\":true}");
        final O2oLanguageActivity activity = Robolectric.buildActivity(O2oLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.language_change);
        // Three languages are listed. Position 2 maps to Vietnamese, checked below in four places:
        // lan=vn in the request, vietnam in the silkchain store, vi in the default preferences and
        // vi as the resource locale.
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        // The choice is applied only after the reply arrives, so the test waits for the started
        // activity before checking.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(GalritraLaunchMainActivity.class.getName(), next(activity));
        assertTrue(server.requestsTo("main.market.example", "/DinoDirect/user/Index").get(0).body.contains("lan=vn"));
        assertEquals("vietnam", GalritraCenter.getInstance().sharedHelper.getString("silkchain", "language"));
        assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(activity).getString("Lan_Application", ""));
        assertEquals("vi", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void signUpRegistersTheAccountThenLogsItIn() throws Exception {
        server.answer("main.market.example", "/UserAbout/RegisterByEMail", "{\"state\":{\"code\":0,\"errorMsg\":\"\"},\"data\":{\"userName\":\"ann@mail.example\"}}");
        final NewRegistActivity activity = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regist_email)).setText("ann@mail.example");
        ((EditText) activity.findViewById(R.id.regist_password)).setText("secret1");
        activity.findViewById(R.id.regist_submit).performClick();
        StubServer.waitFor(activity::isFinishing);

        // The form body is URL-encoded, so the @ of the email is sent as %40.
        assertTrue(server.requestsTo("main.market.example", "/UserAbout/RegisterByEMail").get(0).body.contains("EMail=ann%40mail.example"));
        // After registering, the screen finishes and hands the typed email and password to the
        // login screen as the username and password extras.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ann@mail.example", login.getStringExtra("username"));
        assertEquals("secret1", login.getStringExtra("password"));
    }
}
