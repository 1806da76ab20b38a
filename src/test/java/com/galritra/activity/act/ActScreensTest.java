/*
 * Starts the campaign, hall, need, trial and group-buy screens with Robolectric, each with the
 * intent extras its caller passes. Each runs against a StubServer whose answers are queued before
 * the screen is built. Most tests sign in through CampaignsTests.signIn, wait with
 * StubServer.waitFor until a list or text view is filled from the reply, and idle the main looper
 * so pending layout runs. They then read rows through CampaignsTests.row and check both the shown
 * text and the posted form body. Row clicks are checked by the intent they start and its extras.
 */
package com.galritra.activity.act;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.activity.act.trial.TrialMyActivity;
import com.galritra.hall.HallDetailActivity;
import com.galritra.hall.HallsAllActivity;
import com.galritra.activity.act.details.FastKillActivity;
import com.galritra.activity.act.details.GroupBuyActivity;
import com.galritra.hall.ApplicationsTrialActivity;
import com.galritra.activity.act.trial.TrialRulesActivity;
import com.galritra.activity.act.trial.TrialStatuActivity;
import com.galritra.hall.ChannelHallActivity;
import com.galritra.hall.ApplyTrialActivity;
import com.galritra.activity.act.groupbuy.GroupBuyAddActivity;
import com.galritra.hall.MyNeedDetailActivity;
import com.galritra.hall.NeedProductDetailActivity;
import com.galritra.app.GalritraCenter;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The campaign screens that had no test: each started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActScreensTest {

    /**
     * Reads the text of the TextView with the given id under v; it throws if the view is missing
     * or is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void myTrialsShowTheApprovedShopThenItsRecords() throws Exception {
        // The apply-info reply with Status 2 and a store name fills the header, and the second
        // answer supplies one trial record for the list.
        StubServer server = StubServer.start()
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetChannelShopApplyInfo", CampaignsTests.ok(
                        "{\"Status\":2,\"StoreName\":\"Tea House\",\"StoreContent\":\"Teas\",\"ApplyTime\":\"2026-01-02\",\"Country\":\"Chile\"}"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetMyTrialSaleInfo", CampaignsTests.ok(
                        "[{\"ProductName\":\"Green tea\",\"ShowStatus\":\"Shipped\",\"CreateTime\":\"2026-01-03\"}]"));
        CampaignsTests.signIn();
        // A trial order confirmed opens this screen.
        TrialMyActivity a = Robolectric.buildActivity(TrialMyActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the RecyclerView, which is reached through
        // getRefreshableView.
        RecyclerView rv = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The header text sits outside the list, so it is read from the window's root view.
        assertEquals("Tea House", text(a.getWindow().getDecorView(), R.id.trial_my_t_1));
        View row = CampaignsTests.row(rv, 0);
        assertEquals("Green tea", text(row, R.id.trial_item_t_1));
        assertEquals("Shipped", text(row, R.id.trial_item_t_3));
        String body = server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetMyTrialSaleInfo").get(0).body;
        // Records are fetched for user 7 with a page size of 10.
        assertTrue(body, body.contains("UserID=7") && body.contains("PageSize=10"));
    }

    @Test
    public void allHallsListedAFavoriteSentAndOneOpened() throws Exception {
        // IsCollect 0 means the hall is not a favourite yet, so a click must send IsCollect=1; the
        // banner request is answered with an empty list.
        StubServer server = StubServer.start()
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetAllHall", CampaignsTests.ok(
                        "[{\"HallID\":501,\"HallName\":\"Silk Hall\",\"HallAddress\":\"Main St 1\",\"ItemCateList\":[\"Silk\",\"Tea\"],\"IsCollect\":0}]"))
                .answer(MAIN, "/Common/GetAdBannerList", CampaignsTests.ok("[]"))
                .answer(MAIN, "/HallAbout/SetCollectHall", CampaignsTests.ok("null"));
        CampaignsTests.signIn();
        HallsAllActivity a = Robolectric.buildActivity(HallsAllActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waiting for at least two items covers the banner row plus one hall, and the banner
        // request must have gone out too.
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() >= 2 && !server.requestsTo(MAIN, "/Common/GetAdBannerList").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        View row = CampaignsTests.row(rv, 1); // row 0 is the banner
        assertEquals("Silk Hall", text(row, R.id.tv_hall_name));
        // Each category is followed by a bar separator, including the last one, which leaves a
        // trailing bar and space.
        assertEquals("Silk | Tea | ", text(row, R.id.tv_hall_categories));
        assertTrue(server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetAllHall").get(0).body.contains("PageSize=20"));

        row.findViewById(R.id.btn_favorite).performClick();
        // The favourite button is disabled while its request runs, so waiting for it to enable
        // again marks the reply as handled.
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/HallAbout/SetCollectHall").isEmpty() && row.findViewById(R.id.btn_favorite).isEnabled());
        String sent = server.requestsTo(MAIN, "/HallAbout/SetCollectHall").get(0).body;
        assertTrue(sent, sent.contains("HallID=501") && sent.contains("IsCollect=1"));

        row.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The hall id from the list reply, 501, is passed on as a long extra.
        assertEquals(501L, opened.getLongExtra("hall_id", 0));
    }

    @Test
    public void aNeedsRecommendedProductShown() throws Exception {
        // ProductImg holds two image names separated by a comma, and Price 5 has no decimals in
        // the reply.
        StubServer server = StubServer.start().answer(MAIN, "/NeedAbout/GetMyNeedProductDetailInfo", CampaignsTests.ok(
                "{\"SupplierName\":\"Acme\",\"ProductName\":\"Silk scarf\",\"ProductImg\":\"a.jpg,b.jpg\",\"Currency\":\"USD\",\"Price\":5,\"Unit\":\"pcs\",\"CanSaleCount\":0,\"Descript\":\"Soft\",\"Remarks\":\"Red\"}"));
        CampaignsTests.signIn();
        // A need's product row opens this screen.
        NeedProductDetailActivity a = Robolectric.buildActivity(NeedProductDetailActivity.class,
                new Intent().putExtra("need_product_id", 66L)).setup().get();
        View root = a.getWindow().getDecorView();
        StubServer.waitFor(() -> !text(root, R.id.tv_product_name).isEmpty());
        assertEquals("Acme", text(root, R.id.tv_my_need_supplier_name));
        // Currency, price with two decimals and unit combine into USD 5.00/pcs.
        assertEquals("USD 5.00/pcs", text(root, R.id.tv_product_price));
        // With CanSaleCount 0, the spec field shows the on_sale string.
        assertEquals(a.getString(R.string.on_sale), text(root, R.id.tv_product_spec));
        assertEquals("Red", text(root, R.id.tv_product_remark));
        String body = server.requestsTo(MAIN, "/NeedAbout/GetMyNeedProductDetailInfo").get(0).body;
        assertTrue(body, body.contains("NeedProductID=66") && body.contains("UserID=7"));
    }

    @Test
    public void aNeedShownWithItsSuppliersAndTheirProducts() throws Exception {
        // One supplier with one product yields three rows: the need header, the supplier row and
        // the product row.
        StubServer server = StubServer.start().answer(MAIN, "/NeedAbout/GetMyNeedDetailInfo", CampaignsTests.ok(
                "{\"NeedName\":\"Scarves\",\"NeedScript\":\"Silk\",\"NeedCate\":\"Textiles\",\"NeedEmail\":\"a@b.example\","
                        + "\"NeedMatchSupplier\":[{\"SupplierName\":\"Acme\",\"NeedProductList\":[{\"ID\":66,\"ProductName\":\"Silk scarf\",\"ProductImg\":\"a.jpg\",\"Currency\":\"USD\",\"Price\":3.5,\"Unit\":\"pcs\",\"CanSaleCount\":4}]}]}"));
        CampaignsTests.signIn();
        // A row of the user's needs opens this screen.
        MyNeedDetailActivity a = Robolectric.buildActivity(MyNeedDetailActivity.class, new Intent().putExtra("need_id", 12L)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_my_need_suppliers);
        StubServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(server.requestsTo(MAIN, "/NeedAbout/GetMyNeedDetailInfo").get(0).body.contains("NeedID=12"));
        assertEquals("Scarves", text(CampaignsTests.row(rv, 0), R.id.tv_my_need_product_name));
        assertEquals("Acme", text(CampaignsTests.row(rv, 1), R.id.tv_my_need_supplier_name));
        View product = CampaignsTests.row(rv, 2);
        // Price 3.5 is padded to two decimals, 3.50.
        assertEquals("USD 3.50/pcs", text(product, R.id.tv_product_price));
        product.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NeedProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The product row passes its ID 66 to the product detail screen as a long extra.
        assertEquals(66L, opened.getLongExtra("need_product_id", 0));
    }

    @Test
    public void aNeedWithNoEmailIsShown() throws Exception {
        // With no NeedEmail and an empty supplier list, only the header row is built, and it still
        // shows the need name.
        StubServer.start().answer(MAIN, "/NeedAbout/GetMyNeedDetailInfo", CampaignsTests.ok(
                "{\"NeedName\":\"Scarves\",\"NeedScript\":\"Silk\",\"NeedCate\":\"Textiles\",\"NeedMatchSupplier\":[]}"));
        CampaignsTests.signIn();
        MyNeedDetailActivity a = Robolectric.buildActivity(MyNeedDetailActivity.class, new Intent().putExtra("need_id", 12L)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_my_need_suppliers);
        StubServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Scarves", text(CampaignsTests.row(rv, 0), R.id.tv_my_need_product_name));
    }

    @Test
    public void aGroupBuyShowsItsOpenPlacesAndMembers() throws Exception {
        // From these numbers, the saving is 12.5 minus 9.99, which is 2.51. The open places are
        // NeedCount 3 minus JoinedCount 1, which is 2. SecondSum 3725 seconds is 1 h 2 min 5 s,
        // shown as 01:02:05.
        StubServer server = StubServer.start()
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo", CampaignsTests.ok(
                        "{\"GroupPurchaseID\":\"77\",\"ProductName\":\"Green tea\",\"ProductImage\":\"a.jpg,b.jpg\",\"Currency\":\"USD\","
                                + "\"ProductPrice\":12.5,\"GroupPurchasePrice\":9.99,\"NeedCount\":3,\"JoinedCount\":1,\"SecondSum\":3725,"
                                + "\"UserList\":[{\"UserID\":9,\"UserName\":\"Ann\"}],\"RecommendGroupPurchaseList\":[]}"));
        CampaignsTests.signIn();
        // A group row of a group-buy product opens this screen with the group's id.
        GroupBuyAddActivity a = Robolectric.buildActivity(GroupBuyAddActivity.class, new Intent().putExtra("id", "77")).setup().get();
        View root = a.getWindow().getDecorView();
        StubServer.waitFor(() -> !text(root, R.id.group_buy_add_t_1).isEmpty());
        assertEquals("Green tea", text(root, R.id.group_buy_add_t_1));
        assertEquals(a.getString(R.string.geoup_buy_sell_leat, "USD2.51"), text(root, R.id.group_buy_add_t_4));
        assertEquals(a.getString(R.string.least_people_count, "2"), text(root, R.id.group_buy_add_t_5));
        assertEquals(a.getString(R.string.least_time_count, "01:02:05"), text(root, R.id.group_buy_add_t_6));
        RecyclerView members = a.findViewById(R.id.group_buy_add_rec);
        // The member list has three items, as many as NeedCount, although only one user has
        // joined.
        assertEquals(3, members.getAdapter().getItemCount());
        String body = server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo").get(0).body;
        assertTrue(body, body.contains("GroupPurchaseID=77") && body.contains("UserID=7"));
        a.finish();
    }

    @Test
    public void aGuestSeesTheMembersOfAGroupBuy() throws Exception {
        // No sign-in here, and the reply omits the prices; the member list must still fill to
        // three items.
        StubServer.start()
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetGroupPurchaseInfo", CampaignsTests.ok(
                        "{\"GroupPurchaseID\":\"77\",\"ProductName\":\"Green tea\",\"ProductImage\":\"a.jpg\",\"Currency\":\"USD\","
                                + "\"NeedCount\":3,\"JoinedCount\":1,\"SecondSum\":60,"
                                + "\"UserList\":[{\"UserID\":9,\"UserName\":\"Ann\"}],\"RecommendGroupPurchaseList\":[]}"));
        GroupBuyAddActivity a = Robolectric.buildActivity(GroupBuyAddActivity.class, new Intent().putExtra("id", "77")).setup().get();
        View root = a.getWindow().getDecorView();
        StubServer.waitFor(() -> !text(root, R.id.group_buy_add_t_1).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = a.findViewById(R.id.group_buy_add_rec);
        assertEquals(3, members.getAdapter().getItemCount());
        a.finish();
    }

    @Test
    public void channelHallsListedAndOneOpensItsTrialApplication() throws Exception {
        // CateList entries carry TypeName and are shown joined by commas with no trailing
        // separator, unlike the all-halls list.
        StubServer server = StubServer.start().answer(MAIN, "/Channel/GetChannelShopListByUserID", CampaignsTests.ok(
                "[{\"ID\":\"5\",\"HallName\":\"Silk Hall\",\"Name\":\"Ann's shop\",\"CountryName\":\"Chile\",\"CateList\":[{\"TypeName\":\"Silk\"},{\"TypeName\":\"Tea\"}]}]"));
        CampaignsTests.signIn();
        ChannelHallActivity a = Robolectric.buildActivity(ChannelHallActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() >= 1 && !server.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        View row = CampaignsTests.row(rv, 0);
        assertEquals("Silk Hall", text(row, R.id.tv_hall_name));
        assertEquals("Silk,Tea", text(row, R.id.tv_hall_categories));
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelShopListByUserID").get(0).body.contains("UserID=7"));
        row.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyTrialActivity.class.getName(), opened.getComponent().getClassName());
        // The clicked hall travels to the trial application screen in the channel_hall extra.
        assertTrue(opened.hasExtra("channel_hall"));
    }

    @Test
    public void channelHallsPulledOfflineEndTheRefreshAndStayListed() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/Channel/GetChannelShopListByUserID", CampaignsTests.ok(
                "[{\"ID\":\"5\",\"HallName\":\"Silk Hall\",\"Name\":\"Ann's shop\",\"CountryName\":\"Chile\",\"CateList\":[{\"TypeName\":\"Silk\"}]}]"));
        CampaignsTests.signIn();
        ChannelHallActivity a = Robolectric.buildActivity(ChannelHallActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() >= 1 && !server.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, a pull-up must end its refresh at once and leave the list on
        // screen.
        shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PullToRefreshRecycleView pull = (PullToRefreshRecycleView) rv.getParent();
        com.galritra.activity.baseactivity.PullRefreshBaseTest.pullUp(pull);
        assertTrue(!pull.isRefreshing());
        assertTrue(rv.isShown());
    }
    @Test
    public void trialRulesListedUnderTheirHeader() throws Exception {
        // The rules link of a trial product opens this screen; the rules come from the app's own list.
        TrialRulesActivity a = Robolectric.buildActivity(TrialRulesActivity.class).setup().get();
        RecyclerView rv = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        String[] rules = a.getResources().getStringArray(R.array.trial_rules);
        // The rules list has a header at position 0, so it holds one row more than the trial_rules
        // array, and rule i sits at row i + 1.
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() == rules.length + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rules[0], text(CampaignsTests.row(rv, 1), R.id.trial_rule_t_2));
        assertEquals(rules[1], text(CampaignsTests.row(rv, 2), R.id.trial_rule_t_2));
    }

    @Test
    public void aTrialApplicationUnderReviewShownAndItsHistoryOpened() throws Exception {
        // Status 1 is the case where the notice apply_trial_notice_2 shows, the record list is
        // hidden and the button reads the check string.
        StubServer server = StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetChannelShopApplyInfo",
                CampaignsTests.ok("{\"Status\":1,\"ChannelCircleID\":5}"));
        CampaignsTests.signIn();
        TrialStatuActivity a = Robolectric.buildActivity(TrialStatuActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The screen counts as settled once at least two requests are recorded and the button text
        // has switched to the check string.
        StubServer.waitFor(() -> server.requests.size() >= 2
                && text(root, R.id.trial_activity_btn).equals(a.getString(R.string.check)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.apply_trial_notice_2), text(root, R.id.trial_activity_t));
        assertEquals(View.GONE, a.findViewById(R.id.trial_activity_rec).getVisibility());
        root.findViewById(R.id.trial_activity_btn).performClick();
        // The button opens the list of past applications.
        assertEquals(ApplicationsTrialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trialApplicationsListedWithTheirStatusAndOneReopened() throws Exception {
        // Status 3 shows the status_application_failed string with CheckNote as the reason, and
        // the row's action text reads trial_application.
        StubServer server = StubServer.start().answer(MAIN, "/Channel/GetMyShopCheckList", CampaignsTests.ok(
                "[{\"HallName\":\"Silk Hall\",\"Status\":3,\"CheckType\":1,\"CheckNote\":\"Licence unreadable\",\"CountryName\":\"Chile\"}]"));
        CampaignsTests.signIn();
        // The history button of my channel halls opens this screen.
        ApplicationsTrialActivity a = Robolectric.buildActivity(ApplicationsTrialActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() >= 1 && !server.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        View row = CampaignsTests.row(rv, 0);
        assertEquals("Silk Hall", text(row, R.id.tv_hall_name));
        assertEquals(a.getString(R.string.status_application_failed), text(row, R.id.tv_application_status));
        assertEquals("Licence unreadable", text(row, R.id.tv_failed_reason));
        assertEquals(a.getString(R.string.trial_application), text(row, R.id.tv_update_channel_hall));
        row.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyTrialActivity.class.getName(), opened.getComponent().getClassName());
        // Clicking a row reopens the application form with the record in the trial_application
        // extra.
        assertTrue(opened.hasExtra("trial_application"));
    }
    @Test
    public void aGroupBuyActivityShowsItsPricesAndOpenGroups() throws Exception {
        // The activeId extra is sent as ActivityID. The reply's group price 9.99 becomes the main
        // price, and the product price 12.5 appears on the buy button as 12.50.
        StubServer server = StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/FindGroupPurchaseActivityInfo", CampaignsTests.ok(
                "{\"ProductStockID\":\"3\",\"Currency\":\"USD\",\"ProductPrice\":12.5,\"GroupPurchasePrice\":9.99,\"GroupPurchaseNeedCount\":3,\"SaleSumCount\":8,"
                        + "\"GroupPurchaseUserList\":[{\"UserName\":\"Ann\",\"NeedCount\":3,\"JoinedCount\":1,\"SecondSum\":60,\"GroupPurchaseID\":\"77\"}],"
                        + "\"ProductDetails\":{\"ProductName\":\"Green tea\",\"Unit\":\"pcs\",\"MinNum\":1,\"ImageUrl\":[],\"ProductPriceList\":[],"
                        + "\"SpecAllList\":[{\"SpecPrice\":[{\"ID\":3}]}],\"Hall\":{\"HallName\":\"Tea Hall\"}}}"));
        CampaignsTests.signIn();
        // A group-buy row of the promotions opens this screen with the activity's id.
        GroupBuyActivity a = Robolectric.buildActivity(GroupBuyActivity.class, new Intent().putExtra("activeId", "31")).setup().get();
        View root = a.getWindow().getDecorView();
        StubServer.waitFor(() -> !text(root, R.id.product_details_title).isEmpty());
        assertTrue(server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/FindGroupPurchaseActivityInfo").get(0).body.contains("ActivityID=31"));
        assertEquals("USD 9.99", text(root, R.id.product_detail_price));
        // On the buy button, the currency and price are joined without a space, unlike the main
        // price.
        assertEquals("USD12.50", text(root, R.id.grouo_buy_btn_t1));
        assertEquals("Tea Hall", text(root, R.id.product_detail_comname));
        RecyclerView groups = a.findViewById(R.id.group_buy_rec);
        View group = CampaignsTests.row(groups, 0);
        assertEquals("Ann", text(group, R.id.group_item_t_1));
        group.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupBuyAddActivity.class.getName(), opened.getComponent().getClassName());
        // A group row opens the join screen with its GroupPurchaseID, 77, as the id extra.
        assertEquals("77", opened.getStringExtra("id"));
        a.finish();
    }
    @Test
    public void aFlashSaleShowsItsPriceStockAndCountdown() throws Exception {
        // SKUCount 10 minus OrderCount 4 leaves a stock of 6. SecondSum 3725 seconds splits into
        // 01, 02 and 05 for hours, minutes and seconds. The shown price is ShowSalePrice.
        StubServer server = StubServer.start().answer(MAIN, "/VersionBuyerOnePointTwo/GetProductSeckillDetail", CampaignsTests.ok(
                "{\"Color\":\"red\",\"Size\":\"M\",\"SKUCount\":10,\"OrderCount\":4,\"SalePrice\":5.5,\"Currency\":\"USD\",\"ShowSalePrice\":\"5.50\","
                        + "\"ShowProductPrice\":\"8.00\",\"SecondSum\":3725,\"ProductDetails\":{\"ProductName\":\"Green tea\",\"Unit\":\"pcs\",\"MinNum\":1,"
                        + "\"ImageUrl\":[],\"ProductPriceList\":[],\"SpecAllList\":[],\"Status\":1,\"Hall\":{\"HallName\":\"Tea Hall\"}}}"));
        CampaignsTests.signIn();
        // A flash-deal row opens this screen with the activity's id.
        FastKillActivity a = Robolectric.buildActivity(FastKillActivity.class,
                new Intent().putExtra("activeId", "41").putExtra("hallID", "88")).setup().get();
        View root = a.getWindow().getDecorView();
        StubServer.waitFor(() -> !text(root, R.id.product_details_title).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String body = server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetProductSeckillDetail").get(0).body;
        // Both the activeId and hallID extras are posted, as ActiveID and HallID.
        assertTrue(body, body.contains("ActiveID=41") && body.contains("HallID=88"));
        assertEquals("USD 5.50", text(root, R.id.product_detail_price));
        assertEquals(a.getString(R.string.stock) + ": 6", text(root, R.id.product_detail_stock));
        assertEquals("01", text(root, R.id.fast_kill_t_h));
        assertEquals("02", text(root, R.id.fast_kill_t_m));
        assertEquals("05", text(root, R.id.fast_kill_t_s));
        a.finish();
    }
}
