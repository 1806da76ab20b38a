/*
 * Gives each screen test a fresh server and a signed-in user before it runs. Subclasses register
 * answers on server under MAIN and a path, then read back the requests. Helpers wrap data in a
 * success answer, lay out a recycler list to reach a row, read a TextView's text, and wait for
 * answers arriving off the main thread.
 */
package com.galritra.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Shared setup of the E-trade screen tests: the stand-in server and a signed-in user 7. */
public abstract class ETradeTestBase {
    protected static final String MAIN = "main.market.example";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps answers and recorded requests from leaking between tests.
        server = StubServer.start();
        // The login is saved before any activity is built, so screens that send a user id find 7.
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login());
    }

    /** The user signed in before each test (7, also as the chat uid). */
    protected Login login() {
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        return login;
    }

    /** A ResponseData answer with state code 0 around the given data. */
    protected static String ok(String data) {
        return "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":" + data + "}";
    }

    /** The row view at the position of a recycler list, laid out first. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        // The exact 480 by 4000 size gives the list room to bind its rows before a position is
        // looked up.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(android.view.View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        StubServer.waitFor(condition);
        // After the condition holds, the main looper is idled so that the UI callbacks queued by
        // the answer run before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
