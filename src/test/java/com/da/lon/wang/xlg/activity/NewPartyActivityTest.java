/*
 * Checks the party group screen started with a group id. It asks for that group, shows the name
 * from result.info as its title and lists the group's activities, and a reply without info still
 * fills the list.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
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
public class NewPartyActivityTest {

    @Test
    public void showsThePartyGroupOfTheGivenId() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Activity-groupList", "{\"code\":\"000000\",\"result\":"
                + "{\"info\":{\"name\":\"Summer party\"},\"activitys_group_list\":[],\"activity_list\":[{\"activity_id\":\"9\","
                + "\"img_url\":\"http://img.example/p.png\",\"products_list\":[]}]}}");
        NewPartyActivity activity = Robolectric.buildActivity(NewPartyActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        TextView title = activity.findViewById(R.id.party_info_title);
        // The title is taken from info.name once the reply has been handled.
        Wait.until(() -> "Summer party".equals(title.getText().toString()));
        assertEquals("Summer party", title.getText().toString());
        // The id extra is sent as activity_group_id.
        assertTrue(server.requestsTo("api.shop.example", "/Activity-groupList").get(0).body.contains("activity_group_id=5"));
        PullToRefreshListView list = activity.findViewById(R.id.ocoffee_newparty_lv);
        // This is checked right after the title without a wait, so the list must be filled by the
        // same reply handling.
        assertTrue(list.getRefreshableView().getAdapter().getCount() > 0);
    }

    @Test
    public void aGroupWithoutInfoStillListsItsParties() throws Exception {
        // This is the same reply with the info object left out.
        StubServer.start().answer("api.shop.example", "/Activity-groupList", "{\"code\":\"000000\",\"result\":"
                + "{\"activitys_group_list\":[],\"activity_list\":[{\"activity_id\":\"9\","
                + "\"img_url\":\"http://img.example/p.png\",\"products_list\":[]}]}}");
        NewPartyActivity activity = Robolectric.buildActivity(NewPartyActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.ocoffee_newparty_lv);
        // The adapter may not be set yet, so the wait checks it for null before counting. The test
        // passes when the wait ends.
        Wait.until(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() > 0);
    }
}
