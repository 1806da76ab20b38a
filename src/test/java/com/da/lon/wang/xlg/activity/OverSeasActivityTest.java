/*
 * Checks that the overseas screen fills its pull-to-refresh list from the Collection-channel reply
 * that StubServer returns, by reading the channel name shown in the first data row.
 */
package com.da.lon.wang.xlg.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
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

@RunWith(RobolectricTestRunner.class)
public class OverSeasActivityTest {

    @Test
    public void showsTheOverseasChannelsOfTheServer() throws Exception {
        StubServer.start().answer("api.market.example", "/Collection-channel", "{\"code\":\"000000\",\"result\":"
                + "[{\"channel_name\":\"Korea\",\"description\":\"K food\",\"map_xy\":\"\",\"img\":[{\"img\":\"http://img.example/1.png\"}]}]}");
        OverSeasActivity activity = Robolectric.buildActivity(OverSeasActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The adapter also counts the list's header and footer views, so the first channel sits at
        // the header count, and data has arrived only once the count exceeds headers plus footers;
        // with one header and one footer, the single channel in the reply makes the count 3.
        int first = list.getRefreshableView().getHeaderViewsCount();
        int extra = first + list.getRefreshableView().getFooterViewsCount();
        Wait.until(() -> adapter.getCount() > extra);
        // The row is built through the adapter with a spare parent, so the check does not depend
        // on the list having laid the row out.
        View row = adapter.getView(first, null, new FrameLayout(activity));
        assertEquals("Korea", ((TextView) row.findViewById(R.id.seasTitle)).getText().toString());
    }
}
