/*
 * Drives the app's screens in a Robolectric run with native graphics. Touches are injected as
 * streams of motion events at the root view, and the activity a touch starts is read from the
 * shadow's started intents and built by the test itself. The main looper is advanced in 16 ms
 * frames with a draw each, so scrolls and posted work finish. On every screen reached, check walks
 * the view tree and collects every visible leaf with text, and every clickable control, whose
 * size, on-screen rect or topmost place fails; it then asserts that none did. Each tap that opens
 * a screen must be followed by next() on the activity that starts it.
 */
package com.da.lon.wang.xlg.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks from the launcher by touch on a phone of 360 by 740 dp, as a user does: the guide's
 * pages, each home tab, the sign-in screens and the search, and on each screen checks that every
 * control and text is more than 0 px, lies on the screen and is what a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void everyControlOnTheWayFromTheStartShowsWhereATouchReachesIt() throws Exception {
        // The same home answer serves both hosts; the search answer gives one result and the
        // country list a default area code, so each screen has content to check.
        String products = "{\"code\":\"000000\",\"result\":{\"homePageRollCategory\":[{\"cid\":\"0\",\"name\":\"Recommend\"},"
                + "{\"cid\":\"7\",\"name\":\"Shoes\"}],\"homePageSingleProduct\":[{\"products_type\":\"product_one\",\"name\":\"Red shoe\"}]}}";
        StubServer.start().answer("api.market.example", "/Index-index", products).answer("api.shop.example", "/Index-index", products)
                .answer("api.shop.example", "/Searchnew-index", "{\"code\":\"000000\",\"result\":{\"list\":[{\"name\":\"Blue bag\"}]}}")
                .answer("api.market.example", "/login-cuntrylist", "{\"code\":\"000000\",\"result\":{\"default_AreaCode_no\":\"62\"}}");
        // Location permissions are granted ahead, so screens that look for them find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Starting from the launcher intent follows the path a user starts on; next() then waits
        // for the launch screen to start the guide.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        check(launch);
        Activity guide = next(launch, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide_splash_group);
        // Swipes page by page up to the last, checking each page after it settles.
        while (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) {
            swipeLeft(pages);
            check(guide);
        }
        tap(guide.findViewById(R.id.guide_enter));
        Activity main = next(guide, MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // Taps each tab in turn and checks the main screen as it shows that tab.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tap(tabs.getTabAt(i).view);
            check(main);
        }
        tap(main.findViewById(R.id.leftmenu_intent_login));
        Activity chooseLogin = next(main, ChooseLoginActivity.class);
        check(chooseLogin);
        tap(chooseLogin.findViewById(R.id.loginBtn));
        check(next(chooseLogin, LoginActivity.class));
        // chooseLogin's window is untouched by building LoginActivity, since each built screen has
        // its own window, so its registerBtn is tapped next.
        tap(chooseLogin.findViewById(R.id.registerBtn));
        check(next(chooseLogin, RegisterActivity.class));
        // The tab loop left the last tab selected; the first tab is tapped again before its search
        // button is looked up.
        tap(tabs.getTabAt(0).view);
        tap(main.findViewById(R.id.home_search_btn));
        check(next(main, com.da.lon.wang.xlg.activity.ResultSearchActivity.class));
    }

    /** Runs the looper in frames of 16 ms, drawing the screen as a display does, which ends a scroll. */
    private static void frames(View root, int count) throws InterruptedException {
        // The root must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // idleFor moves the looper clock 16 ms and runs what is due, the draw runs scroll
            // computation, and the short real sleep gives background threads, such as network
            // replies, time to post back; 60 frames come to 960 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
            Thread.sleep(5);
        }
    }

    /**
     * Pops started intents until one names the wanted screen, then builds it through setup() and
     * lets it settle for 60 frames. An intent for another screen is dropped without a frame
     * passing; with none queued, one frame passes. So the wait is at most 200 frames, 3.2 s of
     * looper time, before the AssertionError.
     */
    private static Activity next(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) {
                Activity next = Robolectric.buildActivity(screen, started).setup().get();
                frames(next.getWindow().getDecorView(), 60);
                return next;
            }
            if (started == null) {
                frames(from.getWindow().getDecorView(), 1);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " did not start");
    }

    private static void tap(View view) throws InterruptedException {
        touch(view, 0.5f, 0.5f);
    }

    private static void swipeLeft(View view) throws InterruptedException {
        touch(view, 0.9f, 0.1f);
    }

    /** A finger down at a point of the view's middle line, moved across it and lifted, from and to given as parts of its width. */
    private static void touch(View view, float from, float to) throws InterruptedException {
        // assertNotNull turns a findViewById that found nothing into a clear failure.
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: down at i 0, moves, up at i 11, with x going evenly from the
        // from part of the width to the to part. For swipeLeft on a 360 px view at x 0, x starts
        // at 324 and ends at 36; for tap every event is at the middle.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + view.getWidth() * (from + (to - from) * i / 11);
            // Events go to the root, so the view that handles them is whatever the window's
            // dispatch finds at that point, not necessarily this one.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
        }
        frames(root, 60);
    }

    private static void check(Activity screen) {
        List<String> faults = new ArrayList<>();
        View root = screen.getWindow().getDecorView();
        check(root, root, faults);
        // Comparing with an empty list makes a failure print every fault of the screen at once,
        // headed by its class name.
        assertEquals(screen.getClass().getSimpleName(), new ArrayList<String>(), faults);
    }

    private static void check(View root, View view, List<String> faults) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Groups with children are not checked themselves, only their leaves; an empty group is
        // checked like a leaf.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        boolean unfilledImage = view instanceof ImageView && ((ImageView) view).getDrawable() == null;
        // Only leaves that show text, or are clickable and not an ImageView without a drawable,
        // are checked: a clickable empty ImageView is skipped, while a non-clickable TextView with
        // text is checked.
        if (!text && !(view.isClickable() && !unfilledImage)) {
            return;
        }
        // A Button with id loginBtn and text 'Log in' is named "Button loginBtn 'Log in'".
        String name = view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()))
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
        Rect shown = new Rect();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name + " is 0 px");
        } else if (!inScrollingView(view)) {
            // getGlobalVisibleRect clips by all parents, so a rect smaller than the view means
            // part of it is cut off, e.g. 100 px shown of a 120 px high row.
            if (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()) {
                faults.add(name + " is off the screen");
            } else {
                // The hit test starts at the decor view, so views of the whole window can cover
                // this one.
                View reached = viewAt((ViewGroup) root, shown.centerX(), shown.centerY());
                if (reached != view) {
                    faults.add(name + " is under " + reached.getClass().getSimpleName());
                }
            }
        }
    }

    private static boolean inScrollingView(View view) {
        // Walks up the parents until the parent is no longer a View, which ends at the view root.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof android.support.v7.widget.RecyclerView || parent instanceof android.support.v4.widget.NestedScrollView
                    || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at this point of the screen reaches first: the topmost child that holds it. */
    private static View viewAt(ViewGroup group, int x, int y) {
        // Children are tried from last to first, as later children draw on top; only order counts,
        // not elevation or whether a view takes touches. If no child holds the point, the group
        // itself is returned: a childless overlay later in the list covers an earlier button, and
        // the button is reported as under it.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            Rect shown = new Rect();
            if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(shown) && shown.contains(x, y)) {
                return child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0 ? viewAt((ViewGroup) child, x, y) : child;
            }
        }
        return group;
    }
}
