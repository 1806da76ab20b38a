/*
 * Every test in a subclass starts with a fresh stub server and a saved login for user 7 ("tom").
 * Both are in place before any screen is built, so screens that read the login at creation find
 * it. The helpers wrap data in the server's JSON envelope, build screens through the full
 * lifecycle, and read back what a screen posted.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Shared setup of the account screen tests: the stand-in server and a signed-in user 7. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static final String MAIN = "main.market.example";

    StubServer server;
    Login login;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        login = new Login();
        login.userID = "7";
        login.uid = "7";
        login.userName = "tom";
        login.password = "old-pass";
        login.phonesymbol = "+86";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    /** An answer with state code 0 around the given data. */
    static String ok(String data) {
        // data is spliced in raw, so it must already be JSON. For example, ok("null") gives a null
        // data field.
        return "{\"state\":{\"code\":0,\"errorMsg\":\"\",\"message\":\"\"},\"data\":" + data + "}";
    }

    /** An answer with a failing state and the server's message. */
    static String failed(String message) {
        // message goes into two JSON strings without escaping, so it must hold no quote or
        // backslash.
        return "{\"state\":{\"code\":1,\"errorMsg\":\"" + message + "\",\"message\":\"" + message + "\"},\"data\":null}";
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // first loads have begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        StubServer.waitFor(condition);
    }

    /** The body of the only request made to a path of the main server. */
    String posted(String path) {
        // Only the first request is read. With none recorded, get(0) throws instead of returning a
        // body.
        return server.requestsTo(MAIN, path).get(0).body;
    }
}
