/*
 * Checks the full search-and-filter round trip against a stub server: results for a query appear
 * in the grid, the filter screen opened from them builds its rows from the same answer, and
 * choices made there reach the next search request. The filter activity is built from the very
 * intent the results screen started, so it sees what that screen handed on. The results activity
 * is cycled through pause, stop, restart and resume to simulate coming back from the filter, which
 * is what triggers the second request. The order matters: the first request must be answered
 * before the filter can be opened.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshGridView;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search results screen with its filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
    private static final String SHOP = "api.shop.example";
    /**
     * One product, one attribute group "Color" with the single value "Color/Red", and one category
     * with id 11; the filter rows below are built from these lists.
     */
    private static final String RESULT = "{\"code\":\"000000\",\"result\":{"
            + "\"list\":[{\"name\":\"Green tea\",\"product_number\":\"P1\",\"pricespe_strformat\":\"Rp 10\"}],"
            + "\"other\":[{\"name\":\"Color\",\"items\":[{\"id\":\"Red\",\"name\":\"Color/Red\"}]}],"
            + "\"category\":[{\"id\":\"11\",\"name\":\"Tea\",\"items\":[]}]}}";

    @Test
    public void resultsOfTheQueryAreShownAndTheFilterNarrowsThem() throws Exception {
        StubServer server = StubServer.start().answer(SHOP, "/Search-index", RESULT);
        ActivityController<ResultSearchActivity> controller = Robolectric.buildActivity(ResultSearchActivity.class,
                new Intent().putExtra("searchContent", "tea")).setup();
        ResultSearchActivity results = controller.get();
        GridView grid = ((PullToRefreshGridView) results.findViewById(R.id.ouka_search_gridview)).getRefreshableView();
        // The grid fills only after the stub answers, so the test polls until the adapter holds
        // the single product from RESULT.
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 1);
        // A cell is inflated directly from the adapter with a throwaway parent, so its bound text
        // can be read without laying out the grid.
        View cell = grid.getAdapter().getView(0, null, new FrameLayout(results));
        assertEquals("Green tea", ((TextView) cell.findViewById(R.id.tv_product_name)).getText().toString());
        assertTrue(server.requestsTo(SHOP, "/Search-index").get(0).body.contains("name=tea"));

        results.findViewById(R.id.search_fl).performClick();
        Intent toFilter = shadowOf(results).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        ListView rows = filter.findViewById(R.id.ouka_filter_lv);
        // Row 0 is the category list, row 1 the price range, and each "other" group adds one more
        // row; RESULT has one group, so 1 + 1 + 1 = 3.
        assertEquals(3, rows.getAdapter().getCount());
        // Each getView call with a null convert view builds a fresh row, so the chosen values must
        // be kept outside the views for the later calls and the request to see them.
        View price = rows.getAdapter().getView(1, null, rows);
        ((EditText) price.findViewById(R.id.price_small)).setText("5");
        ((EditText) price.findViewById(R.id.price_hight)).setText("50");
        ((GridView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ouka_filter_item_gv)).performItemClick(null, 0, 0);
        View color = rows.getAdapter().getView(2, null, rows);
        assertEquals("Color", ((TextView) color.findViewById(R.id.ouka_filter_item_title)).getText().toString());
        ((GridView) color.findViewById(R.id.ouka_filter_item_gv)).performItemClick(null, 0, 0);
        // The chosen value is stored as its name, with the slash kept.
        assertEquals("Color/Red", PreferenceUtils.getInstance().getSettingStr("sattr_hr", ""));
        filter.findViewById(R.id.ouka_filter_complete).performClick();
        assertTrue(filter.isFinishing());

        controller.pause().stop().restart().start().resume();
        // Returning to the results screen after the filter reloads, so the stub records a second
        // request.
        StubServer.waitFor(() -> server.requestsTo(SHOP, "/Search-index").size() == 2);
        String body = server.requestsTo(SHOP, "/Search-index").get(1).body;
        // Traced from the choices above: "Color/Red" is sent as "Color_Red", category "Tea" as its
        // id 11, and the two price fields as price1 and price2.
        assertTrue(body, body.contains("sattr=Color_Red") && body.contains("cid=11") && body.contains("price1=5") && body.contains("price2=50"));
    }
}
