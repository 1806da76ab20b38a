/*
 * Runs the app from its launcher and prints instead of asserting. It grants location, builds the
 * launcher, and then follows up to five started screens, building each from its Intent. Finally it
 * prints the last screen's class, every visible non-empty text in its view tree, and the requests
 * the server recorded. Nothing is checked, so the run fails only if a screen throws while it is
 * being built.
 */
package com.da.lon.wang.xlg.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android does (README: mvn test -Dtest=StartApp): the launcher with the
 * stand-in server answering from stubs/data (or -Dstub.data), then each screen it starts, and
 * prints the screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // The user allows the location that the launcher asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Five hops bound the walk. Each hop polls up to 100 times, moving the looper clock by 50
        // ms and sleeping 20 ms so that background answers can arrive.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // A hop with no started screen, or an Intent with no component such as one that names
            // only an action, ends the walk and leaves the current screen as the one printed.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            // The class is loaded by the name in the Intent, so any activity on the test classpath
            // can be followed.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        System.out.println("requests: " + server.requests);
    }

    private static void print(View view) {
        // A hidden view ends the recursion for its whole subtree, so only what the screen actually
        // shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
