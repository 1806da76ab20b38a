/*
 * Robolectric tests for the promotion screens: flash deals, the points mall and its gift detail,
 * redeeming, group buys and redeem history. The list screens put a banner header in adapter
 * position 0 and data rows from position 1 on, so the tests wait for a count above 1 and read row
 * 1. Replies are canned per service path on the base class's server, and the tests check shown
 * text, the request bodies the server recorded, and the extras of the next started activity.
 * Amounts are expected with two decimals after the currency symbol and a space.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.promotion.FlashDealsActivity;
import com.galritra.activity.promotion.GroupActivitiesActivity;
import com.galritra.activity.promotion.IntegralMallActivity;
import com.galritra.activity.promotion.MyGroupActivitiesActivity;
import com.galritra.activity.promotion.RedeemHistoriesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ETradePromotionsTest extends ETradeTestBase {

    /**
     * Each list screen here wraps its RecyclerView in a pull-to-refresh view under R.id.pull_list,
     * and the RecyclerView inside it holds the rows.
     */
    private static RecyclerView list(android.app.Activity a) {
        return ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
    }

    @Test
    public void flashDealsShowTheDealsOfTheHallAndCountDown() throws Exception {
        // An empty banner list makes the banner view hide, which the wait below checks.
        server.answer(MAIN, "/Common/GetAdBannerList", ok("[]"));
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetProductSeckillList", ok("[{\"ActivityID\":\"a1\",\"ActivityName\":\"Silk deal\","
                + "\"ShopID\":4,\"Currency\":\"$\",\"SalePrice\":9.9,\"ProductPrice\":20,\"LaveCount\":7}]"));
        // count_down_time is in seconds: 3661 is 1 hour, 1 minute and 1 second, which is why the
        // hour and minute views are expected to read "01".
        FlashDealsActivity a = Robolectric.buildActivity(FlashDealsActivity.class, new Intent()
                .putExtra("hall_id", 3L).putExtra("count_down_time", 3661L)).setup().get();
        RecyclerView list = list(a);
        // The deals and the banners (none, so the banner hides) answer separately.
        waitUntil(() -> list.getAdapter().getItemCount() > 1 && a.findViewById(R.id.ad_banner).getVisibility() == View.GONE);
        // The hall_id extra 3 is sent as HallID=3.
        assertTrue(server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetProductSeckillList").get(0).body.contains("HallID=3"));
        View deal = row(list, 1);
        assertEquals("Silk deal", text(deal, R.id.tv_product_name));
        // A SalePrice of 9.9 is padded to two decimals after the Currency.
        assertEquals("$ 9.90", text(deal, R.id.tv_product_seckill_price));
        // The countdown views sit outside the list, so they are found from the banner's root view,
        // and the wait allows for the timer to start.
        waitUntil(() -> "01".equals(text(a.findViewById(R.id.ad_banner).getRootView(), R.id.tv_countdown_hour)));
        assertEquals("01", text(a.findViewById(R.id.ad_banner).getRootView(), R.id.tv_countdown_minute));
    }

    @Test
    public void integralMallListsTheGiftsAndTheirPoints() throws Exception {
        // One banner whose ad URL has type=0.
        server.answer(MAIN, "/Common/GetAdBannerList", ok("[{\"BannerImg\":\"http://img.market.example/b.png\",\"AdUrl\":\"http://x.example/?type=0\"}]"));
        // NeedIntegral 300 is expected as "300 points", and a Price of 12.5 as "$ 12.50".
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductList", ok("[{\"ProductId\":5,\"ProductName\":\"Tea set\","
                + "\"NeedIntegral\":300,\"AvailableCount\":2,\"Price\":12.5,\"ShowSymbol\":\"$\"}]"));
        IntegralMallActivity a = Robolectric.buildActivity(IntegralMallActivity.class, new Intent().putExtra("hall_id", 8L)).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        View gift = row(list, 1);
        assertEquals("Tea set", text(gift, R.id.name_txt));
        assertEquals("300 points", text(gift, R.id.integral_txt));
        assertEquals("$ 12.50", text(gift, R.id.showprice_txt));
        // The banner pager gets its adapter only once the banner reply is handled, and one banner
        // gives one page.
        waitUntil(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_banner_advertisement)).getAdapter() != null);
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_banner_advertisement)).getAdapter().getCount());
        // The redeem button opens the gift detail screen, which is checked by its class name.
        gift.findViewById(R.id.btn_redeem).performClick();
        assertEquals("com.galritra.activity.act.details.CoinProductlActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGiftAdvertisementOpensTheGiftFromItsIdAndLoadsItsDetail() throws Exception {
        // The ad URL has type=18 and id=5; clicking it should open gift 5, whose detail request is
        // checked at the end.
        server.answer(MAIN, "/Common/GetAdBannerList", ok("[{\"BannerImg\":\"http://img.market.example/b.png\",\"AdUrl\":\"http://x.example/?type=18&id=5\"}]"));
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductList", ok("[]"));
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductDetail", ok("{\"ProductId\":5,\"NeedIntegral\":300,\"OtherProductList\":[],"
                + "\"ProductDetails\":{\"ProductName\":\"Tea set\",\"ImageUrl\":[],\"ProductPriceList\":[],\"Hall\":{\"HallName\":\"Hall A\"}}}"));
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class, new Intent().putExtra("hall_id", 8L)).setup().get();
        // The banner pager lives inside the header row at position 0.
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) row(list(mall), 0).findViewById(R.id.vp_banner_advertisement);
        waitUntil(() -> banner.getAdapter() != null);
        row(list(mall), 0);
        banner.getChildAt(0).performClick();
        // The gift screen is built from the exact intent the banner click started, so the id taken
        // from the ad URL reaches the detail request through that intent.
        com.galritra.activity.act.details.CoinProductlActivity gift = Robolectric.buildActivity(
                com.galritra.activity.act.details.CoinProductlActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        View page = gift.getWindow().getDecorView();
        waitUntil(() -> "Tea set".equals(text(page, R.id.product_details_title)));
        // For a gift, the price field shows the points needed (300), not a money price.
        assertEquals("300", text(page, R.id.product_detail_price));
        assertEquals("Hall A", text(page, R.id.product_detail_comname));
        assertTrue(server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductDetail").get(0).body.contains("ProductID=5"));
    }

    @Test
    public void aGiftShowsEachRecommendedGiftAtItsOwnPrice() throws Exception {
        // The gift's own ShowPrice is 12.50, and the one recommended gift, Tea cup, has a Price of
        // 3.
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductDetail", ok("{\"ProductId\":5,\"Currency\":\"$\",\"ShowPrice\":\"12.50\","
                + "\"OtherProductList\":[{\"ProductId\":6,\"ProductName\":\"Tea cup\",\"Price\":3,\"ShowSymbol\":\"$\"}],"
                + "\"ProductDetails\":{\"ProductName\":\"Tea set\",\"ImageUrl\":[],\"ProductPriceList\":[],\"Hall\":{\"HallName\":\"Hall A\"}}}"));
        com.galritra.activity.act.details.CoinProductlActivity gift = Robolectric.buildActivity(
                com.galritra.activity.act.details.CoinProductlActivity.class, new Intent().putExtra("product_id", "5")).setup().get();
        View cup = gift.findViewById(R.id.product_detail_like_p_1);
        waitUntil(() -> "Tea cup".equals(text(cup, R.id.tv_product_name)));
        // The card shows the recommended gift's own price, 3 given as "$ 3.00", not the main
        // gift's 12.50.
        assertEquals("$ 3.00", text(cup, R.id.tv_new_product_price));
    }

    @Test
    public void redeemingTwoSpecsOfAGiftTakesBothCountsToTheOrder() throws Exception {
        // Template for one size entry with stock 9; String.format fills in the size, making S and
        // M below.
        String spec = "{\"Size\":\"%s\",\"Stock\":\"9\",\"ProductPriceList\":[{\"MinNum\":1,\"Price\":1}]}";
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralProductDetail", ok("{\"ProductId\":5,\"NeedIntegral\":300,\"OtherProductList\":[],"
                + "\"ProductDetails\":{\"ProductName\":\"Tea set\",\"Stock\":9,\"ImageUrl\":[],\"ProductPriceList\":[],\"Hall\":{\"HallName\":\"Hall A\"},"
                + "\"SpecAllList\":[{\"Color\":\"Red\",\"SpecPrice\":[" + String.format(spec, "S") + "," + String.format(spec, "M") + "]}]}}"));
        com.galritra.activity.act.details.CoinProductlActivity gift = Robolectric.buildActivity(
                com.galritra.activity.act.details.CoinProductlActivity.class, new Intent().putExtra("product_id", "5")).setup().get();
        waitUntil(() -> "Tea set".equals(text(gift.getWindow().getDecorView(), R.id.product_details_title)));
        // On the gift screen the add button opens the spec sheet dialog.
        gift.findViewById(R.id.product_detail_addshopcar).performClick();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.product_detail_dialog_rc).getRootView();
        RecyclerView sizes = sheet.findViewById(R.id.product_detail_dialog_rc);
        // Two clicks on S and five on M.
        for (int clicks = 0; clicks < 2; clicks++) row(sizes, 0).findViewById(R.id.addandsub_add).performClick();
        for (int clicks = 0; clicks < 5; clicks++) row(sizes, 1).findViewById(R.id.addandsub_add).performClick();
        sheet.findViewById(R.id.product_detail_dialog_comfirm).performClick();
        // The counts of all sizes are added up into the "count" extra: 2 + 5 = 7.
        assertEquals(7, shadowOf(gift).getNextStartedActivity().getIntExtra("count", 0));
    }

    @Test
    public void groupActivitiesShowTheGroupPriceAndOpenTheGroupBuy() throws Exception {
        server.answer(MAIN, "/Common/GetAdBannerList", ok("[]"));
        // One group buy that needs 3 people, with a group price of 6 against a product price of
        // 10.
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GroupPurchaseActivityIndex", ok("[{\"ActivityID\":\"g1\",\"ProductName\":\"Linen\","
                + "\"Currency\":\"$\",\"ProductPrice\":10,\"GroupPurchaseCurrency\":\"$\",\"GroupPurchasePrice\":6,"
                + "\"GroupPurchaseNeedCount\":3,\"SecondSum\":100}]"));
        GroupActivitiesActivity a = Robolectric.buildActivity(GroupActivitiesActivity.class, new Intent().putExtra("hall_id", 2L)).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        View group = row(list, 1);
        assertEquals("Linen", text(group, R.id.tv_product_name));
        // GroupPurchaseNeedCount 3 appears in the price text as "Group of 3".
        assertTrue(text(group, R.id.tv_product_group_price).contains("Group of 3"));
        group.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The row's ActivityID is passed on as activeId.
        assertEquals("g1", next.getStringExtra("activeId"));
    }

    @Test
    public void myGroupActivitiesTellCreatedFromJoinedGroups() throws Exception {
        // IsHead 1 marks a group the user started; NeedCount 3 and ProductCount 1 fill the info
        // line.
        server.answer(MAIN, "/VersionBuyerOnePointTwo/MyGroupPurchase", ok("[{\"ActivityID\":\"g1\",\"ProductName\":\"Linen\",\"Currency\":\"$\","
                + "\"ProductPrice\":10,\"GroupPurchasePrice\":6,\"IsHead\":1,\"NeedCount\":3,\"ProductCount\":1,\"SecondSum\":50,\"Users\":[]}]"));
        MyGroupActivitiesActivity a = Robolectric.buildActivity(MyGroupActivitiesActivity.class).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list is requested for the signed-in user, id 7.
        assertTrue(server.requestsTo(MAIN, "/VersionBuyerOnePointTwo/MyGroupPurchase").get(0).body.contains("UserID=7"));
        View group = row(list, 0);
        assertEquals("Started by me", text(group, R.id.tv_group_activity_type));
        // The info line joins the needed count and the pieces: 3 and 1 give "Group of 3, 1 pcs".
        assertEquals("Group of 3, 1 pcs", text(group, R.id.tv_group_activity_info));
    }

    @Test
    public void redeemConfirmationAddsUpThePointsOfTheChosenCount() {
        // The gift is built in code and passed in the "product" extra with a count of 2, so this
        // screen sends no request.
        com.galritra.entity.promotion.IntegralProduct gift = new com.galritra.entity.promotion.IntegralProduct();
        gift.productName = "Tea set";
        gift.hallName = "Hall A";
        gift.needIntegral = 300;
        gift.showSymbol = "$";
        gift.price = 12.5;
        com.galritra.activity.promotion.RedeemOrderConfirmActivity a = Robolectric.buildActivity(
                com.galritra.activity.promotion.RedeemOrderConfirmActivity.class,
                new Intent().putExtra("count", 2).putExtra("product", gift)).setup().get();
        View page = a.getWindow().getDecorView();
        assertEquals("Tea set", text(page, R.id.tv_product_name));
        assertEquals("x 2", text(page, R.id.tv_product_count));
        // The points total is NeedIntegral times count: 300 × 2 = 600.
        assertTrue(text(page, R.id.tv_need_integral).contains("600"));
    }

    @Test
    public void redeemHistoriesListTheRedeemedGiftsOfEachState() throws Exception {
        // This body is passed as-is rather than through ok(), and it carries its own state code 0
        // and pageInfo with one record.
        server.answer(MAIN, "/VersionBuyerOnePointTwo/GetIntegralOrderList", "{\"state\":{\"code\":0},\"pageInfo\":{\"PageIndex\":1,\"TotalCount\":1},"
                + "\"data\":[{\"ProductId\":5,\"ProductName\":\"Tea set\",\"NeedIntegral\":300,\"RedeemedAT\":\"2026-12-01\",\"ShowState\":\"Shipped\",\"OrderGetType\":1}]}");
        RedeemHistoriesActivity a = Robolectric.buildActivity(RedeemHistoriesActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.lv_orders) != null
                && ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView().getAdapter() != null
                && ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView().getAdapter().getCount() > 1); // rows after the pull header
        ListView orders = ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView();
        // getView builds row 1 directly, so no layout pass is needed; the redeemed gift is at
        // index 1 because of the header before it.
        View redeemed = orders.getAdapter().getView(1, null, orders);
        assertEquals("Tea set", text(redeemed, R.id.tv_product_name));
        assertEquals("Shipped", text(redeemed, R.id.tv_redeem_state));
        // NeedIntegral 300 is shown as "300 points", the same format the mall list uses.
        assertEquals("300 points", text(redeemed, R.id.tv_product_integral));
    }
}
