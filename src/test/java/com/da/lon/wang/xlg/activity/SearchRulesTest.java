/*
 * Checks the rules the search results screen follows when building and answering its requests:
 * sort parameters, when it reloads, how it treats a server error, an empty page or a blank query,
 * how the filter joins chosen attribute values, and how launch extras pick the endpoint and
 * override parameters. Every test starts with open, which fills the shared fields, and most drive
 * one action through nextRequest, which returns the body of the request that action caused. Filter
 * state is read back through the preferences and the application singleton, since the filter rows
 * are rebuilt on each getView call.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SerializableMap;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshGridView;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the search results: sorting, empty pages, server errors, empty queries and the filter's attribute string. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    private static final String SHOP = "api.shop.example";
    private static final String PATH = "/Search-index";
    /**
     * One product, then two attribute groups, Color with two values and Size with one, and no
     * categories, so in the filter the Color group is row 2 and Size row 3.
     */
    private static final String ONE = "{\"code\":\"000000\",\"result\":{\"list\":[{\"name\":\"Green tea\",\"product_number\":\"P1\"}],"
            + "\"other\":[{\"name\":\"Color\",\"items\":[{\"id\":\"Red\",\"name\":\"Color/Red\"},{\"id\":\"Blue\",\"name\":\"Color/Blue\"}]},"
            + "{\"name\":\"Size\",\"items\":[{\"id\":\"L\",\"name\":\"Size/L\"}]}],\"category\":[]}}";

    private StubServer server;
    private ActivityController<ResultSearchActivity> controller;
    private ResultSearchActivity results;
    private GridView grid;

    /**
     * Must run first in each test: it sets server, controller, results and grid, and returns only
     * after the first answer has filled the grid with one product.
     */
    private void open(String query) throws Exception {
        server = StubServer.start().answer(SHOP, PATH, ONE);
        controller = Robolectric.buildActivity(ResultSearchActivity.class, new Intent().putExtra("searchContent", query)).setup();
        results = controller.get();
        grid = ((PullToRefreshGridView) results.findViewById(R.id.ouka_search_gridview)).getRefreshableView();
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    /** Waits for the next search request and its answer, and returns what it sent. */
    private String nextRequest(Runnable action) throws Exception {
        // Counting first means the wait below ends only on a request made after the action, not on
        // an earlier one.
        int before = server.requestsTo(SHOP, PATH).size();
        action.run();
        StubServer.waitFor(() -> server.requestsTo(SHOP, PATH).size() > before);
        // About ten idle passes with short sleeps give the answer time to arrive and be applied on
        // the main thread before the caller asserts on its effects.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<StubServer.Request> all = server.requestsTo(SHOP, PATH);
        // The last recorded request is the one the action caused, since the wait above ensured the
        // count grew.
        return all.get(all.size() - 1).body;
    }

    @Test
    public void priceSortTogglesBetweenDescendingAndAscending() throws Exception {
        open("tea");
        CheckBox price = results.findViewById(R.id.search_jg);
        // Checking the price box sends "price_", unchecking sends "price+", which form encoding
        // writes as "%2B".
        assertTrue(nextRequest(() -> price.setChecked(true)).contains("orderby=price_"));
        assertTrue(nextRequest(() -> price.setChecked(false)).contains("orderby=price%2B"));
        assertTrue(nextRequest(() -> results.findViewById(R.id.search_xl).performClick()).contains("orderby=xl_"));
    }

    @Test
    public void returningFromAProductKeepsTheListButReturningFromTheFilterReloads() throws Exception {
        open("tea");
        grid.performItemClick(null, 0, 0);
        assertEquals(ProductsActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // The chosen product's number is handed on through the preferences rather than through the
        // intent alone.
        assertEquals("P1", PreferenceUtils.getInstance().getSettingStr("product_number", ""));
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one request: coming back from a product keeps the list without reloading.
        assertEquals(1, server.requestsTo(SHOP, PATH).size());

        results.findViewById(R.id.search_fl).performClick();
        // Once the filter has been opened, the same lifecycle cycle reloads.
        nextRequest(() -> controller.pause().stop().restart().start().resume());
        assertEquals(2, server.requestsTo(SHOP, PATH).size());
    }

    @Test
    public void aServerErrorKeepsTheResultsAndAnEmptyFirstPageClearsThem() throws Exception {
        open("tea");
        server.answer(SHOP, PATH, "{\"code\":\"100001\",\"message\":\"Busy\"}");
        nextRequest(() -> results.findViewById(R.id.search_xp).performClick());
        StubServer.waitFor(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        // The failed answer's message is toasted but the one product already shown stays in the
        // grid.
        assertEquals(1, grid.getAdapter().getCount());

        server.answer(SHOP, PATH, "{\"code\":\"000000\",\"result\":{\"list\":[]}}");
        nextRequest(() -> results.findViewById(R.id.search_rq).performClick());
        // An empty list on a first page empties the grid and shows the no-result toast.
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals(results.getString(R.string.product_noresult), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        open("tea");
        server.answer(SHOP, PATH, "{\"code\":\"100001\",\"message\":\"Busy\"}");
        // The pattern matches p=2 only as a whole parameter, so "sp=2" or "p=20" would not pass.
        assertTrue(nextRequest(() -> results.onPullUpToRefresh(null)).matches("(.*&)?p=2(&.*)?"));
        StubServer.waitFor(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        server.answer(SHOP, PATH, ONE);
        String sent = nextRequest(() -> results.onPullUpToRefresh(null));
        // After a failed page 2 the next pull asks for page 2 again, so the page number moves on
        // only when a page succeeds.
        assertTrue(sent, sent.matches("(.*&)?p=2(&.*)?"));
        // The successful page appends its one product to the one already shown: 1 + 1 = 2.
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptyQuerySearchesEverythingWithoutKeepingIt() throws Exception {
        open("tea");
        EditText box = results.findViewById(R.id.et_search);
        box.setText("  ");
        // A query of only spaces counts as empty: the search goes out without a name.
        String sent = nextRequest(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertTrue(sent, !sent.contains("name=tea"));
        // A blank query is never added to the search history preferences.
        assertEquals("", results.getSharedPreferences("search_history", 0).getString("search_history", ""));
        box.setText("milk");
        assertTrue(nextRequest(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)).contains("name=milk"));
        // A real query is sent as name and saved as the history value.
        assertEquals("milk", results.getSharedPreferences("search_history", 0).getString("search_history", ""));
    }

    @Test
    public void filterValuesJoinPerGroupAndResetClearsThem() throws Exception {
        open("tea");
        results.findViewById(R.id.search_fl).performClick();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        ListView rows = filter.findViewById(R.id.ouka_filter_lv);
        pick(rows, 2, 0);
        pick(rows, 2, 1);
        // Values chosen in one group are joined with "|".
        assertEquals("Color/Red|Color/Blue", attributes());
        pick(rows, 3, 0);
        // Different groups are joined with ",", in row order.
        assertEquals("Color/Red|Color/Blue,Size/L", attributes());
        pick(rows, 2, 0);
        // Tapping a chosen value again removes it, leaving "Color/Blue,Size/L".
        assertEquals("Color/Blue,Size/L", attributes());

        // A price is set first so the reset is seen to clear it as well as the attributes.
        MyApplication.getInstance().setPrice_small("5");
        filter.findViewById(R.id.ouka_filter_reset).performClick();
        assertEquals("", attributes());
        assertEquals("", MyApplication.getInstance().getPrice_small());
        // Index 1 of the stored groups is Size, whose only value was chosen before the reset.
        assertTrue(!MyApplication.getInstance().getOtherlist().get(1).getItems().get(0).isSelect());
    }

    @Test
    public void aShowTypeUsesTheNewIndexAndALinksMapOverridesTheRequest() throws Exception {
        // Both endpoints are answered so whichever one a launch uses gets ONE back.
        server = StubServer.start().answer(SHOP, "/Searchnew-index", ONE).answer(SHOP, PATH, ONE);
        ResultSearchActivity stock = Robolectric.buildActivity(ResultSearchActivity.class, new Intent()
                .putExtra("data", "STOCK AVAILABLE").putExtra("show_type", "instock")).setup().get();
        StubServer.waitFor(() -> server.requestsTo(SHOP, "/Searchnew-index").size() == 1);
        // A show_type extra sends the search to the new index with a showtype parameter, and the
        // data extra becomes the title.
        assertTrue(server.requestsTo(SHOP, "/Searchnew-index").get(0).body.contains("showtype=instock"));
        assertEquals("STOCK AVAILABLE", ((TextView) stock.findViewById(R.id.search_title_tv)).getText().toString());

        Map<String, String> link = new HashMap<>();
        link.put("cid", "9");
        link.put("title", stock.getString(R.string.product_sales));
        SerializableMap map = new SerializableMap();
        map.setMap(link);
        results = Robolectric.buildActivity(ResultSearchActivity.class, new Intent().putExtra("cid", "3").putExtra("map", map)).setup().get();
        StubServer.waitFor(() -> server.requestsTo(SHOP, PATH).size() == 1);
        String body = server.requestsTo(SHOP, PATH).get(0).body;
        // The cid inside the map wins over the cid extra: 9 is sent, 3 is not.
        assertTrue(body, body.contains("cid=9") && !body.contains("cid=3"));
        assertEquals(View.GONE, results.findViewById(R.id.result_search_ll).getVisibility());
        grid = ((PullToRefreshGridView) results.findViewById(R.id.ouka_search_gridview)).getRefreshableView();
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // With this map, the grid shows a single column at a width of 480.
        assertEquals(1, grid.getNumColumns());   // counted when the grid is measured
    }

    /**
     * Clicks value number value in the attribute grid of filter row row, on a freshly built view
     * of that row.
     */
    private static void pick(ListView rows, int row, int value) {
        View view = rows.getAdapter().getView(row, null, rows);
        ((GridView) view.findViewById(R.id.ouka_filter_item_gv)).performItemClick(null, value, value);
    }

    private static String attributes() {
        return PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
    }
}
