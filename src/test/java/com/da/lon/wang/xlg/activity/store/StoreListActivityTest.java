/*
 * Follows a store from the list to its detail. The list screen loads stores from
 * Search-storeindex, and the enter button starts the detail screen with the store's sid as the id
 * extra. The detail screen loads products first and loads shop details only when its second tab is
 * chosen. The shop-details request is checked to carry the same sid.
 */
package com.da.lon.wang.xlg.activity.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void theStoresOfTheServerAreListedAndOneOpensWithItsDetails() throws Exception {
        StubServer server = StubServer.start()
                .answer(HOST, "/Search-storeindex", "{\"code\":\"000000\",\"result\":{\"store_data\":"
                        + "[{\"sid\":\"5\",\"name\":\"Shop A\",\"products\":[]}]}}")
                .answer(HOST, "/index-shopDataProduct", "{\"code\":\"000000\",\"result\":{\"store_name\":\"Shop A\","
                        + "\"products\":[{\"name\":\"Tea\",\"product_number\":\"P1\"}]}}")
                .answer(HOST, "/index-shopShow", "{\"code\":\"000000\",\"result\":{\"store_data\":"
                        + "{\"address\":\"1 Main St\",\"tel\":\"555\",\"store_email\":\"a@shop.example\"},\"serive_member_data\":[]}}");
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView stores = list.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> stores.getAdapter().getItemCount() > 0);
        // Robolectric does not lay out a RecyclerView by itself, so it is measured and laid out by
        // hand; without this there are no child rows to read.
        stores.measure(0, 0);
        stores.layout(0, 0, 480, 800);
        assertEquals("Shop A", ((TextView) stores.getChildAt(0).findViewById(R.id.storeNameTx)).getText().toString());

        stores.getChildAt(0).findViewById(R.id.enterStoreBtn).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("5", detailIntent.getStringExtra("id"));

        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, detailIntent).setup().get();
        RecyclerView products = detail.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> products.getAdapter().getItemCount() > 0);
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Tabs count from zero, so index 1 is the second tab, and selecting it is what leads to
        // the address being loaded and shown.
        tabs.getTabAt(1).select();
        TextView address = detail.findViewById(R.id.storeAddressTx);
        StubServer.waitFor(() -> "1 Main St".equals(address.getText().toString()));
        assertTrue(server.requestsTo(HOST, "/index-shopShow").get(0).body.contains("sid=5"));
    }
}
