/*
 * Hosts list fragments one at a time in a bare FragmentActivity and checks what their
 * pull-to-refresh lists show once the stub server answers. show adds a fragment synchronously,
 * list unwraps the inner ListView, and rowText renders one data row by its index below the header
 * rows. Tests that start the stub server wait for the adapter to grow past its headers before
 * reading rows. They then click rows and inspect the intent the host would start. Other test
 * classes reuse show.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The xlg pages that no screen of the code hosts, each shown in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class BrowseFragmentsTest {
    private static final String SHOP = "api.shop.example";

    /**
     * commitNow runs the transaction before returning, so the fragment's views can be looked up as
     * soon as this method ends.
     */
    static FragmentActivity show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static ListView list(FragmentActivity host, int id) {
        // The id points at the PullToRefreshListView wrapper, while rows, headers and clicks
        // belong to the ListView it returns.
        return ((PullToRefreshListView) host.findViewById(id)).getRefreshableView();
    }

    private static String rowText(ListView list, int row, int id) {
        // Adapter positions count the header views first, so with two headers data row 0 is
        // position 2.
        int first = list.getHeaderViewsCount();
        // With no recycled view and a throwaway parent, the adapter builds a fresh row, so the
        // text is read without the list being laid out.
        return ((TextView) list.getAdapter().getView(first + row, null, new FrameLayout(list.getContext()))
                .findViewById(id)).getText().toString();
    }

    @Test
    public void fashionLifeShowsItsEmptyList() {
        FragmentActivity host = show(new FashionLifeFragment());
        // No stub server is started here, and the test expects the list to be present and empty.
        assertEquals(0, ((ListView) host.findViewById(R.id.fashionlife_listview)).getAdapter().getCount());
    }

    @Test
    public void singleSaleListsProductsAndItsAdAndSwitchesToGroupBuys() throws Exception {
        StubServer.start()
                .answer(SHOP, "/Product-plist", "{\"code\":\"000000\",\"result\":[{\"name\":\"Rice\",\"measure\":\"kg\",\"pricespe\":\"3\",\"product_number\":\"P1\"}]}")
                .answer(SHOP, "/Product-pads", "{\"code\":\"000000\",\"result\":[{\"img_url\":\"http://img.example/ad.png\",\"link\":\"http://m.shop.example/ad\",\"product_info\":{\"product_number\":\"AD1\"}}]}")
                .answer(SHOP, "/Product-pgourp", "{\"code\":\"000000\",\"result\":[{\"name\":\"Team tea\",\"bigimage\":[\"http://img.example/g.png\"],\"open_num\":3,\"now_num\":1,\"product_number\":\"G1\"}]}");
        FragmentActivity host = show(new SingleSaleFragment());
        ListView sales = list(host, R.id.ouka_buy_listview);
        // Both the product rows and the ad must have loaded. The ad counts as ready once its link
        // has been stored in the ad_link preference.
        Wait.until(() -> sales.getAdapter() != null && sales.getAdapter().getCount() > sales.getHeaderViewsCount()
                && !PreferenceUtils.getInstance().getSettingStr("ad_link", "").isEmpty());
        assertEquals("Rice", rowText(sales, 0, R.id.singlesale_list_name));
        // The measure is shown with a leading slash, so kg reads /kg.
        assertEquals("/kg", rowText(sales, 0, R.id.singlesale_list_measure));
        // Row 1 is the ad header (row 0 is the pull-to-refresh header): it opens the ad's product.
        sales.performItemClick(null, 1, 1);
        // getNextStartedActivity takes the intent the host asked to start, which names the product
        // screen.
        assertEquals(ProductsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The ad's product number is handed over through the product_number preference rather than
        // the intent.
        assertEquals("AD1", PreferenceUtils.getInstance().getSettingStr("product_number", ""));

        ((RadioButton) host.findViewById(R.id.group_buy)).setChecked(true);
        // Checking the group-buy button brings up a second list with its own id, filled from the
        // group answer.
        ListView groups = list(host, R.id.ouka_buy2_listview);
        Wait.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > groups.getHeaderViewsCount());
        assertEquals("Team tea", rowText(groups, 0, R.id.name));
    }

    @Test
    public void singleSalePullUpAddsTheNextPageBelowTheFirst() throws Exception {
        String page = "{\"code\":\"000000\",\"result\":[{\"name\":\"%s\",\"measure\":\"kg\",\"pricespe\":\"3\",\"product_number\":\"%s\"}]}";
        StubServer server = StubServer.start().answer(SHOP, "/Product-plist", String.format(page, "Rice", "P1"))
                .answer(SHOP, "/Product-pads", "{\"code\":\"000000\",\"result\":[]}")
                .answer(SHOP, "/Product-pgourp", "{\"code\":\"000000\",\"result\":[]}");
        SingleSaleFragment fragment = new SingleSaleFragment();
        FragmentActivity host = show(fragment);
        ListView sales = list(host, R.id.ouka_buy_listview);
        // Exactly one data row must be on screen before the next page is asked for, so the later
        // count tells appending from replacing.
        Wait.until(() -> sales.getAdapter() != null && sales.getAdapter().getCount() - sales.getHeaderViewsCount() == 1);

        // The same path is answered again with a second page, so the next request returns Bean.
        server.answer(SHOP, "/Product-plist", String.format(page, "Bean", "P2"));
        // The pull-up handler is called directly, with null as its argument.
        fragment.onPullUpToRefresh(null);
        // Two requests and two rows together show that the second page was added below the first
        // instead of replacing it.
        Wait.until(() -> server.requestsTo(SHOP, "/Product-plist").size() == 2
                && sales.getAdapter().getCount() - sales.getHeaderViewsCount() == 2);
        assertEquals("Rice", rowText(sales, 0, R.id.singlesale_list_name));
        assertEquals("Bean", rowText(sales, 1, R.id.singlesale_list_name));
    }

    @Test
    public void groupBuyListsOpenOrdersAndOneOpensItsPage() throws Exception {
        StubServer.start().answer("order-api.example", "/Mobile?service=Order_grabOrderList", "{\"code\":\"000000\",\"result\":"
                + "[{\"merger_sn\":\"M7\",\"address\":\"1 Main St\",\"order_product\":[{\"products_name\":\"Milk\",\"products_quantity\":\"2\",\"weight\":\"\"}]}]}");
        FragmentActivity host = show(new GroupBuyFragment());
        ListView orders = list(host, R.id.ouka_sell_listview);
        Wait.until(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > orders.getHeaderViewsCount());
        assertEquals("Milk", rowText(orders, 0, R.id.wait_name));
        assertEquals("1 Main St", rowText(orders, 0, R.id.wait_address));
        // The click position is the header count, which is the first data row.
        orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("M7", page.getStringExtra("merger_sn"));
        // The order's merge number and a flag value of 1300 are passed to the web page screen.
        assertEquals(1300, page.getIntExtra("flag", 0));
    }
}
