/*
 * Checks that the vote list screen asks the server for the votes of the room named in its roomName
 * extra and renders the answered vote as a list row. The scripted answer holds one vote with two
 * options, and the row's theme, author, total count and option slots are read straight from the
 * adapter's view.
 */
package com.galritra.activity.vote;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

    @Test
    public void listsTheVotesOfTheRoomWithTheirOptionsAndCount() throws Exception {
        // Start and end times straddle now by an hour, so the vote's window holds the current time
        // whenever the test runs.
        long now = System.currentTimeMillis();
        StubServer server = StubServer.start().answer(MAIN, "/Service/GetVoteList", "{\"state\":{\"code\":0},\"data\":{"
                + "\"pageinfo\":{\"TotalCount\":1},\"GetVoteOutPut\":[{\"VoteID\":3,\"Votetheme\":\"Lunch place\",\"UserName\":\"Bo\","
                + "\"UserID\":9,\"VoteType\":1,\"Isopen\":0,\"StartTime\":\"" + (now - 3600000) + "\",\"EndTime\":\"" + (now + 3600000) + "\","
                + "\"Voteoption\":[{\"OptionID\":\"1\",\"OptionName\":\"Noodles\",\"OptionNumber\":2},"
                + "{\"OptionID\":\"2\",\"OptionName\":\"Rice\",\"OptionNumber\":3}]}]}}");
        CampaignsTests.signIn();
        // The chat room's menu opens the votes of the room.
        VoteListActivity a = Robolectric.buildActivity(VoteListActivity.class, new Intent().putExtra("roomName", "room-21")).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.vote_list_listview)).getRefreshableView();
        // The adapter counts header and footer rows too, so a data row exists only once the count
        // exceeds them.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // The first data row sits right after the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lunch place", ((TextView) row.findViewById(R.id.vote_list_item_text_theme)).getText().toString());
        assertEquals("Bo", ((TextView) row.findViewById(R.id.vote_list_item_text_name)).getText().toString());
        // The count is the sum of OptionNumber, 2 + 3 = 5, put into the vote_count format.
        assertEquals(String.format(a.getString(R.string.vote_count), 5), ((TextView) row.findViewById(R.id.vote_list_item_text_count)).getText().toString());
        assertEquals("Rice", ((TextView) row.findViewById(R.id.vote_list_item_op_text_2)).getText().toString());
        // Only two options came back, so the third option slot is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.vote_list_item_op_3).getVisibility());
        // The roomName extra goes out as RoomCode.
        assertTrue(server.requestsTo(MAIN, "/Service/GetVoteList").get(0).body.contains("RoomCode=room-21"));
    }
}
