/*
 * Checks the collection list screen. The first load asks for page 1 and shows each entry's name,
 * an error reply leaves only header and footer rows, and a pull up at the list's end asks for page
 * 2 and adds its rows. The list sits inside a PullToRefreshListView, so the tests read the inner
 * ListView, whose adapter counts header and footer views as well as data rows.
 */
package com.da.lon.wang.xlg.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void showsTheCollectionCentresOfTheRequestedPage() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Collection-collection", "{\"code\":\"000000\",\"result\":"
                + "[{\"collection_name\":\"Spring picks\",\"description\":\"new\",\"map_xy\":\"\",\"url\":\"http://m.shop.example/c/1\",\"img\":[]}]}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Headers and footers are counted by the adapter too, so a data row exists only once the
        // count passes their sum.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        Wait.until(() -> adapter.getCount() > extra);
        // Data rows start after the headers. A new FrameLayout serves as parent so the row can be
        // built outside the list.
        View row = adapter.getView(list.getHeaderViewsCount(), null, new FrameLayout(activity));
        assertEquals("Spring picks", ((TextView) row.findViewById(R.id.seasTitle)).getText().toString());
        // The first request asks for page 1.
        assertTrue(server.requestsTo("api.shop.example", "/Collection-collection").get(0).body.contains("p=1"));
    }

    @Test
    public void anErrorReplyShowsNoRows() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Collection-collection", "{\"code\":\"100001\",\"message\":\"Please sign in\"}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // An empty list gives nothing to wait for, so the test waits for the request, sleeps to
        // let the reply come in, and then runs the main looper's pending work before counting.
        Wait.until(() -> !server.requestsTo("api.shop.example", "/Collection-collection").isEmpty());
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        // No data rows are added, so the count equals just the header and footer views.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Collection-collection", "{\"code\":\"000000\",\"result\":"
                + "[{\"collection_name\":\"Spring picks\",\"description\":\"new\",\"map_xy\":\"\",\"url\":\"http://m.shop.example/c/1\",\"img\":[]}]}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        View pull = activity.findViewById(R.id.listView);
        ListView list = ((PullToRefreshListView) pull).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int rows = list.getAdapter().getCount();

        list.setSelection(rows - 1);   // at the end of the list, then drag up by 300 px
        // This waits until the list is at its bottom, so the drag that follows starts from the
        // end.
        Wait.until(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        float y = (list.getTop() + list.getBottom()) / 2f;
        // The events go to the pull wrapper rather than the inner list. The moves go 100 and then
        // 300 px above the middle, which makes an upward drag.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 300, 0));
        // The stub returns the same single entry for every page, so page 2 adds exactly one row.
        Wait.until(() -> list.getAdapter().getCount() == rows + 1);
        // The second request asks for page 2.
        assertTrue(server.requestsTo("api.shop.example", "/Collection-collection").get(1).body.contains("p=2"));
    }
}
