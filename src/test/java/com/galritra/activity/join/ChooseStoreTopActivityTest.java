/*
 * Covers the hall picker used while joining as a store. It is started with the store type in the
 * "type" extra, asks GetHallListInfo for halls of that ShopType and lists them. It then hands the
 * tapped hall back to its caller as a serializable ChooseHall under "ChooseHall", finishing with
 * RESULT_OK.
 */
package com.galritra.activity.join;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.entity.ChooseHall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseStoreTopActivityTest {

    @Test
    public void listsTheHallsToJoinAndGivesBackThePickedOne() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/HallAbout/GetHallListInfo", CampaignsTests.ok(
                "[{\"HallID\":77,\"HallName\":\"Lagos Fair\",\"HallType\":1,\"CountyName\":\"Nigeria\"}]"));
        CampaignsTests.signIn();
        // The join form asks for a hall of the store's type.
        ChooseStoreTopActivity a = Robolectric.buildActivity(ChooseStoreTopActivity.class, new Intent().putExtra("type", "2")).setup().get();
        // The pull-to-refresh wrapper is unwrapped to reach the RecyclerView its adapter is
        // attached to.
        RecyclerView list = (RecyclerView) ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        StubServer.waitFor(() -> list.getAdapter().getItemCount() > 0);

        View row = CampaignsTests.row(list, 0);
        assertEquals("Lagos Fair", ((TextView) row.findViewById(R.id.choose_store_top_comname)).getText().toString());
        assertTrue(server.requestsTo(MAIN, "/HallAbout/GetHallListInfo").get(0).body.contains("ShopType=2"));

        // A hall is picked through the row's country_top_btn, not by tapping the row itself.
        row.findViewById(R.id.country_top_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // HallID is a long field, so the expected value is written as 77L for assertEquals to
        // compare two longs.
        assertEquals(77L, ((ChooseHall) shadowOf(a).getResultIntent().getSerializableExtra("ChooseHall")).HallID);
    }
}
