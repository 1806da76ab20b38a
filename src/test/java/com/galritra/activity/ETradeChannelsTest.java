/*
 * Checks the channel screens for shops, suppliers, halls and channel orders under Robolectric.
 * Most tests register canned JSON for the paths a screen calls, build the screen, wait for its
 * pull-to-refresh RecyclerView to fill, then read row text, or click a row and inspect the started
 * intent or the result intent. firstRow bundles build, wait and first-row lookup for screens whose
 * first row is an ordinary item. Several tests read request bodies to see which id or user went
 * out. The last two need no server: one drives the seat-count widget alone, the other follows the
 * menu and success screens.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.channel.ChannelBuySuccessActivity;
import com.galritra.activity.channel.ChannelMyActivity;
import com.galritra.activity.channel.ChannelMyChooseActivity;
import com.galritra.activity.channel.ChannelOrderActivity;
import com.galritra.activity.channel.ChannelOrderListActivity;
import com.galritra.activity.channel.ChannelOrderTreadActivity;
import com.galritra.activity.channel.ChannelSupplierActivity;
import com.galritra.activity.channel.ChannelTrendsActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Gets server, the MAIN host, ok, waitUntil, row and text from ETradeTestBase; uid 7 shows up in
 * request bodies as the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ETradeChannelsTest extends ETradeTestBase {

    /**
     * The adapter can still be null before the screen sets it, so it is checked before its count;
     * the first row is returned once at least one item exists.
     */
    private static <A extends Activity> View firstRow(Class<A> screen, Intent intent) throws Exception {
        A a = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return row(list, 0);
    }

    @Test
    public void supplierListShowsTheShopsSuppliersAndOpensTheCompany() throws Exception {
        // One supplier with UserID 42 and 12 SKUs, wrapped by ok into a full reply.
        server.answer(MAIN, "/Channel/GetSupplierListByChannelShopID", ok("[{\"UserID\":42,\"SupplierName\":\"Acme silk\","
                + "\"SKUCount\":12,\"CommentCount\":3,\"CateNames\":\"Silk\"}]"));
        ChannelSupplierActivity a = Robolectric.buildActivity(ChannelSupplierActivity.class, new Intent().putExtra("id", "5")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View supplier = row(list, 0);
        // The shop id from the id extra, 5, must appear in the request body.
        assertTrue(server.requestsTo(MAIN, "/Channel/GetSupplierListByChannelShopID").get(0).body.contains("5"));
        assertEquals("Acme silk", text(supplier, R.id.channel_sup_t_1));
        // The SKUCount of 12 is rendered as the text 12 SKUs.
        assertEquals("12 SKUs", text(supplier, R.id.channel_sup_t_4));
        // Tapping a supplier opens its company page with the numeric UserID 42 passed as the
        // string extra userid.
        supplier.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CompInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("userid"));
    }

    @Test
    public void shopTrendsListTheShopsPosts() throws Exception {
        server.answer(MAIN, "/Channel/GetMyChannelShopDynamicList", ok("[{\"ID\":\"t1\",\"UserName\":\"Ann\",\"Content\":\"New silk\",\"CreateTime\":\"today\"}]"));
        View trend = firstRow(ChannelTrendsActivity.class, new Intent().putExtra("id", "5"));
        // A trend row shows Content first and CreateTime second.
        assertEquals("New silk", text(trend, R.id.user_trend_t_1));
        assertEquals("today", text(trend, R.id.user_trend_t_2));
    }

    @Test
    public void myChannelShopsListTheSuppliersPosts() throws Exception {
        server.answer(MAIN, "/Channel/GetChannelShopListBySupplierID", ok("[{\"ID\":\"t1\",\"UserName\":\"Ann\",\"CountryCode\":\"China\",\"Content\":\"Hello\",\"CreateTime\":\"today\"}]"));
        View trend = firstRow(ChannelMyActivity.class, new Intent());
        // The screen gets no id extra, so the request must carry the user id 7 instead.
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelShopListBySupplierID").get(0).body.contains("7"));
        assertEquals("Ann", text(trend, R.id.trends_item_name));
    }

    @Test
    public void channelOrdersShowTheSentStockAndOpenItsTrack() throws Exception {
        // One sent-stock record, number S9 in Hall A.
        server.answer(MAIN, "/OrderAbout/GetSupplierSendStockRecord", ok("[{\"No\":\"S9\",\"HallName\":\"Hall A\",\"SpuCount\":2,"
                + "\"ProuductCount\":20,\"Currency\":\"$\",\"SumMoney\":\"40\"}]"));
        View order = firstRow(ChannelOrderActivity.class, new Intent());
        // The row adds a label before each value, so No S9 reads Order number: S9 and the hall
        // reads Hall: Hall A.
        assertEquals("Order number: S9", text(order, R.id.channel_order_t_1));
        assertEquals("Hall: Hall A", text(order, R.id.channel_order_t_2));
    }

    @Test
    public void orderTrackListsTheNodesOfTheShipment() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetSendStockRecordFBOinfo", ok("[{\"No\":\"S9\",\"NodeName\":\"Shipped\",\"NodeTime\":\"12:00\",\"Sort\":1}]"));
        // The track screen takes the order number S9 as its id extra.
        View node = firstRow(ChannelOrderTreadActivity.class, new Intent().putExtra("id", "S9"));
        // The node's time is in the first text view and its name in the second.
        assertEquals("12:00", text(node, R.id.channel_order_t_1));
        assertEquals("Shipped", text(node, R.id.channel_order_t_2));
    }

    @Test
    public void channelOrderListShowsTheBoughtPackages() throws Exception {
        // An order whose DealList is empty still produces a row for the order itself.
        server.answer(MAIN, "/Channel/GetChannelOrderListByUserID", ok("[{\"ID\":1,\"OrderNo\":\"C1\",\"CreateTime\":\"2026-12-01\",\"DealList\":[]}]"));
        View deal = firstRow(ChannelOrderListActivity.class, new Intent());
        // The list is requested for the user id 7.
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelOrderListByUserID").get(0).body.contains("7"));
        // Only the ending is checked, because a label comes before the order number C1.
        assertTrue(text(deal, R.id.channel_deal_item_t_1).endsWith("C1"));
        // The order-time label is joined to CreateTime with no space between them.
        assertEquals("Order time2026-12-01", text(deal, R.id.channel_deal_item_t_2));
    }

    @Test
    public void shopDetailShowsTheShopItsSuppliersAndPosts() throws Exception {
        // Shop detail with a banner, one supplier under Supplier and one post under Dynamic.
        server.answer(MAIN, "/Channel/GetChannelShopDetail", ok("{\"ID\":\"5\",\"Name\":\"Silk road\",\"BannerImg\":\"http://img.market.example/a.png\","
                + "\"CateNames\":\"Silk\",\"ShowSalesVolume\":\"0.00\",\"Currency\":\"$\",\"Tel\":\"123\","
                + "\"Supplier\":{\"SupplierCount\":1,\"SupplierList\":[{\"SupplierName\":\"Acme silk\",\"SKUCount\":4}]},"
                + "\"Dynamic\":{\"DynamicCount\":1,\"DynamicList\":[{\"ID\":\"d1\",\"Content\":\"New stock\",\"CreateTime\":\"today\"}]}}"));
        // This screen takes the shop as shop_id, not id.
        com.galritra.activity.channel.ChannelShopDetailActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelShopDetailActivity.class, new Intent().putExtra("shop_id", "5")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // More than one item is awaited, so rows beyond the header, built from the reply, are
        // present too.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        View header = row(list, 0);
        assertEquals("Silk road", text(header, R.id.channel_t_1));
        assertEquals("Acme silk", text(header, R.id.channel_detail_sup_t_1));
        assertEquals(View.GONE, header.findViewById(R.id.channel_t_4).getVisibility());
        // The supplier block leads to the supplier list, handing on the shop id 5 as that screen's
        // id extra.
        header.findViewById(R.id.channel_detail_sup_item).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelSupplierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
    }

    @Test
    public void shopDetailWithoutAPostListStillShowsTheShop() throws Exception {
        // Same shop, but Dynamic has a count of 0 and no DynamicList key at all.
        server.answer(MAIN, "/Channel/GetChannelShopDetail", ok("{\"ID\":\"5\",\"Name\":\"Silk road\",\"BannerImg\":\"http://img.market.example/a.png\","
                + "\"CateNames\":\"Silk\",\"ShowSalesVolume\":\"0.00\",\"Currency\":\"$\",\"Tel\":\"123\","
                + "\"Supplier\":{\"SupplierCount\":1,\"SupplierList\":[{\"SupplierName\":\"Acme silk\",\"SKUCount\":4}]},"
                + "\"Dynamic\":{\"DynamicCount\":0}}"));
        com.galritra.activity.channel.ChannelShopDetailActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelShopDetailActivity.class, new Intent().putExtra("shop_id", "5")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // The header must also show the shop name, not just a positive item count, before anything
        // is read from it.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && "Silk road".equals(text(row(list, 0), R.id.channel_t_1)));
        View header = row(list, 0);
        assertEquals("Acme silk", text(header, R.id.channel_detail_sup_t_1));
        // With no post list the no-posts layout becomes VISIBLE, while the supplier part still
        // renders.
        assertEquals(View.VISIBLE, header.findViewById(R.id.channel_detail_trend_layout_no).getVisibility());
    }

    @Test
    public void circleShopListAndAUsersShopsAreListed() throws Exception {
        // One shop in the circle, with its address in ShowAddress1.
        server.answer(MAIN, "/Channel/GetChannelShopListByCircleID", ok("[{\"ID\":\"5\",\"Name\":\"Silk road\",\"CateNames\":\"Silk\",\"ShowAddress1\":\"Main st\"}]"));
        // id 9 is the circle and hallId 3 is passed along; only the circle id is checked in the
        // request.
        View shop = firstRow(com.galritra.activity.channel.ChannelListActivity.class, new Intent().putExtra("id", "9").putExtra("hallId", "3"));
        // The circle id goes out as CircleID=9.
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelShopListByCircleID").get(0).body.contains("CircleID=9"));
        assertEquals("Silk road", text(shop, R.id.channel_list_item_t_1));
        // The address is in the fourth text view of the row.
        assertEquals("Main st", text(shop, R.id.channel_list_item_t_4));

        // A second screen reuses the same server; a user's own shops come from a separate path.
        server.answer(MAIN, "/Channel/GetChannelShopListByUserID", ok("[{\"ID\":\"5\",\"Name\":\"Silk road\"}]"));
        // This screen is keyed by the userid extra, here 42.
        View own = firstRow(com.galritra.activity.cominfo.UserChannelActivity.class, new Intent().putExtra("userid", "42"));
        // Here the shop's Name is shown in user_trend_t_1.
        assertEquals("Silk road", text(own, R.id.user_trend_t_1));
    }

    @Test
    public void addHallListsTheSeatsAndReturnsTheChosenOnes() throws Exception {
        // Two halls with IDs 1 and 2.
        server.answer(MAIN, "/Channel/GetChannelSeatPriceList", ok("[{\"ID\":1,\"HallName\":\"Hall A\",\"CountryCode\":\"CN\"},"
                + "{\"ID\":2,\"HallName\":\"Hall B\",\"CountryCode\":\"CN\"}]"));
        com.galritra.activity.channel.ChannelBuyAddHallActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelBuyAddHallActivity.class, new Intent()).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Hall B", text(row(list, 1), R.id.tv_name));
        // Tapping Hall B makes its check mark VISIBLE.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_checked).getVisibility());
        // The header button finishes at once, with no server call, returning the checked IDs.
        a.findViewById(R.id.nav_header_right_btn).performClick();
        assertTrue(a.isFinishing());
        // Only Hall B was checked, so ids is the one-element list [2].
        assertEquals(java.util.Collections.singletonList(2), shadowOf(a).getResultIntent().getSerializableExtra("ids"));
    }

    @Test
    public void hallChannelShowsTheCircleAndItsShops() throws Exception {
        // Circle info with ID 9 for hall 3, answered alongside the shop list of that circle.
        server.answer(MAIN, "/Channel/GetChannelCircleInfoByHallID", ok("{\"ID\":9,\"Name\":\"Silk circle\",\"Content\":\"All silk\",\"Country\":\"China\"}"));
        server.answer(MAIN, "/Channel/GetChannelShopList", ok("[{\"ID\":\"5\",\"Name\":\"Silk road\",\"Content\":\"Shop\"}]"));
        com.galritra.activity.channel.ChannelActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelActivity.class, new Intent().putExtra("hall_id", "3")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // Waits until the shop list has been requested and a shop row follows the circle header.
        waitUntil(() -> !server.requestsTo(MAIN, "/Channel/GetChannelShopList").isEmpty() && list.getAdapter().getItemCount() > 1);
        // The shop-list request carries the circle's ID 9.
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelShopList").get(0).body.contains("9"));
        assertEquals("Silk circle", text(row(list, 0), R.id.channel_t_1));
        View shop = row(list, 1);
        assertEquals("Silk road", text(shop, R.id.channel_item_t_1));
        shop.performClick();
        // Tapping a shop passes its ID, 5, as shop_id.
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("shop_id"));
    }

    @Test
    public void ownShopShowsItsCategoriesAndPostsAndCanBeEdited() throws Exception {
        // The shop's UserID is 7, and it has one category.
        server.answer(MAIN, "/Channel/GetChannelShopInfo", ok("{\"ID\":\"5\",\"UserID\":7,\"Name\":\"Silk road\",\"BannerImg\":\"http://img.market.example/a.png\","
                + "\"Content\":\"Fine silk\",\"Address\":\"Main st\",\"CateList\":[{\"TypeID\":\"11\",\"TypeName\":\"Silk\"}]}"));
        server.answer(MAIN, "/Channel/GetMyChannelShopDynamicList", ok("[{\"ID\":\"t1\",\"Content\":\"New stock\",\"CreateTime\":\"today\"}]"));
        com.galritra.activity.channel.ChannelShopActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelShopActivity.class, new Intent().putExtra("shop_id", "5")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // Waits for the posts request and at least one post row below the header.
        waitUntil(() -> !server.requestsTo(MAIN, "/Channel/GetMyChannelShopDynamicList").isEmpty() && list.getAdapter().getItemCount() > 1);
        View header = row(list, 0);
        // On this screen the name sits in channel_t_0 and the Content text in channel_t_1.
        assertEquals("Silk road", text(header, R.id.channel_t_0));
        assertEquals("Fine silk", text(header, R.id.channel_t_1));
        // Row 1 is the first post.
        assertEquals("New stock", text(row(list, 1), R.id.user_trend_t_1));
        // The owner (user 7) may post to the shop.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_header_right_btn).getVisibility());
    }

    @Test
    public void buyingSeatsPricesTheHallAndPlacesTheOrder() throws Exception {
        // A single hall priced 100 per quarter in USD.
        server.answer(MAIN, "/Channel/GetChannelSeatPriceList", ok("[{\"ID\":1,\"HallID\":3,\"Name\":\"Hall A\",\"HallName\":\"Hall A\","
                + "\"ShowQuarterPrice\":\"100\",\"SaleCurrency\":\"USD\"}]"));
        // Order creation answers with null data, and the flow still continues to the success
        // screen.
        server.answer(MAIN, "/Channel/CreateChannelOrder", ok("null"));
        com.galritra.activity.channel.ChannelBuyActivity a = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelBuyActivity.class, new Intent().putExtra("hallId", "3")).setup().get();
        // The currency text turning to USD shows the price reply has been applied.
        waitUntil(() -> "USD".equals(text(a.getWindow().getDecorView(), R.id.channl_buy_t_currency)));
        // One hall, one season, the default five seats: 100 x 1 x 5.
        assertEquals("500.0", text(a.getWindow().getDecorView(), R.id.channl_buy_t_price));
        // Seats typed below the five-seat minimum are raised to it.
        View seats = row((RecyclerView) a.findViewById(R.id.pull_list), 0).findViewById(R.id.channel_buy_item_AddAndSubView_1);
        ((EditText) seats.findViewById(R.id.addandsub_et)).setText("3");
        // Typing 3 is corrected at once to the minimum, 5.
        assertEquals("5", text(seats, R.id.addandsub_et));
        // The total stays 500.0, since the seat count stayed at 5.
        assertEquals("500.0", text(a.getWindow().getDecorView(), R.id.channl_buy_t_price));
        a.findViewById(R.id.channl_buy_submit).performClick();
        waitUntil(a::isFinishing);
        String deal = server.requestsTo(MAIN, "/Channel/CreateChannelOrder").get(0).body;
        // The order travels as URL-encoded JSON, where %22%3A stands for a quote and a colon, so
        // these checks find package id 1 and a deal count of 5 inside it.
        assertTrue(deal, deal.contains("UserID=7") && deal.contains("SalesPackageID%22%3A1") && deal.contains("PackageDealsCount%22%3A5"));
        // Once the order reply arrives the success screen is the next one started.
        assertEquals(ChannelBuySuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plusRaisesACountBelowANewMinimumToThatMinimum() {
        // The widget is built on a bare Activity, with no server answers needed.
        com.galritra.widget.AddAndSubView seats = new com.galritra.widget.AddAndSubView(Robolectric.buildActivity(Activity.class).setup().get());
        // The count 2 is set before the minimum 5, so the field holds a value below the minimum
        // when plus is tapped.
        seats.setNum(2);
        seats.setMinNum(5);
        seats.findViewById(R.id.addandsub_add).performClick();
        // Plus lands on the minimum 5 rather than incrementing 2 to 3.
        assertEquals("5", text(seats, R.id.addandsub_et));
    }

    @Test
    public void myChannelMenuAndBuySuccessLeadOn() {
        // The menu screen opens other screens with no server answers involved.
        ChannelMyChooseActivity choose = Robolectric.buildActivity(ChannelMyChooseActivity.class).setup().get();
        choose.findViewById(R.id.channel_m_1).performClick();
        assertEquals(ChannelMyActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes started intents in order, so each click is checked right
        // after it is made.
        choose.findViewById(R.id.channel_m_2).performClick();
        assertEquals(ChannelOrderActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        ChannelBuySuccessActivity success = Robolectric.buildActivity(ChannelBuySuccessActivity.class).setup().get();
        // The success screen leads on to the channel order list.
        success.findViewById(R.id.to_channel_order_list).performClick();
        assertEquals(ChannelOrderListActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
