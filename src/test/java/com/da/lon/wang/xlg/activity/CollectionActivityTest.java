package com.da.lon.wang.xlg.activity;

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

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void showsTheCollectionCentresOfTheRequestedPage() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Collection-collection", "{\"code\":\"000000\",\"result\":"
                + "[{\"collection_name\":\"Spring picks\",\"description\":\"new\",\"map_xy\":\"\",\"url\":\"http://m.shop.example/c/1\",\"img\":[]}]}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        Wait.until(() -> adapter.getCount() > extra);
        View row = adapter.getView(list.getHeaderViewsCount(), null, new FrameLayout(activity));
        assertEquals("Spring picks", ((TextView) row.findViewById(R.id.seasTitle)).getText().toString());
        assertTrue(server.requestsTo("api.shop.example", "/Collection-collection").get(0).body.contains("p=1"));
    }
}
