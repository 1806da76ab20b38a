/*
 * Drives HallsActivity against a StubServer that answers the hall search. The activity starts with
 * a hall id. The test waits until both returned halls are bound in the recycler view and checks
 * the first row's name and the request body. It then clicks that row and reads the intent it
 * starts.
 */
package com.galritra.hall;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HallsActivityTest {

    @Test
    public void listsTheHallsOfAHallAndOpensOne() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/HallAbout/GetSearchHallInfo", CampaignsTests.ok(
                "[{\"HallID\":501,\"HallName\":\"Silk Hall\",\"MainCategory\":\"Silk\"},{\"HallID\":502,\"HallName\":\"Tea Hall\"}]"));
        CampaignsTests.signIn();
        // An advertisement of type 4 opens the halls of its hall.
        HallsActivity a = Robolectric.buildActivity(HallsActivity.class, new Intent().putExtra("hall_id", 40L)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The search answer arrives asynchronously, so the item count is polled instead of being
        // read right after setup().
        StubServer.waitFor(() -> list.getAdapter().getItemCount() >= 2);

        View first = CampaignsTests.row(list, 0);
        assertEquals("Silk Hall", ((TextView) first.findViewById(R.id.tv_hall_name)).getText().toString());
        // The hall id from the intent extra, 40, must reach the form body as HallID=40.
        assertTrue(server.requestsTo(MAIN, "/HallAbout/GetSearchHallInfo").get(0).body.contains("HallID=40"));

        first.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail carries the clicked row's own id, 501, not the parent hall's 40.
        assertEquals(501L, opened.getLongExtra("hall_id", 0));
    }
}
