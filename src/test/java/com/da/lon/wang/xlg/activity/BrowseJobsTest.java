/*
 * Robolectric tests that drive the shop's browsing screens against a StubServer, which answers
 * canned JSON for each host and path, and then check what the screens show and which Intent each
 * tap starts with which extras. Each test starts its own stub server, builds the activity through
 * Robolectric, and uses Wait.until until the asynchronous load has filled an adapter before it
 * reads rows or clicks. The home helper at the end adds the home's store feed to a given server
 * and returns once the store list has rows, so tab tests begin from a loaded home. The shared
 * preference "sattr_hr" is how the picked filters travel between the classify and sifting screens
 * and the search.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.fragment.ClassyFragment;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshGridView;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browsing screens of the xlg shop: home with its tabs, categories, brands and stores. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * Host answered for the shop API; the home feed itself is answered on api.market.example, so
     * tests that open the home register both hosts.
     */
    private static final String SHOP = "api.shop.example";

    @Test
    public void homeShowsTheCategoriesAndStoresOfTheServer() throws Exception {
        // The feed holds one title block with one category (cid 4) and one store block with one
        // store, so the home list should end up with exactly two data rows after its headers, and
        // the area name should fill the country label.
        StubServer.start().answer("api.market.example", "/index-storeindexstorenew", "{\"code\":\"000000\",\"result\":{"
                + "\"current_area\":{\"current_area_name\":\"Jakarta\"},\"data\":["
                + "{\"type\":\"homePageTitle\",\"content\":[{\"name\":\"Fruit\",\"cid\":\"4\"}]},"
                + "{\"type\":\"homePageStoreData\",\"content\":[{\"store_name\":\"Shop A\",\"store_id\":\"5\",\"p_data\":[]}]}]}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
        // The pull-to-refresh list puts header views ahead of the data in its adapter, so data
        // rows start at index first rather than 0.
        int first = list.getHeaderViewsCount();
        TextView country = home.findViewById(R.id.countryNameTx);
        // Both the row count and the country label come from the same answer; waiting on both
        // means the test goes on only once that answer has been applied to the screen.
        Wait.until(() -> list.getAdapter().getCount() == first + 2 && "Jakarta".equals(country.getText().toString()));
        // A throwaway FrameLayout parent lets the adapter inflate the row without laying out the
        // list; first + 1 is the store block because the title block comes first in the data
        // array.
        View storeRow = list.getAdapter().getView(first + 1, null, new FrameLayout(home));
        assertEquals("Shop A", text(storeRow, R.id.storeNameTx));

        View titleRow = list.getAdapter().getView(first, null, new FrameLayout(home));
        // The title row carries a horizontal list built from the title block's content, so its
        // single entry is Fruit.
        HorizontalListView categories = titleRow.findViewById(R.id.ocoffee_home_hlv);
        assertEquals("Fruit", text(categories.getAdapter().getView(0, null, categories), R.id.home_model1_tv));
        // Robolectric records started activities instead of launching them, so the Intent is read
        // back from the shadow; the category's cid "4" must arrive as the "cid" extra.
        categories.performItemClick(null, 0, 0);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("4", search.getStringExtra("cid"));
    }

    @Test
    public void thePartyTabShowsTheGroupBannersAndABannerOpensItsGroup() throws Exception {
        // One activity group with id 6 and an empty activity list, so the party list should hold
        // exactly one data row after its headers.
        StubServer server = StubServer.start().answer(SHOP, "/Activity-index", "{\"code\":\"000000\",\"result\":{\"activitys_group_list\":"
                + "[{\"activity_group_id\":\"6\",\"img_url\":\"http://img.example/g.png\",\"status\":\"1\"}],\"activity_list\":[]}}");
        // home(server) also stubs the home feed on this server and waits for the stores, so the
        // tab switch happens on a settled home.
        HomeActivity home = home(server);
        home.findViewById(R.id.party).performClick();
        // The party list exists only once the tab's fragment view is attached, so it is looked up
        // after it appears.
        Wait.until(() -> home.findViewById(R.id.ocoffee_newparty_lv) != null);
        PullToRefreshListView parties = home.findViewById(R.id.ocoffee_newparty_lv);
        ListView list = parties.getRefreshableView();
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
        // The click target is the banner image inside the first data row, not the row; it should
        // start NewPartyActivity with the group id under "id".
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.list_head_item_imgv).performClick();
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPartyActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("6", group.getStringExtra("id"));
    }

    @Test
    public void theCategoryTabListsTypesAndACategoryOpensItsSearch() throws Exception {
        // One top type, Drinks, holding two subcategories, Tea (11) and Coffee (12).
        StubServer server = StubServer.start().answer(SHOP, "/Product-category", "{\"code\":\"000000\",\"result\":["
                + "{\"id\":\"1\",\"name\":\"Drinks\",\"cate\":[{\"id\":\"11\",\"name\":\"Tea\"},{\"id\":\"12\",\"name\":\"Coffee\"}]}]}");
        HomeActivity home = home(server);
        ((RadioButton) home.findViewById(R.id.classy)).setChecked(true);
        // Checking the classy radio button swaps ClassyFragment into R.id.content; the wait is on
        // the fragment manager because the swap does not happen at once.
        Wait.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ClassyFragment);
        ListView types = home.findViewById(R.id.types);
        Wait.until(() -> types.getAdapter() != null);
        assertEquals("Drinks", ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.name)).getText().toString());
        // The grid is expected to hold the first type's two subcategories already, without a tap
        // on the Drinks row.
        GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.classy_type_grid)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is Coffee, so the search Intent carries its id "12" as "cid" and its name as
        // "data".
        grid.performItemClick(null, 1, 1);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("12", search.getStringExtra("cid"));
        assertEquals("Coffee", search.getStringExtra("data"));
    }

    @Test
    public void classifyPicksAnAttributeAndACategoryThenSearches() throws Exception {
        // The "other" array gives one attribute group, Color, whose item has id Red and name
        // Color/Red; the "category" array gives Drinks with one subcategory, Tea.
        StubServer.start().answer(SHOP, "/Search-index", "{\"code\":\"000000\",\"result\":{\"list\":[],"
                + "\"other\":[{\"name\":\"Color\",\"items\":[{\"id\":\"Red\",\"name\":\"Color/Red\"}]}],"
                + "\"category\":[{\"id\":\"1\",\"name\":\"Drinks\",\"items\":[{\"id\":\"11\",\"name\":\"Tea\"}]}]}}");
        // These two extras are expected to reach the final search unchanged, as the last asserts
        // check.
        Intent start = new Intent().putExtra("searchContent", "tea").putExtra("cid", "3");
        // The controller is kept so the lifecycle can be driven by hand further down.
        ActivityController<Classify1Activity> controller = Robolectric.buildActivity(Classify1Activity.class, start).setup();
        Classify1Activity filter = controller.get();
        ListView groups = filter.findViewById(R.id.ouka_classify1_lv);
        // The group list is built from the "other" array, so one attribute gives one row.
        Wait.until(() -> groups.getAdapter().getCount() == 1);
        assertEquals("Color", text(groups.getAdapter().getView(0, null, groups), R.id.ouka_classify1_itname));

        // Tapping the attribute group starts Classify2Activity; since nothing is launched, the
        // test builds that screen itself from the captured Intent.
        groups.performItemClick(null, 0, 0);
        Intent toItems = shadowOf(filter).getNextStartedActivity();
        Classify2Activity items = Robolectric.buildActivity(Classify2Activity.class, toItems).setup().get();
        ((ListView) items.findViewById(R.id.ouka_classify2_lv)).performItemClick(null, 0, 0);
        // Picking an item finishes the item screen and stores the item's name, Color/Red, under
        // "sattr_hr".
        assertTrue(items.isFinishing());
        assertEquals("Color/Red", PreferenceUtils.getInstance().getSettingStr("sattr_hr", ""));
        // The item screen's result is handed back by hand; afterwards the group row shows the
        // item's id, Red, not its name.
        shadowOf(filter).receiveResult(toItems, 0, shadowOf(items).getResultIntent());
        assertEquals("Red", text(groups.getAdapter().getView(0, null, groups), R.id.ouka_classify1_ititem));

        // The category path goes through two screens: Classify2 lists the top categories and
        // Classify3 their subcategories; picking Tea finishes both and appends ",Tea" to the
        // stored filters.
        filter.findViewById(R.id.ouka_classify1_rlayout).performClick();
        Classify2Activity categories = Robolectric.buildActivity(Classify2Activity.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        ((ListView) categories.findViewById(R.id.ouka_classify2_lv)).performItemClick(null, 0, 0);
        Classify3Activity names = Robolectric.buildActivity(Classify3Activity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
        ((ListView) names.findViewById(R.id.ouka_classify3_lv)).performItemClick(null, 0, 0);
        assertTrue(names.isFinishing() && categories.isFinishing());
        assertEquals("Color/Red,Tea", PreferenceUtils.getInstance().getSettingStr("sattr_hr", ""));
        // No result is passed back for the category; instead a full pause-to-resume cycle makes
        // the filter screen show Tea as the chosen category.
        controller.pause().stop().restart().start().resume();
        assertEquals("Tea", ((TextView) filter.findViewById(R.id.ouka_classify1_item)).getText().toString());

        // The right button runs the search with the cid and searchContent from the start Intent.
        filter.findViewById(R.id.ouka_classify1_right).performClick();
        Intent search = shadowOf(filter).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("3", search.getStringExtra("cid"));
        assertEquals("tea", search.getStringExtra("searchContent"));
    }

    @Test
    public void brandSiftingListsBrandsByGroupAndABrandSearchesInTheCategory() throws Exception {
        // One brand group keyed "a" holding a brand whose id is Acme and whose name is acme.
        StubServer server = StubServer.start().answer(SHOP, "/Product-allbrand", "{\"cood\":\"000000\",\"result\":{\"brand_result\":"
                + "[{\"zu\":\"a\",\"value\":[{\"id\":\"Acme\",\"name\":\"acme\"}]}]}}");
        Intent start = new Intent().putExtra("name", "Shoes").putExtra("cid", "7");
        // The "name" extra becomes the screen title and the "cid" extra goes into the brand
        // request body.
        CountrySiftingActivity sift = Robolectric.buildActivity(CountrySiftingActivity.class, start).setup().get();
        ExpandableListView brands = sift.findViewById(R.id.country_sift_left);
        Wait.until(() -> brands.getExpandableListAdapter() != null);
        assertEquals("Shoes", ((TextView) sift.findViewById(R.id.title)).getText().toString());
        assertTrue(server.requestsTo(SHOP, "/Product-allbrand").get(0).body.contains("cid=7"));
        ExpandableListAdapter adapter = brands.getExpandableListAdapter();
        // The group header shows the key upper-cased, A, and the child label shows the id field,
        // Acme, while the name field, acme, is what a click stores.
        assertEquals("A", text(adapter.getGroupView(0, true, null, brands), R.id.sift_group_name));
        View child = adapter.getChildView(0, 0, true, null, brands);
        assertEquals("Acme", text(child, R.id.sift_child_name));
        // The group is expanded on load, so its child is clickable without a tap on the header.
        assertTrue(brands.isGroupExpanded(0));
        // In an expanded list the header takes flat position 0, so position 1 is the first brand;
        // the click should start a search in category 7 and store acme under "sattr_hr".
        brands.performItemClick(child, 1, 0);
        Intent search = shadowOf(sift).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("7", search.getStringExtra("cid"));
        assertEquals("acme", PreferenceUtils.getInstance().getSettingStr("sattr_hr", ""));
    }

    @Test
    public void aStoreOfTheListOpensItsPage() throws Exception {
        // Both answers are registered before the activity is built: one store with id 9, and two
        // ads, the second with an empty image URL.
        StubServer server = StubServer.start().answer(SHOP, "/Store-getStoreList", "{\"code\":\"000000\",\"result\":"
                + "[{\"store_id\":\"9\",\"store_name\":\"Shop B\",\"distance\":\"1200\"}]}")
                .answer(SHOP, "//Store-getStoreAd", "{\"code\":\"000000\",\"result\":[{\"img_url\":\"http://img.example/a.png\"},{\"img_url\":\"\"}]}");
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) stores.findViewById(R.id.store_list)).getRefreshableView();
        Wait.until(() -> list.getAdapter() != null);
        // The pull-to-refresh list's loading header is row 0, so the first store is row 1.
        list.performItemClick(null, 1, 1);
        // The store's id travels as the "store_id" extra.
        Intent open = shadowOf(stores).getNextStartedActivity();
        assertEquals("9", open.getStringExtra("store_id"));
        // The store page is built from the captured Intent, and its title shows the store's name.
        StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class, open).setup().get();
        assertEquals("Shop B", ((TextView) info.findViewById(R.id.title)).getText().toString());
        ListView ads = ((PullToRefreshListView) info.findViewById(R.id.store_list)).getRefreshableView();
        Wait.until(() -> ads.getAdapter() != null);
        // Both ads count as rows, including the one with an empty image URL; headers are
        // subtracted.
        assertEquals(2, ads.getAdapter().getCount() - ads.getHeaderViewsCount());
        assertTrue(server.requestsTo(SHOP, "//Store-getStoreAd").get(0).body.contains("store_id=9"));
    }

    @Test
    public void theHomeTakesOnlyItsOwnRegionBroadcastsAndReleasesItsReceiversWhenClosed() throws Exception {
        // A feed with a single store block, just enough for the home to load.
        StubServer.start().answer("api.market.example", "/index-storeindexstorenew", "{\"code\":\"000000\",\"result\":{\"data\":"
                + "[{\"type\":\"homePageStoreData\",\"content\":[{\"store_name\":\"Shop A\",\"store_id\":\"5\",\"p_data\":[]}]}]}}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView stores = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
        Wait.until(() -> stores.getAdapter().getCount() > stores.getHeaderViewsCount());
        // While the home is alive, exactly one not-exported receiver should be registered for the
        // region action.
        assertEquals(1, OrderActivityTest.notExported(HomeActivity.WS_ON_ENTER_REGION));
        // After destroy, no registered receiver may still take the region action or be the home's
        // connection receiver.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.intentFilter.hasAction(HomeActivity.WS_ON_ENTER_REGION));
            assertFalse(receiver.broadcastReceiver instanceof HomeActivity.ConnectionChangeReceiver);
        }
    }

    @Test
    public void aRecreatedHomeShowsOneStorePage() throws Exception {
        StubServer.start().answer("api.market.example", "/index-storeindexstorenew", "{\"code\":\"000000\",\"result\":{\"data\":"
                + "[{\"type\":\"homePageStoreData\",\"content\":[{\"store_name\":\"Shop A\",\"store_id\":\"5\",\"p_data\":[]}]}]}}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView stores = ((PullToRefreshListView) controller.get().findViewById(R.id.home_list)).getRefreshableView();
        Wait.until(() -> stores.getAdapter().getCount() > stores.getHeaderViewsCount());
        // recreate() destroys the home and builds a new instance, so the store list is looked up
        // and waited on again.
        HomeActivity home = controller.recreate().get();
        ListView again = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
        Wait.until(() -> again.getAdapter().getCount() > again.getHeaderViewsCount());
        // The content container should hold a single child after recreation, so a second store
        // page is never stacked on the first.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.content)).getChildCount());
    }

    /**
     * Reads a TextView's text inside a row; a missing id ends in a NullPointerException, not a
     * failed assert.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the home and waits for its stores: its start asks the ads service, then the stores, and
     * a chain left running posts into the next test's main looper.
     */
    static HomeActivity home(StubServer server) throws InterruptedException {
        // The answer is registered before the activity is built so the home's first request
        // already finds it.
        server.answer("api.market.example", "/index-storeindexstorenew", "{\"code\":\"000000\",\"result\":{\"data\":"
                + "[{\"type\":\"homePageStoreData\",\"content\":[{\"store_name\":\"Shop A\",\"store_id\":\"5\",\"p_data\":[]}]}]}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView stores = ((PullToRefreshListView) home.findViewById(R.id.home_list)).getRefreshableView();
        // Returns only after at least one store row is in the adapter beyond the headers.
        Wait.until(() -> stores.getAdapter().getCount() > stores.getHeaderViewsCount());
        return home;
    }
}
