/*
 * Robolectric tests for the group-buy share screen, which loads its group buy by id and, as the
 * second test shows, also loads a list of suggested products. Each test starts its own StubServer
 * with canned answers on MAIN, signs in through CampaignsTests, builds the activity with the "id"
 * and "type" extras, and polls until the asynchronous answers have filled the views.
 */
package com.galritra.activity.act.groupbuy;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyShareActivityTest {

    @Test
    public void showsTheGroupBuyWithTheSlotsLeftAndItsCountdown() throws Exception {
        // ProductImage holds two comma-separated URLs. NeedCount 5 with JoinedCount 2 leaves 3
        // slots, and SecondSum 3725 is the countdown in seconds: 3725 = 1 h 2 min 5 s, which is
        // shown as 01, 02 and 05.
        StubServer server = StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo", CampaignsTests.ok(
                "{\"ProductName\":\"Red kettle\",\"ProductImage\":\"http://img.market.example/k.jpg,http://img.market.example/k2.jpg\","
                        + "\"NeedCount\":5,\"JoinedCount\":2,\"SecondSum\":3725}"));
        CampaignsTests.signIn();
        // GroupBuyConfirmActivity opens it after paying, with the group buy's id.
        GroupBuyShareActivity a = Robolectric.buildActivity(GroupBuyShareActivity.class,
                new Intent().putExtra("id", "88").putExtra("type", 1)).setup().get();

        TextView name = a.findViewById(R.id.group_buy_share_t_1);
        // The answer is bound asynchronously, so nothing is asserted until the product name has
        // text.
        StubServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("Red kettle", name.getText().toString());
        // The notice receives the slots left as the string "3", which is 5 needed minus 2 joined.
        assertEquals(a.getString(R.string.group_buy_time_notice, "3"), ((TextView) a.findViewById(R.id.group_buy_share_t_3)).getText().toString());
        assertEquals("01", ((TextView) a.findViewById(R.id.fast_kill_t_h)).getText().toString());
        assertEquals("02", ((TextView) a.findViewById(R.id.fast_kill_t_m)).getText().toString());
        assertEquals("05", ((TextView) a.findViewById(R.id.fast_kill_t_s)).getText().toString());
        String body = server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo").get(0).body;
        // The "id" extra is sent as orderid=88, and the signed-in user is sent as UserID=7.
        assertTrue(body, body.contains("orderid=88") && body.contains("UserID=7"));
    }

    @Test
    public void aSuggestedProductWithAFractionalSalePriceIsShown() throws Exception {
        // Here the group buy answer carries an empty UserList, and a second path answers the
        // suggested products. The second test shows that this list is requested as well.
        StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo", CampaignsTests.ok(
                        "{\"ProductName\":\"Red kettle\",\"ProductImage\":\"http://img.market.example/k.jpg\",\"NeedCount\":5,\"JoinedCount\":2,\"SecondSum\":60,\"UserList\":[]}"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetProductMayLike", CampaignsTests.ok(
                        "[{\"ProductName\":\"Blue cup\",\"SalePrice\":9.5,\"ProductPrice\":12,\"ShowProductPrice\":\"12.00\","
                                + "\"Currency\":\"USD\",\"Unit\":\"pcs\",\"GroupPurchaseNeedCount\":3}]"));
        CampaignsTests.signIn();
        GroupBuyShareActivity a = Robolectric.buildActivity(GroupBuyShareActivity.class,
                new Intent().putExtra("id", "88").putExtra("type", 1)).setup().get();

        android.view.View card = a.findViewById(R.id.product_detail_like_p_1);
        // The first suggestion card becomes visible only once the suggestion list has been bound.
        StubServer.waitFor(() -> card.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Blue cup", ((TextView) card.findViewById(R.id.tv_product_name)).getText().toString());
        // The price line joins currency, sale price, "/" and unit, then the group size: USD + 9.5
        // + /pcs + 3 gives "USD9.5/pcs 3". This shows the fractional 9.5 is kept rather than cut.
        assertTrue(((TextView) card.findViewById(R.id.tv_new_product_price)).getText().toString().contains("USD9.5/pcs 3"));
    }
}
