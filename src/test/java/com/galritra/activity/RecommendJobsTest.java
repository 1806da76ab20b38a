/*
 * Checks the recommended search screens: free-text product and supplier search with sorting, a
 * country filter and a stored search history, the variant that opens with preloaded supplier
 * results, and the list of collected halls and products. Searches post a form request, and results
 * are read back as rows from the RecyclerView inside the pull-to-refresh list of the
 * `recomm_select_fragment` view. Search history lives in SharedPreferences as one comma-terminated
 * string that is shared between runs of the screen. After a click that starts a search, the tests
 * idle the main looper before reading results so that the posted UI work has run.
 */
package com.galritra.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.home.Hall;
import com.galritra.util.SharedPreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommended search (products and suppliers), its preloaded variant and the collected halls and products. */
public class RecommendJobsTest extends AccountTestBase {

    /**
     * Finds the results list through the fragment's pull-to-refresh wrapper, which is where both
     * product and supplier results are drawn.
     */
    static RecyclerView results(android.app.Activity activity) {
        View fragment = activity.findViewById(R.id.recomm_select_fragment);
        return ((PullToRefreshRecycleView) fragment.findViewById(R.id.pull_list)).getRefreshableView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * One screen serves two searches: the product search runs first, then a sort click repeats it,
     * and finally the popup switches the same keyword to a supplier search.
     */
    @Test
    public void recommendedSearchFindsProductsSortsThemAndThenSuppliers() throws Exception {
        server.answer(MAIN, "/ProductAbout/SearchProduct", ok("[{\"HallProductID\":4,\"ProductName\":\"Desk lamp\",\"Status\":1}]"));
        server.answer(MAIN, "/HallAbout/SearchHallList", ok("[{\"HallID\":9,\"HallName\":\"Light hall\",\"MainCategory\":\"Lamps\"}]"));
        RecommSelectActivity activity = start(RecommSelectActivity.class);
        ((EditText) activity.findViewById(R.id.recomm_select_et)).setText("lamp");
        activity.findViewById(R.id.nav_header_right_btn_image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView products = results(activity);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        assertEquals("Desk lamp", text(ETradeTestBase.row(products, 0), R.id.tv_product_name));
        String sent = posted("/ProductAbout/SearchProduct");
        // The first search sends the typed keyword and Sort=22, which is checked as sent and not
        // interpreted here.
        assertTrue(sent, sent.contains("KeyWords=lamp") && sent.contains("Sort=22"));
        // The keyword is kept in history with a trailing comma, so "lamp" is stored as "lamp,".
        assertEquals("lamp,", new SharedPreferencesHelper(activity).getString("RecommSearch", "SearchValue"));

        activity.findViewById(R.id.sort_1).performClick();
        waitFor(() -> server.requestsTo(MAIN, "/ProductAbout/SearchProduct").size() == 2 && products.getAdapter().getItemCount() == 1);
        // Checking "Sort=2&" with the '&' keeps the earlier Sort=22 from matching, which proves
        // that the sort button changed the value.
        assertTrue(server.requestsTo(MAIN, "/ProductAbout/SearchProduct").get(1).body.contains("Sort=2&"));

        activity.findViewById(R.id.recomm_select_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.recomm_select_com).performClick();
        EditText box = activity.findViewById(R.id.recomm_select_et);
        // Pressing Enter in the search box, with no button click, starts the search, now against
        // the supplier path chosen in the popup.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView halls = results(activity);
        waitFor(() -> halls.getAdapter() != null && halls.getAdapter().getItemCount() == 1);
        assertEquals("Light hall", text(ETradeTestBase.row(halls, 0), R.id.tv_hall_name));
        assertTrue(posted("/HallAbout/SearchHallList").contains("KeyWords=lamp"));
    }

    @Test
    public void preloadedSupplierResultsShowWithoutAskingTheServer() throws Exception {
        server.answer(MAIN, "/HallAbout/SearchHallList", ok("[]"));
        Hall hall = new Hall();
        hall.id = 3;
        hall.name = "Textile hall";
        ArrayList<Hall> preloaded = new ArrayList<>();
        preloaded.add(hall);
        // Type 1 together with a preloaded hall list in "cdata" makes the screen show those halls
        // right away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommProComActivity.class)
                .putExtra("type", 1).putExtra("cdata", preloaded);
        RecommProComActivity activity = start(RecommProComActivity.class, intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView halls = results(activity);
        assertEquals("Textile hall", text(ETradeTestBase.row(halls, 0), R.id.tv_hall_name));
        // Pull-to-refresh is disabled for preloaded results, and no request reaches the supplier
        // path even though a reply is registered for it.
        assertEquals(PullToRefreshBase.Mode.DISABLED,
                ((PullToRefreshRecycleView) activity.findViewById(R.id.recomm_select_fragment).findViewById(R.id.pull_list)).getMode());
        assertTrue(server.requestsTo(MAIN, "/HallAbout/SearchHallList").isEmpty());
        assertEquals(activity.getString(R.string.search_supplier), ((EditText) activity.findViewById(R.id.recomm_select_et)).getHint().toString());
    }

    @Test
    public void collectionsListHallsAndProductsAndDropAHall() throws Exception {
        // The collected hall list and the collected product list come from separate paths, and the
        // product list is requested only when its pager page is shown.
        server.answer(MAIN, "/HallAbout/GetMyCollectHall", ok("[{\"HallID\":9,\"HallName\":\"Light hall\",\"HallLog\":\"\",\"HallType\":1}]"));
        server.answer(MAIN, "/HallAbout/SetCollectHall", ok("null"));
        server.answer(MAIN, "/ProductAbout/GetMyCollectProduct", ok("[{\"HallProductID\":4,\"ProductName\":\"Old lamp\",\"Status\":0}]"));
        EnterpriseProductsListActivity activity = start(EnterpriseProductsListActivity.class);
        ViewPager pager = activity.findViewById(R.id.money_detail_viewpager);
        RecyclerView halls = ((PullToRefreshRecycleView) pager.getChildAt(0).findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> halls.getAdapter() != null && halls.getAdapter().getItemCount() == 1);
        View hallRow = ETradeTestBase.row(halls, 0);
        assertEquals("Light hall", text(hallRow, R.id.hall_name));
        CheckBox collected = hallRow.findViewById(R.id.hall_colloct_check);
        assertTrue(collected.isChecked());
        // Unchecking the box sends IsCollect=0; the test waits until the box is enabled again and
        // the request is recorded, so the success toast has been shown by then.
        collected.setChecked(false);
        waitFor(() -> collected.isEnabled() && !server.requestsTo(MAIN, "/HallAbout/SetCollectHall").isEmpty());
        assertTrue(posted("/HallAbout/SetCollectHall").contains("IsCollect=0"));
        assertEquals(activity.getString(R.string.cancel_collot_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Moving to page 1 triggers the product request, so the test waits for that request before
        // it waits for the rows.
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> !server.requestsTo(MAIN, "/ProductAbout/GetMyCollectProduct").isEmpty());
        RecyclerView products = ((PullToRefreshRecycleView) pager.getChildAt(1).findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        // The product has Status 0, and tapping it opens the web screen on a URL ending in
        // "/Product/Productinvalid" instead of the product page.
        ETradeTestBase.row(products, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowByGetUrlAndNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/Product/Productinvalid"));
    }

    @Test
    public void searchHistoryKeepsTheNewestSixAndStoresARepeatOnce() throws Exception {
        // Eight stored terms, a to h, are seeded before the screen starts, to check that only the
        // six newest are listed.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putString("RecommSearch", "SearchValue", "a,b,c,d,e,f,g,h,");
        server.answer(MAIN, "/ProductAbout/SearchProduct", ok("[]"));
        RecommSelectActivity activity = start(RecommSelectActivity.class);
        android.widget.ListView history = activity.findViewById(R.id.oconnect_act_lv);
        // Header rows share the adapter with the history, so they are subtracted to count real
        // entries; the assertions fix one header at position 0, then items 1 to 6 run from "h"
        // down to "c".
        int shown = history.getAdapter().getCount() - history.getHeaderViewsCount();
        assertEquals(6, shown);
        assertEquals("h", ((com.galritra.activity.oconnect.OconnectEntity) history.getAdapter().getItem(1)).getOconnect_Title());
        assertEquals("c", ((com.galritra.activity.oconnect.OconnectEntity) history.getAdapter().getItem(6)).getOconnect_Title());
        ((EditText) activity.findViewById(R.id.recomm_select_et)).setText("d");
        activity.findViewById(R.id.nav_header_right_btn_image).performClick();
        waitFor(() -> !server.requestsTo(MAIN, "/ProductAbout/SearchProduct").isEmpty());
        // Searching for "d", which is already in history, leaves the stored string unchanged, so a
        // repeat is not added a second time.
        assertEquals("a,b,c,d,e,f,g,h,", new SharedPreferencesHelper(activity).getString("RecommSearch", "SearchValue"));
        activity.findViewById(R.id.select_claer).performClick();
        // Clearing removes every history entry, leaving only the header rows in the adapter.
        assertEquals(history.getHeaderViewsCount(), history.getAdapter().getCount());
        // Waits for the search started earlier to set its results adapter, so no background work
        // is left running when the test ends.
        waitFor(() -> results(activity).getAdapter() != null);
    }

    @Test
    public void filteringByCountrySearchesThatCountrysProducts() throws Exception {
        server.answer(MAIN, "/ProductAbout/SearchProduct", ok("[{\"HallProductID\":4,\"ProductName\":\"Tea\",\"Status\":1}]"));
        RecommSelectActivity activity = start(RecommSelectActivity.class);
        View filter = activity.findViewById(R.id.filter_view);
        activity.findViewById(R.id.nav_header_right_btn).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        // The country row asks for a country through CountryListActivity, and the result is
        // delivered by hand with a display name and a code.
        filter.findViewById(R.id.filter_country_row).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent().putExtra("country", "Kenya").putExtra("code", "ke"));
        assertEquals("Kenya", text(filter, R.id.filter_country));
        // Confirm hides the filter and runs the product search, which must send the code "ke", not
        // the name "Kenya", as CountryName.
        filter.findViewById(R.id.filter_confirm).performClick();
        assertEquals(View.GONE, filter.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView products = results(activity);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        assertTrue(posted("/ProductAbout/SearchProduct").contains("CountryName=ke"));
    }
}
