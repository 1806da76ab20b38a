/*
 * Robolectric tests for party screens, the message list and the address book, each run against a
 * StubServer answering canned JSON. Each test builds an activity, or hosts a fragment in a bare
 * FragmentActivity, waits for the asynchronous load, then checks the rows, the request bodies sent
 * and the Intents that taps start. The party detail tests follow the sort order sent on each
 * request; the address book tests follow page numbers across pull-up and pull-down refreshes; the
 * offline test switches the shadow connectivity off and back on. The helpers attach a fragment
 * synchronously, count data rows without headers, and lay out a RecyclerView so its view holders
 * exist.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.fragment.NewPartyFragment;
import com.da.lon.wang.xlg.fragment.PartyFragment;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parties (their list, one party's products, the party web page), the messages and the address book. */
@RunWith(RobolectricTestRunner.class)
public class PartiesAndListsTest {

    @Test
    public void partyInfoShowsTheProductsResortsAndOpensOne() throws Exception {
        // One product, P1, in a party named Summer.
        StubServer server = StubServer.start().answer("api.shop.example", "/Activity-detail", "{\"code\":\"000000\",\"result\":"
                + "{\"info\":{\"name\":\"Summer\",\"img_url\":\"\"},\"list\":[{\"product_number\":\"P1\",\"name\":\"Hat\",\"price\":\"3\"}]}}");
        PartyInfoActivity activity = Robolectric.buildActivity(PartyInfoActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        TextView title = activity.findViewById(R.id.party_info_title);
        Wait.until(() -> "Summer".equals(title.getText().toString()));
        GridView grid = activity.findViewById(R.id.party_info_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The first load asks for activity 5 with order 0.
        String first = server.requestsTo("api.shop.example", "/Activity-detail").get(0).body;
        assertTrue(first, first.contains("activity_id=5") && first.contains("order=0"));

        // The xl control sends the request again with order=1.
        activity.findViewById(R.id.party_info_xl).performClick();
        Wait.until(() -> server.requestsTo("api.shop.example", "/Activity-detail").size() == 2);
        assertTrue(server.requestsTo("api.shop.example", "/Activity-detail").get(1).body.contains("order=1"));

        ((android.widget.CheckBox) activity.findViewById(R.id.party_info_jg)).setChecked(true);
        // Checking jg sends order=4 and unchecking it sends order=3, as the asserts below show.
        Wait.until(() -> server.requestsTo("api.shop.example", "/Activity-detail").size() == 3);   // each on its own thread: the next waits
        ((android.widget.CheckBox) activity.findViewById(R.id.party_info_jg)).setChecked(false);
        Wait.until(() -> server.requestsTo("api.shop.example", "/Activity-detail").size() == 4);
        assertTrue(server.requestsTo("api.shop.example", "/Activity-detail").get(2).body.contains("order=4"));
        assertTrue(server.requestsTo("api.shop.example", "/Activity-detail").get(3).body.contains("order=3"));

        // A product tap stores its number under "product_number" and opens ProductsActivity.
        grid.performItemClick(null, 0, 0);
        assertEquals(ProductsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("P1", PreferenceUtils.getInstance().getSettingStr("product_number", ""));
    }

    @Test
    public void partyInfoOpensTheProductShownWhenAResortBringsNoList() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Activity-detail", "{\"code\":\"000000\",\"result\":"
                + "{\"info\":{\"name\":\"Summer\",\"img_url\":\"\"},\"list\":[{\"product_number\":\"P1\",\"name\":\"Hat\",\"price\":\"3\"}]}}");
        PartyInfoActivity activity = Robolectric.buildActivity(PartyInfoActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        TextView title = activity.findViewById(R.id.party_info_title);
        Wait.until(() -> "Summer".equals(title.getText().toString()));

        // The second answer renames the party but carries no list.
        server.answer("api.shop.example", "/Activity-detail", "{\"code\":\"000000\",\"result\":{\"info\":{\"name\":\"Summer sale\",\"img_url\":\"\"}}}");
        activity.findViewById(R.id.party_info_xl).performClick();
        Wait.until(() -> "Summer sale".equals(title.getText().toString()));
        // The grid still holds P1 from the first load, so the tap opens it.
        GridView grid = activity.findViewById(R.id.party_info_gridview);
        grid.performItemClick(null, 0, 0);
        assertEquals(ProductsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("P1", PreferenceUtils.getInstance().getSettingStr("product_number", ""));
    }

    @Test
    public void partyTabListsTheParties() throws Exception {
        // No groups and one activity with id 9.
        StubServer.start().answer("api.shop.example", "/Activity-index", "{\"code\":\"000000\",\"result\":"
                + "{\"activitys_group_list\":[],\"activity_list\":[{\"activity_id\":\"9\",\"img_url\":\"http://img.example/p.png\",\"products_list\":[]}]}}");
        Fragment fragment = host(new NewPartyFragment());
        View view = fragment.getView();
        PullToRefreshListView list = view.findViewById(R.id.ocoffee_newparty_lv);
        Wait.until(() -> list.getRefreshableView().getAdapter() != null);
        assertEquals(1, rows(list.getRefreshableView()));
        // Online, the retry image stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.frush_img).getVisibility());

        ListView rows = list.getRefreshableView();
        // The image inside the first data row is the tap target; it should open PartyInfoActivity
        // with the activity id.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.list_item_imgv).performClick();
        Intent party = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PartyInfoActivity.class.getName(), party.getComponent().getClassName());
        assertEquals("9", party.getStringExtra("id"));
    }

    @Test
    public void partyPageOpensProductLinksInTheProductScreenAndOthersInTheWebView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PartyFragment fragment = new PartyFragment();
        // commitNow attaches the fragment at once, so its web view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = fragment.getView().findViewById(R.id.ocoffee_party_wv);
        // The page first loads the Activity-index page, with query parameters after the question
        // mark.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://m.shop.example/Activity-index.html?"));

        // The WebViewClient is called directly: this product URL opens ProductsActivity with P42
        // stored, while any other URL opens WebViewActivity with the URL as the "url" extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/p/P42.html");
        assertEquals(ProductsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("P42", PreferenceUtils.getInstance().getSettingStr("product_number", ""));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/help.html");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.shop.example/help.html", page.getStringExtra("url"));
    }

    @Test
    public void messageDetailOpensTheOrderAndMarksTheMessageRead() throws Exception {
        // One unread message, read_status "0", whose extras carry an order URL; the status-edit
        // answer is an empty result.
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Chat-messageList", "{\"code\":\"000000\",\"result\":[{\"message_id\":\"m1\","
                        + "\"read_status\":\"0\",\"push_time\":\"today\",\"message_content\":{\"title\":\"Shipped\",\"msg_content\":\"On its way\","
                        + "\"extras\":{\"order_url\":\"http://m.shop.example/o/1\"}}}]}")
                .answer("api.market.example", "/Chat-messageEditSatus", "{\"code\":\"000000\",\"result\":{}}");
        MessageManagerActivity activity = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait needs both the adapter items and the list request to have been recorded.
        Wait.until(() -> list.getAdapter().getItemCount() > 0 && !server.requestsTo("api.market.example", "/Chat-messageList").isEmpty());
        View row = layOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Shipped", ((TextView) row.findViewById(R.id.messageTitleTx)).getText().toString());
        // The new-message marker shows for the unread message.
        assertEquals(View.VISIBLE, row.findViewById(R.id.newMessage).getVisibility());

        // The detail button opens the order URL in WebViewActivity and also sends a status edit
        // for m1 in the background.
        row.findViewById(R.id.detailBtn).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("http://m.shop.example/o/1", order.getStringExtra("url"));
        Wait.until(() -> !server.requestsTo("api.market.example", "/Chat-messageEditSatus").isEmpty());
        assertTrue(server.requestsTo("api.market.example", "/Chat-messageEditSatus").get(0).body.contains("message_id=m1"));
        // A fresh layout is needed to rebind row 0, after which the marker is gone.
        View updated = layOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, updated.findViewById(R.id.newMessage).getVisibility());
    }

    @Test
    public void addressBookOpensTheEditorToChangeOrAddAnAddress() throws Exception {
        // One address whose province and city names make up the location string.
        StubServer server = StubServer.start().answer("api.market.example", "/Shipping-addresslist", "{\"code\":\"000000\",\"result\":"
                + "[{\"add_id\":\"a1\",\"real_name\":\"Ana\",\"telphone\":\"0812\",\"pro_name\":\"Jawa\",\"city_name\":\"Bandung\","
                + "\"address\":\"Jalan 1\",\"provinceid\":\"11\",\"city\":\"1101\",\"county\":\"0\"}]}");
        FixAddressActivity activity = Robolectric.buildActivity(FixAddressActivity.class,
                new Intent().putExtra("pro_type", "0")).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ouka_address_listview)).getRefreshableView();
        Wait.until(() -> rows(list) > 0);
        // The first load asks for page 1.
        assertTrue(server.requestsTo("api.market.example", "/Shipping-addresslist").get(0).body.contains("p=1"));

        // Row 0 is the pull-to-refresh header, so position 1 is the first address.
        list.performItemClick(null, 1, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        // key 1 opens the editor to change an address, and key 0, below, to add one.
        assertEquals(1, edit.getIntExtra("key", -1));
        assertEquals("a1", edit.getStringExtra("addid"));
        // The location extra joins the province and city names with a comma.
        assertEquals("Jawa,Bandung", edit.getStringExtra("adlocation"));

        activity.findViewById(R.id.ouka_address_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("key", -1));
        // The add button stays disabled after the tap, so a second tap starts no second editor.
        assertFalse(activity.findViewById(R.id.ouka_address_add).isEnabled());
    }

    @Test
    public void addressBookAppendsTheNextPageAndAPullDownStartsAgain() throws Exception {
        // Page template whose %s becomes the add_id, so each page answer is told apart.
        String page = "{\"code\":\"000000\",\"result\":[{\"add_id\":\"%s\",\"real_name\":\"Ana\",\"pro_name\":\"Jawa\",\"city_name\":\"Bandung\"}]}";
        StubServer server = StubServer.start().answer("api.market.example", "/Shipping-addresslist", String.format(page, "a1"));
        FixAddressActivity activity = Robolectric.buildActivity(FixAddressActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.ouka_address_listview);
        ListView list = pull.getRefreshableView();
        Wait.until(() -> rows(list) == 1);

        server.answer("api.market.example", "/Shipping-addresslist", String.format(page, "a2"));
        // The refresh callbacks are called directly, with null as the view.
        activity.onPullUpToRefresh(null);
        // A pull-up asks for page 2 and appends its row, giving 2.
        Wait.until(() -> rows(list) == 2);
        assertTrue(server.requestsTo("api.market.example", "/Shipping-addresslist").get(1).body.contains("p=2"));

        server.answer("api.market.example", "/Shipping-addresslist", String.format(page, "a3"));
        // A pull-down asks for page 1 again and replaces the rows, so one row remains.
        activity.onPullDownToRefresh(null);
        Wait.until(() -> server.requestsTo("api.market.example", "/Shipping-addresslist").size() == 3 && rows(list) == 1);
        assertTrue(server.requestsTo("api.market.example", "/Shipping-addresslist").get(2).body.contains("p=1"));
        assertEquals(1, rows(list));
    }

    @Test
    public void addressBookKeepsTheLoadedRowsWhenAPullUpBringsNoMore() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/Shipping-addresslist", "{\"code\":\"000000\",\"result\":"
                + "[{\"add_id\":\"a1\",\"real_name\":\"Ana\",\"pro_name\":\"Jawa\",\"city_name\":\"Bandung\"}]}");
        FixAddressActivity activity = Robolectric.buildActivity(FixAddressActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ouka_address_listview)).getRefreshableView();
        Wait.until(() -> rows(list) == 1);

        // A null result on the next page.
        server.answer("api.market.example", "/Shipping-addresslist", "{\"code\":\"000000\",\"result\":null}");
        activity.onPullUpToRefresh(null);
        // The wait ends once the second request has been recorded and the loading dialog has
        // closed.
        Wait.until(() -> server.requestsTo("api.market.example", "/Shipping-addresslist").size() == 2
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The row loaded before stays in the list.
        assertEquals(1, rows(list));
    }

    @Test
    public void offlineThePartyTabShowsTheRetryImageWhichLoadsOnceOnline() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Activity-index", "{\"code\":\"000000\",\"result\":"
                + "{\"activitys_group_list\":[],\"activity_list\":[{\"activity_id\":\"9\",\"products_list\":[]}]}}");
        // The current network info is kept so it can be restored once the offline part is done.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View view = host(new NewPartyFragment()).getView();
        PullToRefreshListView list = view.findViewById(R.id.ocoffee_newparty_lv);
        // Offline, the fragment shows the retry image, hides the list and sends no request.
        assertEquals(View.VISIBLE, view.findViewById(R.id.frush_img).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        Wait.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requestsTo("api.shop.example", "/Activity-index").isEmpty());

        // Back online, a tap on the retry image loads the list and swaps the two views.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        view.findViewById(R.id.frush_img).performClick();
        Wait.until(() -> list.getRefreshableView().getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frush_img).getVisibility());
    }

    private static Fragment host(Fragment fragment) {
        // A bare FragmentActivity hosts the fragment; commitNow makes its view ready when this
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The rows of a list, less the pull-to-refresh header. */
    private static int rows(ListView list) {
        // Returns 0 while the list has no adapter, so wait conditions can call this before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static RecyclerView layOut(RecyclerView list) {
        // A RecyclerView creates view holders only when measured and laid out; without this,
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
