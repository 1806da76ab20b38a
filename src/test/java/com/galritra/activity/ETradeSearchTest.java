/*
 * Exercises the search screen of a hall: a product search with and without keywords, the keyword
 * history kept in shared preferences, and a shop search that runs as soon as a shop-type hall
 * opens the screen. Hot keywords are answered in both tests next to the search path. Successive
 * searches go to the same path, so requests are told apart by their order in server.requestsTo.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.search.SearchActivity;
import com.galritra.util.SharedPreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ETradeSearchTest extends ETradeTestBase {

    /**
     * The empty search and the keyword search both post to this path, as requests 0 and 1.
     */
    private static final String PRODUCTS = "/HallAbout/GetSearchHallAllProduct";

    @Test
    public void searchFindsProductsOfTheHallAndKeepsOnlyRealQueriesInTheHistory() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetHotKeyWords", ok("[\"silk\",\"linen\"]"));
        server.answer(MAIN, PRODUCTS, ok("[{\"HallProductID\":11,\"ProductName\":\"Silk scarf\",\"Currency\":\"$\",\"ShowMaxPrice\":\"2.00\"}]"));
        // Here the hall id is passed as the string "3" under hallId.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("hallId", "3")).setup().get();
        View search = a.findViewById(R.id.search_header).findViewById(R.id.nav_header_right_btn);

        // An empty query searches all products of the hall and is not kept in the history.
        search.performClick();
        waitUntil(() -> !server.requestsTo(MAIN, PRODUCTS).isEmpty());
        StubServer.Request empty = server.requestsTo(MAIN, PRODUCTS).get(0);
        // "KeyWords=&" shows an empty keyword followed by another parameter, and HallID still
        // restricts the search to hall 3.
        assertTrue(empty.body, empty.body.contains("HallID=3") && empty.body.contains("KeyWords=&"));
        // The result fragment is shown even for the empty query.
        assertEquals(View.VISIBLE, a.findViewById(R.id.recomm_select_fragment).getVisibility());
        SharedPreferencesHelper history = new SharedPreferencesHelper(a);
        // The history may be absent altogether, so null is folded to an empty string before the
        // comparison.
        assertEquals("", nullToEmpty(history.getString("RecommSearch", "Product")));

        ((EditText) a.findViewById(R.id.recomm_select_et)).setText("silk");
        search.performClick();
        waitUntil(() -> server.requestsTo(MAIN, PRODUCTS).size() > 1);
        assertTrue(server.requestsTo(MAIN, PRODUCTS).get(1).body.contains("KeyWords=silk"));
        // Each kept query is stored followed by a comma, so a single search for silk leaves
        // "silk,".
        assertEquals("silk,", history.getString("RecommSearch", "Product"));
        // The result list lives inside the result fragment, so it is looked up there.
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.recomm_select_fragment).findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Silk scarf", text(row(list, 0), R.id.tv_product_name));
    }

    @Test
    public void shopSearchOfAShopHallListsTheShops() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetHotKeyWords", ok("[]"));
        server.answer(MAIN, "/HallAbout/GetSearchHallInfo", ok("[{\"HallID\":21,\"HallType\":3,\"HallName\":\"Silk road shop\"}]"));
        // hallType 3 makes the screen search shops straight away, without a tap.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("hallId", "3").putExtra("hallType", 3)).setup().get();
        waitUntil(() -> !server.requestsTo(MAIN, "/HallAbout/GetSearchHallInfo").isEmpty());
        assertTrue(server.requestsTo(MAIN, "/HallAbout/GetSearchHallInfo").get(0).body.contains("HallID=3"));
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.recomm_select_fragment).findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Exactly one row is expected, with no leading row in front of the shop.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Turns a missing preference into an empty string so it compares equal to an empty history.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
