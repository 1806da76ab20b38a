/*
 * One Robolectric test of ProductDetailActivity, opened with product_number P1 while StubServer
 * answers Product-details. The test polls until the product views exist, then checks the name, the
 * price with its symbol and the supplier shown. It also checks the product number in the request
 * body. Finally it taps the rate button and expects a RateFragment.
 */
package com.galritra.selection.ui.product;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galritra.paloma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Test
    public void showsTheProductOfTheServerAndOffersToRateIt() throws Exception {
        // Both pricespe 10 and price 12 are sent, and the expected "$10" shows that pricespe is
        // displayed, prefixed by price_symbol.
        StubServer server = StubServer.start().answer("api.shop.example", "/Product-details", "{\"code\":\"000000\",\"result\":"
                + "{\"id\":\"9\",\"name\":\"Red shoe\",\"product_number\":\"P1\",\"pricespe\":\"10\",\"price\":\"12\","
                + "\"price_symbol\":\"$\",\"storeName\":\"Shop A\",\"gallery_img\":[{\"img_url\":\"http://img.shop.example/1.png\"}]}}");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_number", "P1")).setup().get();
        // tv_product_name is missing until the answer has been handled, so the test polls until it
        // exists: up to 300 rounds of 20 ms of looper time and 10 ms of sleep.
        for (int i = 0; i < 300 && activity.findViewById(R.id.tv_product_name) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("Red shoe", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("$10", ((TextView) activity.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals("Shop A", ((TextView) activity.findViewById(R.id.tv_product_supplier_name)).getText().toString());
        // The product number is sent in the POST body.
        assertTrue(server.requestsTo("api.shop.example", "/Product-details").get(0).body.contains("product_number=P1"));

        activity.findViewById(R.id.btn_product_rate).performClick();
        // Runs the fragment transaction that adds the rate dialog, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RateFragment"));
    }
}
