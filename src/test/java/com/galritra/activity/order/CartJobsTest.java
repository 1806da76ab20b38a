/*
 * Robolectric tests for the cart, the one-hall fast buy, and the order confirmation together with
 * the screens it opens for delivery mode, shipping, store, order type and product choice. Each
 * test sets JSON answers per server path, builds the activity from an intent, waits with waitUntil
 * for the answer to reach the views, and then checks rows, totals, request bodies and the next or
 * result intent. Most figures follow from the single PRODUCT record: two units at 3.5 from hall 4,
 * so goods total 7.00. Choices made on other screens reach the confirmation through receiveResult.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.galritra.entity.home.Product;
import com.galritra.entity.order.Address;
import com.galritra.order.OrderConfirmDataItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Collections;

/** The cart, the fast buy of one hall, and the checkout from them with its choices: delivery mode, shipping, store,
 *  order type; and the products picked for an order. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends ETradeTestBase {
    /**
     * The one cart row shared by the tests: ID c1, two units at 3.5 USD from hall 4, giving a line
     * total of 7.00; hall 4 is also the hall that item() and confirmProduct() use.
     */
    private static final String PRODUCT = "{\"ID\":\"c1\",\"Count\":2,\"Status\":1,\"ProductName\":\"Lamp\",\"Price\":3.5,\"MinPrice\":3.5,\"CurrencyName\":\"USD\","
            + "\"Currency\":\"USD\",\"Stock\":9,\"MinNum\":1,\"HallID\":4,\"SupplierName\":\"Lights Co\",\"PricePercent\":\"\"}";

    @Test
    public void theCartShowsTheServerRowsAndSettlementOpensTheOrderConfirmation() throws Exception {
        // Settlement verification answers an empty object, which is enough for the cart to go on
        // to the confirmation.
        server.answer(MAIN, "/OrderAbout/GetTrolleyList", ok("{\"NormalProductList\":[" + PRODUCT + "],\"InvalidProductList\":[]}"))
                .answer(MAIN, "/OrderAbout/SettlementVerification", ok("{}"));
        ShopCarActivity a = Robolectric.buildActivity(ShopCarActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.car_list);
        // One product gives two adapter items: a shop header row, then the product row.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Lights Co", text(row(list, 0), R.id.car_shop_text));
        assertEquals("Lamp", text(row(list, 1), R.id.car_prooduct_t1));
        ((CheckBox) row(list, 0).findViewById(R.id.car_shop_checbox)).setChecked(true);
        // Checking the shop box selects its product, so the total is 2 × 3.5 = 7.00.
        assertEquals("7.00", ((android.widget.TextView) a.findViewById(R.id.car_total)).getText().toString());
        a.findViewById(R.id.car_settle).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The confirmation is started with type 1, the same value confirmProduct passes.
        assertEquals(1, next.getIntExtra("type", 0));
        // Settlement sends the checked row ids as TrolleyIDList.
        assertTrue(server.requestsTo(MAIN, "/OrderAbout/SettlementVerification").get(0).body.contains("TrolleyIDList=c1"));
    }

    @Test
    public void theConfirmationTakesTheDefaultAddressAndItsShippingIntoTheTotal() throws Exception {
        // Two addresses, the second marked default: the confirmation must pick it, ask for its
        // shipping, and add shipping 2 to goods of 7.00, giving USD9.00.
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok("[{\"AddressID\":\"a1\",\"Name\":\"Ann\"},{\"AddressID\":\"a2\",\"Name\":\"Tom\",\"IsDefault\":true}]"))
                .answer(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct", ok("[{\"ShippingMethodID\":5,\"ShippingMethodName\":\"Post\",\"ShippingMethodPrice\":2}]"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetIsSupportTakeByHallID", ok("{\"IsSupportTake\":0}"));
        OrderConfirmActivity a = confirmProduct();
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_total_price).endsWith("USD9.00"));   // the button is enabled before any answer
        assertEquals("Tom", text(a.getWindow().getDecorView(), R.id.tv_address_contact_name));
        // The shipping request carries the default address id, not the first one listed.
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct").get(0).body.contains("AddressID=a2"));
        assertTrue(a.findViewById(R.id.btn_confirm_order).isEnabled());
    }

    @Test
    public void pickingUpInStoreTakesTheShippingOutOfTheTotal() throws Exception {
        // Same answers as before, except that the hall supports pick-up and gives a take address.
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok("[{\"AddressID\":\"a2\",\"Name\":\"Tom\",\"IsDefault\":true}]"))
                .answer(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct", ok("[{\"ShippingMethodID\":5,\"ShippingMethodName\":\"Post\",\"ShippingMethodPrice\":2}]"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetIsSupportTakeByHallID", ok("{\"IsSupportTake\":1,\"TakeAddress\":\"Hall counter\"}"));
        OrderConfirmActivity a = confirmProduct();
        // Waits both for the shipped total and for the shipping-method row to become visible,
        // because the row is clicked next.
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_total_price).endsWith("USD9.00")
                && a.findViewById(R.id.rl_shipping_method).getVisibility() == android.view.View.VISIBLE);
        a.findViewById(R.id.rl_shipping_method).performClick();
        ShadowActivity.IntentForResult mode = shadowOf(a).getNextStartedActivityForResult();
        // Returns delivery mode 2, pick-up: the address line then shows the hall's take address,
        // and the shipping of 2 drops out of the total, leaving 7.00.
        shadowOf(a).receiveResult(mode.intent, Activity.RESULT_OK, new Intent().putExtra("delivery_mode", 2));
        assertEquals("Hall counter", text(a.getWindow().getDecorView(), R.id.tv_address_detail));
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_total_price).endsWith("USD7.00"));
    }

    @Test
    public void withoutADefaultAddressTheOrderWaitsForOneChosen() throws Exception {
        // Only a non-default address is listed, so the confirmation starts with no address and
        // keeps the order button off.
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok("[{\"AddressID\":\"a1\",\"Name\":\"Ann\"}]"))
                .answer(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct", ok("[{\"ShippingMethodID\":5,\"ShippingMethodName\":\"Post\",\"ShippingMethodPrice\":2}]"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetIsSupportTakeByHallID", ok("{\"IsSupportTake\":0}"));
        OrderConfirmActivity a = confirmProduct();
        waitUntil(() -> !server.requestsTo(MAIN, "/OrderAbout/GetShippingAddressList").isEmpty());
        assertFalse("no address yet", a.findViewById(R.id.btn_confirm_order).isEnabled());
        a.findViewById(R.id.ll_address_choose).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        // Runs the real address chooser from the intent the confirmation started, then passes its
        // result back by hand.
        AddressChoiceActivity addresses = Robolectric.buildActivity(AddressChoiceActivity.class, choose.intent).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // Passes on the chooser's own result code and intent, so the data is whatever the chooser
        // set after the row click.
        shadowOf(a).receiveResult(choose.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The button is enabled asynchronously once the address is taken, so it is polled.
        waitUntil(() -> a.findViewById(R.id.btn_confirm_order).isEnabled());
        assertEquals("Ann", text(a.getWindow().getDecorView(), R.id.tv_address_contact_name));
    }

    @Test
    public void theFastBuyShowsTheCartOfItsHall() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetTrolleyList", ok("{\"NormalProductList\":[" + PRODUCT + "],\"InvalidProductList\":[]}"));
        // The hall id is passed as the string '4'.
        FastBuyActivity a = Robolectric.buildActivity(FastBuyActivity.class, new Intent().putExtra("hallId", "4")).setup().get();
        // car_list may not be in the view tree right after setup, so the poll checks that it
        // exists as well as its count.
        waitUntil(() -> a.findViewById(R.id.car_list) != null && ((RecyclerView) a.findViewById(R.id.car_list)).getAdapter().getItemCount() == 2);
        // The fast buy asks only for the cart of its hall, with the hall id placed before the user
        // id.
        assertEquals("HallID=4&UserID=7", server.requestsTo(MAIN, "/VersionsBuyerFive/GetTrolleyList").get(0).body);
        assertEquals("Lamp", text(row(a.findViewById(R.id.car_list), 1), R.id.car_prooduct_t1));
    }

    @Test
    public void theDeliveryModeStartsAtExpressAndReturnsPickUpWhenThatIsChosen() {
        DeliveryModeActivity a = Robolectric.buildActivity(DeliveryModeActivity.class, new Intent()).setup().get();
        RadioGroup modes = a.findViewById(R.id.rg_delivery_mode);
        // Express is checked when the screen starts.
        assertEquals(R.id.rg_delivery_mode_express, modes.getCheckedRadioButtonId());
        // The second radio child is pick-up, which comes back as delivery_mode 2.
        modes.getChildAt(1).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("delivery_mode", 0));
    }

    /**
     * Builds the item that the shipping, store and order-type screens receive: address a2, hall 4
     * and PRODUCT with id 12, which the shipping request sends as HallProductID.
     */
    private static OrderConfirmDataItem item() {
        OrderConfirmDataItem item = new OrderConfirmDataItem();
        item.address = new Address();
        item.address.addressId = "a2";
        item.hallID = 4L;
        Product product = new Gson().fromJson(PRODUCT, Product.class);
        product.id = 12;
        item.products = Collections.singletonList(product);
        return item;
    }

    @Test
    public void theShippingOfTheAddressAndProductsIsListedAndThePickedOneReturned() throws Exception {
        // The answer has no ShippingMethodPrice; only the id and the name are checked.
        server.answer(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct", ok("[{\"ShippingMethodID\":5,\"ShippingMethodName\":\"Post\"}]"));
        ShippingActivity a = Robolectric.buildActivity(ShippingActivity.class, new Intent().putExtra("order_confirm_data_item", item())).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_service_centers);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The body is URL-decoded because ListProduct is JSON sent as a form value.
        String body = URLDecoder.decode(server.requestsTo(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct").get(0).body, "UTF-8");
        // Fields come in the order user, address, currency, product list; the list carries
        // HallProductID 12 from item() and Count 2 from PRODUCT.
        assertTrue(body, body.startsWith("UserID=7&AddressID=a2&Currency=USD&ListProduct=") && body.contains("\"HallProductID\":12") && body.contains("\"Count\":2"));
        assertEquals("Post", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        // Picking a row returns the same item with shippingID set to that row's 5 and finishes the
        // screen.
        OrderConfirmDataItem back = (OrderConfirmDataItem) shadowOf(a).getResultIntent().getSerializableExtra("order_confirm_data_item");
        assertEquals(Long.valueOf(5), back.shippingID);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theStoresOfTheHallAreListedAndThePickedOneReturned() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetStoreInfo", ok("[{\"StoreID\":8,\"StoreName\":\"North\"}]"));
        StoresActivity a = Robolectric.buildActivity(StoresActivity.class, new Intent().putExtra("order_confirm_data_item", item())).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_service_centers);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Stores are asked for by the item's hall alone.
        assertEquals("HallID=4", server.requestsTo(MAIN, "/VersionsBuyerFive/GetStoreInfo").get(0).body);
        assertEquals("North", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        OrderConfirmDataItem back = (OrderConfirmDataItem) shadowOf(a).getResultIntent().getSerializableExtra("order_confirm_data_item");
        // The picked store's id 8 comes back as storeID.
        assertEquals(Long.valueOf(8), back.storeID);
    }

    @Test
    public void theOrderTypeConfirmedGoesBackToTheConfirmationWithItsItem() {
        OrderTypeActivity a = Robolectric.buildActivity(OrderTypeActivity.class, new Intent().putExtra("order_confirm_data_item", item())).setup().get();
        // Buyer is the preselected order type.
        assertEquals(R.id.rg_order_type_buyer, ((RadioGroup) a.findViewById(R.id.rg_order_type)).getCheckedRadioButtonId());
        // Confirming starts the confirmation instead of returning a result, and carries the item
        // on with its hall 4.
        a.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.valueOf(4), ((OrderConfirmDataItem) next.getSerializableExtra("order_confirm_data_item")).hallID);
    }

    @Test
    public void aListedProductIsReturnedWithTheAmountConfirmedInItsDialog() throws Exception {
        // BatchNum 5 becomes the BuyCount once the amount is confirmed in the dialog.
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[{\"ProductID\":11,\"ProductName\":\"Lamp\",\"ProductPrice\":\"3.5\",\"BatchNum\":\"5\"}]"));
        AddProductListActivity a = Robolectric.buildActivity(AddProductListActivity.class, new Intent().putExtra("userId", "7")).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The first page is asked for with an empty keyword, page 1 and size 10.
        assertEquals("UserID=7&KeyWord=&PageIndex=1&PageSize=10", server.requestsTo(MAIN, "/Service/GetMyProductPageListNew").get(0).body);
        assertEquals("Lamp", text(row(list, 0), R.id.tv_product_name));
        row(list, 0).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        // The dialog's own layout is the first child of its content frame; its fourth child, index
        // 3, is the view that confirms the amount.
        ViewGroup content = (ViewGroup) ((ViewGroup) amount.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(3).performClick();
        com.galritra.entity.order.Product back = (com.galritra.entity.order.Product) shadowOf(a).getResultIntent().getSerializableExtra("product");
        assertEquals("Lamp", back.inquireOrder.ProductName);
        assertEquals(5, back.inquireOrder.BuyCount);
        // Confirming returns the product as an order Product with its inquiry filled, and finishes
        // the list.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aListedProductWithQuantityTiersIsReturnedAtThePriceOfTheTierItsAmountFalls() throws Exception {
        // Tiers of 1–5 at 3 and from 5 at 2, with an amount of 5: the expected price of 2 shows
        // that the tier starting at 5 is chosen, not the one ending at 5, and that the listed 4 is
        // not used.
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[{\"ProductID\":11,\"ProductName\":\"Lamp\",\"ProductPrice\":\"4\",\"BatchNum\":\"5\","
                + "\"MinPrice\":2,\"MaxPrice\":3,\"BachPrice\":[{\"MinNum\":1,\"MaxNum\":5,\"Price\":3},{\"MinNum\":5,\"MaxNum\":0,\"Price\":2}]}]"));
        AddProductListActivity a = Robolectric.buildActivity(AddProductListActivity.class, new Intent().putExtra("userId", "7")).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) amount.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(3).performClick();
        com.galritra.entity.order.Product back = (com.galritra.entity.order.Product) shadowOf(a).getResultIntent().getSerializableExtra("product");
        assertEquals(5, back.inquireOrder.BuyCount);
        assertEquals(2.0, back.inquireOrder.ProductPrice, 0.001);
    }

    @Test
    public void aSearchAfterTheFirstPageListsOnlyTheProductsFound() throws Exception {
        // The first page answers Lamp; the answer is then swapped to Desk before the search.
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[{\"ProductID\":11,\"ProductName\":\"Lamp\"}]"));
        AddProductListActivity a = Robolectric.buildActivity(AddProductListActivity.class, new Intent().putExtra("userId", "7")).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[{\"ProductID\":12,\"ProductName\":\"Desk\"}]"));
        ((EditText) a.findViewById(R.id.et_search)).setText("Desk");
        a.findViewById(R.id.ivbtn_search).performClick();
        // Polls until the last row is Desk, which holds whether the list was replaced or extended;
        // the count check below tells the two apart.
        waitUntil(() -> list.getAdapter().getItemCount() > 0
                && "Desk".equals(text(row(list, list.getAdapter().getItemCount() - 1), R.id.tv_product_name)));
        // The search starts again at page 1 and carries the keyword.
        assertEquals("UserID=7&KeyWord=Desk&PageIndex=1&PageSize=10", server.requestsTo(MAIN, "/Service/GetMyProductPageListNew").get(1).body);
        // Only one row is left, so Lamp was dropped rather than kept above Desk.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The order confirmation of PRODUCT, as the cart hands it on. */
    private static OrderConfirmActivity confirmProduct() {
        // The confirmation takes products grouped by hall id in a Guava ArrayListMultimap, here
        // one product under hall 4, plus type 1, the value the cart sends.
        com.google.common.collect.ArrayListMultimap<Integer, Product> data = com.google.common.collect.ArrayListMultimap.create();
        data.put(4, new Gson().fromJson(PRODUCT, Product.class));
        return Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("data", data).putExtra("type", 1)).setup().get();
    }
}
