/*
 * Robolectric tests for the product screens: the supplier's product wall, hall product detail with
 * its prices, spec sheet and related products, the expected-price adapter, order counts by state,
 * and the RFQ pages. Most tests answer one or two service paths with canned JSON, build the
 * activity, and wait for the reply to reach the views. They then check the text shown, the form
 * fields the server recorded, or the intent the next click starts. Settlement requests here carry
 * user id 7, which the base class's setup provides.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.product.MyProductListActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.product.ProductExpectedAdapter;
import com.galritra.activity.product.ProductWallBaseActivity;
import com.galritra.activity.promotion.RFQActivity;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.product.ProductDetail;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ETradeProductsTest extends ETradeTestBase {

    @Test
    public void productWallShowsTheSuppliersProductsAndOpensOne() throws Exception {
        // One product with BatchNum 10; the row is expected to show this as "MOQ:10".
        server.answer(MAIN, "/Service/GetUserProductListBySupplier", ok("[{\"ProductID\":\"p1\",\"ProductName\":\"Silk scarf\","
                + "\"BatchNum\":\"10\",\"Currency\":\"$\",\"MinPrice\":\"1\",\"MaxPrice\":\"2\",\"ProductImages\":[]}]"));
        // The supplier id arrives in the "id" extra and is sent to the server as UserID=9.
        ProductWallBaseActivity a = Robolectric.buildActivity(ProductWallBaseActivity.class,
                new Intent().putExtra("id", "9")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requestsTo(MAIN, "/Service/GetUserProductListBySupplier").get(0).body.contains("UserID=9"));
        // A RecyclerView built in a test has no layout pass of its own, so without this measure
        // and layout findViewHolderForAdapterPosition would have no holder to return; 480 by 800
        // is large enough for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Silk scarf", ((TextView) row.itemView.findViewById(R.id.o2o_product_context_tv)).getText().toString());
        assertEquals("MOQ:10", ((TextView) row.itemView.findViewById(R.id.o2o_product_moq_tv)).getText().toString());
        // Clicking the row opens the detail screen and passes the ProductID from the reply as
        // productID.
        row.itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("productID"));
    }

    @Test
    public void productDetailShowsTheProductOfTheHall() throws Exception {
        // MinPrice equals MaxPrice, so one price is shown: the Currency, a space and the
        // ShowMaxPrice string, giving "$ 2.00".
        server.answer(MAIN, "/VersionsBuyerFive/GetHallProductDetails", ok("{\"ProductName\":\"Silk scarf\",\"Currency\":\"$\","
                + "\"MinPrice\":2,\"MaxPrice\":2,\"ShowMaxPrice\":\"2.00\",\"Status\":1,\"ImageUrl\":[],\"SpecAllList\":[]}"));
        // The productID extra 11 is sent as HallProductID=11; hallID 3 goes in as well.
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productID", "11").putExtra("hallID", "3")).setup().get();
        waitUntil(() -> !server.requestsTo(MAIN, "/VersionsBuyerFive/GetHallProductDetails").isEmpty()
                && "Silk scarf".equals(text(a.getWindow().getDecorView(), R.id.product_details_title)));
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/GetHallProductDetails").get(0).body.contains("HallProductID=11"));
        assertEquals("Silk scarf", text(a.getWindow().getDecorView(), R.id.product_details_title));
        assertEquals("$ 2.00", text(a.getWindow().getDecorView(), R.id.product_detail_price));
    }

    @Test
    public void aVipSeesTheVipPricesOfAProductWhosePriceVaries() throws Exception {
        // With IsVip 1 and a price range from 2 to 5, the VIP view shows VipMinPrice to
        // VipMaxPrice. The expected "$ 1.5 - $ 4.0" follows Java's default double text, where 4
        // becomes "4.0".
        server.answer(MAIN, "/VersionsBuyerFive/GetHallProductDetails", ok("{\"ProductName\":\"Silk scarf\",\"Currency\":\"$\",\"IsVip\":1,"
                + "\"MinPrice\":2,\"MaxPrice\":5,\"VipMinPrice\":1.5,\"VipMaxPrice\":4,\"ImageUrl\":[],\"SpecAllList\":[]}"));
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productID", "11").putExtra("hallID", "3")).setup().get();
        waitUntil(() -> "Silk scarf".equals(text(a.getWindow().getDecorView(), R.id.product_details_title)));
        assertEquals("$ 1.5 - $ 4.0", text(a.getWindow().getDecorView(), R.id.product_detail_price_vip));
    }

    @Test
    public void aDirectOrderSendsNoCartIdsToTheSettlementCheck() throws Exception {
        // Buy-now is enabled, and there is one color, Red, with one size, S, holding stock 9 and a
        // single price tier that starts at 1 piece.
        server.answer(MAIN, "/VersionsBuyerFive/GetHallProductDetails", ok("{\"ProductName\":\"Silk scarf\",\"IsEnableBuyNow\":1,\"Stock\":9,"
                + "\"ImageUrl\":[],\"ProductPriceList\":[],\"Hall\":{\"HallName\":\"Hall A\"},\"SpecAllList\":[{\"Color\":\"Red\",\"SpecPrice\":"
                + "[{\"ID\":4,\"Size\":\"S\",\"Stock\":\"9\",\"ProductPriceList\":[{\"MinNum\":1,\"Price\":1}]}]}]}"));
        server.answer(MAIN, "/OrderAbout/SettlementVerification", ok("{}"));
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productID", "11").putExtra("hallID", "3")).setup().get();
        waitUntil(() -> "Silk scarf".equals(text(a.getWindow().getDecorView(), R.id.product_details_title)));
        a.findViewById(R.id.product_detail_gg).performClick();
        // The spec sheet is a dialog, so its views come from the root view of the latest dialog,
        // not from the activity.
        android.view.View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.product_detail_dialog_rc).getRootView();
        // Adds one piece of size S, the only row, so confirming has a quantity to order.
        row((RecyclerView) sheet.findViewById(R.id.product_detail_dialog_rc), 0).findViewById(R.id.addandsub_add).performClick();
        sheet.findViewById(R.id.product_detail_dialog_comfirm).performClick();
        waitUntil(() -> !server.requestsTo(MAIN, "/OrderAbout/SettlementVerification").isEmpty());
        // A direct order skips the cart, so TrolleyIDList is present but empty and the body holds
        // nothing else but the user id.
        assertEquals("UserID=7&TrolleyIDList=", server.requestsTo(MAIN, "/OrderAbout/SettlementVerification").get(0).body);
    }

    @Test
    public void productDetailShowsTheFirstTwoRelatedProductsInTheirCards() throws Exception {
        // There are three related products, but the page has two cards, so only the first two are
        // shown.
        server.answer(MAIN, "/VersionsBuyerFive/GetHallProductDetails", ok("{\"ProductName\":\"Silk scarf\",\"ImageUrl\":[],"
                + "\"SpecAllList\":[],\"ProductPriceList\":[],\"ShopProductModelList\":[{\"ProductName\":\"Red hat\"},"
                + "{\"ProductName\":\"Blue hat\"},{\"ProductName\":\"Green hat\"}]}"));
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productID", "11").putExtra("hallID", "3")).setup().get();
        // The second card is fetched before the load; it turning visible shows the related list
        // has been applied.
        android.view.View second = a.findViewById(R.id.product_detail_like_p_2);
        waitUntil(() -> second.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Red hat", text(a.findViewById(R.id.product_detail_like_p_1), R.id.tv_product_name));
        assertEquals("Blue hat", text(second, R.id.tv_product_name));
    }

    @Test
    public void anExpectedPriceRowBoundToAnotherSpecLeavesThePriceOfItsFormerSpec() {
        // There are two spec rows whose expected prices are 2 and 5.
        ProductDetail.SpecPriceEntity red = new ProductDetail.SpecPriceEntity(), blue = new ProductDetail.SpecPriceEntity();
        red.expPrice = 2;
        blue.expPrice = 5;
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ProductExpectedAdapter adapter = new ProductExpectedAdapter(Arrays.asList(red, blue), "$", a);
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));
        // One holder is bound to position 0 and then to position 1, the way a recycled row gets
        // rebound while scrolling.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Red keeps 2 after the holder moves to blue, so filling the field with blue's 5 must not
        // be written back into red.
        assertEquals(2, red.expPrice, 0);
        // The rebound field shows blue's price with two decimals.
        assertEquals("5.00", text(holder.itemView, R.id.product_exp_item_et));
    }

    @Test
    public void myProductListCountsTheOrdersOfEachState() throws Exception {
        // The counts are keyed by OrderStatus: 0 has 5 and fills the all count, 2 has 3 and fills
        // unpaid, and 6 has 0 and fills closed.
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderStatusCountList", ok("[{\"OrderStatus\":0,\"OrderCount\":5},"
                + "{\"OrderStatus\":2,\"OrderCount\":3},{\"OrderStatus\":6,\"OrderCount\":0}]"));
        MyProductListActivity a = Robolectric.buildActivity(MyProductListActivity.class).setup().get();
        TextView all = a.findViewById(R.id.my_product_all_size);
        // getText returns a CharSequence, so contentEquals compares it with "5" without converting
        // it to a String.
        waitUntil(() -> "5".contentEquals(all.getText()));
        assertEquals("5", all.getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.my_product_unpaid_size)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.my_product_close_size)).getText().toString());
        a.findViewById(R.id.my_product_unpaid).performClick();
        // The unpaid entry opens the order list with order_status 2, the same status whose count
        // it shows.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("order_status", -1));
    }

    @Test
    public void rfqPagesThroughItsThreePicturesAndLeadsToTheNeeds() {
        // The RFQ screen loads no data; its pager holds three fixed pages.
        RFQActivity a = Robolectric.buildActivity(RFQActivity.class).setup().get();
        VerticalViewPager pager = a.findViewById(R.id.vp_rfq);
        assertEquals(3, pager.getAdapter().getCount());
        a.findViewById(R.id.btn_try_rfq_now).performClick();
        // The target screen is checked by its class name as a string.
        assertEquals("com.galritra.hall.MyNeedsActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
