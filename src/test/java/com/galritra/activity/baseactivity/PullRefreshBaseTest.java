/*
 * Drives the shared pull-to-refresh list behaviour through the lottery-record screen and a stub
 * server. It sends synthetic touch drags: pulling up loads the next page, and pulling down
 * refreshes. The stub's answer for the path is replaced before each gesture, so every request gets
 * the page meant for it. The tests check the adapter counts and the PageIndex of each recorded
 * request, in request order.
 */
package com.galritra.activity.baseactivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.integral.IntegralLotteryRecordActivity;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pull-to-refresh base screens, through IntegralLotteryRecordActivity (GalritraBasePullRefreshListActivity). */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshBaseTest {
    /**
     * The only endpoint these tests answer. Every request index below counts calls to it.
     */
    private static final String PATH = "/Service/GetMyLotteryDetail";
    private StubServer server;

    /**
     * Runs before each test. It starts a fresh stub and saves a login whose user id and uid are
     * both "7", so the screen loads as a signed-in user.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * Wraps the rows in a success envelope (state code 0). For example, page("cup", "pen") gives
     * two rows joined by one comma, and page() gives an empty data array.
     */
    private static String page(String... names) {
        StringBuilder rows = new StringBuilder();
        for (String name : names) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"Name\":\"").append(name).append("\",\"CreateTime\":\"2026-12-01\"}");
        }
        return "{\"state\":{\"code\":0,\"errorMsg\":\"\"},\"data\":[" + rows + "]}";
    }

    /** Drags the view from its bottom to its top, as a finger pulls up for the next page. */
    public static void pullUp(View view) {
        // The events share one down time and are spaced 10 ms apart, so they read as one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        float bottom = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        // The first move goes 100 px up and the second reaches y = 5. Together they cover almost
        // the whole height of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, bottom - 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 5, 0));
    }

    /**
     * The mirror of pullUp: it drags from 5 px below the top to 5 px above the bottom, which
     * triggers a refresh.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 105, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, view.getHeight() - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, view.getHeight() - 5, 0));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndAppendsItsRows() throws Exception {
        server.answer("main.market.example", PATH, page("cup", "pen"));
        final IntegralLotteryRecordActivity activity = Robolectric.buildActivity(IntegralLotteryRecordActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        // The adapter also counts the pull header, so two rows give 3.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // the pull header and two rows

        server.answer("main.market.example", PATH, page("hat"));
        pullUp(activity.findViewById(R.id.pull_list));
        StubServer.waitFor(() -> list.getAdapter().getCount() == 4);
        // Request 0 was the first page, so request 1 must ask for page 2.
        assertTrue(server.requestsTo("main.market.example", PATH).get(1).body.contains("PageIndex=2"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aFailedRefreshKeepsThePageSoLoadMoreDoesNotRepeatRows() throws Exception {
        server.answer("main.market.example", PATH, page("cup", "pen"));
        final IntegralLotteryRecordActivity activity = Robolectric.buildActivity(IntegralLotteryRecordActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        server.answer("main.market.example", PATH, page("hat"));
        pullUp(activity.findViewById(R.id.pull_list));
        StubServer.waitFor(() -> list.getAdapter().getCount() == 4);

        // State code 1 marks the refresh answer as failed, and it has no rows.
        server.answer("main.market.example", PATH, "{\"state\":{\"code\":1,\"errorMsg\":\"busy\"},\"data\":[]}");
        final PullToRefreshListView pull = activity.findViewById(R.id.pull_list);
        pullDown(pull);
        // Waits for the refresh request (the third) and for the refresh to end before pulling up
        // again.
        StubServer.waitFor(() -> server.requestsTo("main.market.example", PATH).size() == 3 && !pull.isRefreshing());
        server.answer("main.market.example", PATH, page("mug"));
        pullUp(activity.findViewById(R.id.pull_list));
        StubServer.waitFor(() -> list.getAdapter().getCount() == 5);
        // Request 2 is the refresh, which asks for page 1.
        assertTrue(server.requestsTo("main.market.example", PATH).get(2).body.contains("PageIndex=1"));
        // Request 3 continues from page 2 to page 3, so the failed refresh did not reset the page
        // counter. The count of 5 shows that "mug" was added without repeating any rows.
        assertTrue(server.requestsTo("main.market.example", PATH).get(3).body.contains("PageIndex=3"));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyView() throws Exception {
        server.answer("main.market.example", PATH, page());
        IntegralLotteryRecordActivity activity = Robolectric.buildActivity(IntegralLotteryRecordActivity.class).setup().get();
        // The empty view is checked for null before isShown(), so the wait polls until that view
        // exists and is visible.
        StubServer.waitFor(() -> server.requestsTo("main.market.example", PATH).size() == 1
                && activity.findViewById(R.id.empty_text) != null
                && activity.findViewById(R.id.empty_text).isShown());
        assertEquals(activity.getString(R.string.record_msg),
                ((android.widget.TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }
}
