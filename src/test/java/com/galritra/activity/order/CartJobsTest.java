package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cart and the checkout from it. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends OrderTestBase {
    private static final String PRODUCT = "{\"ID\":\"c1\",\"Count\":2,\"Status\":1,\"ProductName\":\"Lamp\",\"Price\":3.5,\"MinPrice\":3.5,\"CurrencyName\":\"USD\","
            + "\"Currency\":\"USD\",\"Stock\":9,\"MinNum\":1,\"HallID\":4,\"SupplierName\":\"Lights Co\",\"PricePercent\":\"\"}";

    @Test
    public void theCartShowsTheServerRowsAndSettlementOpensTheOrderConfirmation() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetTrolleyList", ok("{\"NormalProductList\":[" + PRODUCT + "],\"InvalidProductList\":[]}"))
                .answer(MAIN, "/OrderAbout/SettlementVerification", ok("{}"));
        ShopCarActivity a = Robolectric.buildActivity(ShopCarActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.car_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Lights Co", text(row(list, 0), R.id.car_shop_text));
        assertEquals("Lamp", text(row(list, 1), R.id.car_prooduct_t1));
        ((CheckBox) row(list, 0).findViewById(R.id.car_shop_checbox)).setChecked(true);
        assertEquals("7.00", ((android.widget.TextView) a.findViewById(R.id.car_total)).getText().toString());
        a.findViewById(R.id.car_settle).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(server.requestsTo(MAIN, "/OrderAbout/SettlementVerification").get(0).body.contains("TrolleyIDList=c1"));
    }

    @Test
    public void theConfirmationTakesTheDefaultAddressAndItsShippingIntoTheTotal() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok("[{\"AddressID\":\"a1\",\"Name\":\"Ann\"},{\"AddressID\":\"a2\",\"Name\":\"Tom\",\"IsDefault\":true}]"))
                .answer(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct", ok("[{\"ShippingMethodID\":5,\"ShippingMethodName\":\"Post\",\"ShippingMethodPrice\":2}]"))
                .answer(MAIN, "/VersionBuyerOnePointTwo/GetIsSupportTakeByHallID", ok("{\"IsSupportTake\":0}"));
        com.google.common.collect.ArrayListMultimap<Integer, com.galritra.entity.home.Product> data = com.google.common.collect.ArrayListMultimap.create();
        data.put(4, new com.google.gson.Gson().fromJson(PRODUCT, com.galritra.entity.home.Product.class));
        OrderConfirmActivity a = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("data", data).putExtra("type", 1)).setup().get();
        waitUntil(() -> a.findViewById(R.id.btn_confirm_order).isEnabled());
        assertEquals("Tom", text(a.getWindow().getDecorView(), R.id.tv_address_contact_name));
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/getShippingMethodByAdressAndProduct").get(0).body.contains("AddressID=a2"));
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_total_price).endsWith("USD9.00"));
    }
}
