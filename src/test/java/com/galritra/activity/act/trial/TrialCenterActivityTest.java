/*
 * Robolectric tests for the trial center list and a trial's detail screen. The list test seeds a
 * hall id into the shared helper's http_cache, waits for both the trial list and the banner
 * request, then checks a row's text, the paging parameters sent and the intent a tapped row
 * starts. The detail test checks how VIP prices are shown when a trial's price ranges from a
 * minimum to a maximum.
 */
package com.galritra.activity.act.trial;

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
import com.galritra.activity.act.details.TrialProductlActivity;
import com.galritra.app.GalritraCenter;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrialCenterActivityTest {

    @Test
    public void listsTheTrialsOfTheHomeHallAndOpensOne() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetProductTryToSaleList", CampaignsTests.ok(
                "[{\"ActivityID\":\"31\",\"ProductName\":\"Green tea\",\"Currency\":\"USD\",\"ShowSalePrice\":\"9.90\",\"LaveCount\":4}]"))
                .answer(MAIN, "/Common/GetAdBannerList", CampaignsTests.ok("[]"));
        CampaignsTests.signIn();
        // The key starts with the signed-in user id 7. The same 88 comes back in the request as
        // HallID and in the opened detail's hallID extra.
        GalritraCenter.getInstance().sharedHelper.putString("http_cache", "7_home_info_hall_id", "88");
        // An advertisement of type 11 opens the trial center.
        TrialCenterActivity a = Robolectric.buildActivity(TrialCenterActivity.class).setup().get();
        RecyclerView rv = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // One trial gives two adapter items, and the trial row sits at position 1. The banner
        // request is also awaited so its answer does not land after the asserts.
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() == 2 && !server.requestsTo(MAIN, "/Common/GetAdBannerList").isEmpty());
        // Idling the main looper lets pending binding and posted work finish before the row is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = CampaignsTests.row(rv, 1);
        assertEquals("Green tea", ((TextView) row.findViewById(R.id.trial_item_t_1)).getText().toString());
        // The price is the currency, a space, then ShowSalePrice as sent: USD and 9.90 give "USD
        // 9.90".
        assertEquals("USD 9.90", ((TextView) row.findViewById(R.id.trial_item_t_2)).getText().toString());
        String body = server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetProductTryToSaleList").get(0).body;
        // The first load asks for page 1 of hall 88.
        assertTrue(body, body.contains("HallID=88") && body.contains("PageIndex=1"));
        row.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(TrialProductlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("31", opened.getStringExtra("activeId"));
        assertEquals("88", opened.getStringExtra("hallID"));
    }

    @Test
    public void aVipSeesTheVipPricesOfATrialWhosePriceVaries() throws Exception {
        // IsVip is 1 and MinPrice differs from MaxPrice, which is the varying-price case this test
        // covers. The VIP line uses VipMinPrice and VipMaxPrice rather than SalePrice.
        StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetProductTryToSaleDetail", CampaignsTests.ok(
                "{\"ActivityID\":\"31\",\"SalePrice\":9.9,\"ProductDetails\":{\"ProductName\":\"Green tea\",\"Currency\":\"USD\",\"IsVip\":1,"
                        + "\"MinPrice\":2,\"MaxPrice\":5,\"VipMinPrice\":1.5,\"VipMaxPrice\":4,\"ImageUrl\":[],\"SpecAllList\":[],"
                        + "\"ProductPriceList\":[],\"Hall\":{\"HallName\":\"Hall A\"}}}"));
        CampaignsTests.signIn();
        TrialProductlActivity a = Robolectric.buildActivity(TrialProductlActivity.class,
                new Intent().putExtra("activeId", "31").putExtra("hallID", "88")).setup().get();
        TextView title = a.findViewById(R.id.product_details_title);
        // The detail loads asynchronously, so the test waits until the product title is bound.
        StubServer.waitFor(() -> "Green tea".contentEquals(title.getText()));
        // Both ends are printed as decimal numbers with the currency: 1.5 stays "1.5", while 4
        // becomes "4.0".
        assertEquals("USD 1.5 - USD 4.0", ((TextView) a.findViewById(R.id.product_detail_price_vip)).getText().toString());
    }
}
