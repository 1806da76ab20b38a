/*
 * Walks the buyer's order screens on canned replies: the tabbed list fed by the status counts, the
 * detail and its cancel button, the cancel form, search into its results, and a trial order's
 * trends. The list tests read rows through the PullToRefreshListView's inner ListView, whose
 * position 0 is the pull header, so orders start at position 1. Navigation is checked by reading
 * the next started intent from the Robolectric shadow. Only the search test goes further and
 * builds the results activity from that intent.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orders: the list by status, the detail, the cancel with its reasons, the search, a trial order's trends. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ETradeTestBase {
    /**
     * One order is reused across the tests: status 22 named Unpaid, DeliveryMode 1 with an
     * Address, PayType 0 and one product. The second-page test copies it with o9 replaced by o10,
     * so the two orders differ only by ID.
     */
    private static final String ORDER = "{\"ID\":\"o9\",\"OrderNumber\":\"N-100\",\"OrderStatus\":22,\"OrderStatusName\":\"Unpaid\","
            + "\"PrimaryOrderStatusName\":\"Waiting\",\"SupplierName\":\"Lights Co\",\"Currency\":\"USD\",\"OrderAmount\":\"11.5\",\"TotalPrice\":\"12.5\","
            + "\"Freight\":\"1\",\"DeliveryMode\":1,\"PayType\":0,\"Address\":{\"Consignee\":\"Tom\",\"Mobile\":\"555\",\"DetailAddress\":\"1 Road\"},"
            + "\"ProductList\":[{\"ProductName\":\"Lamp\",\"Count\":1,\"Price\":12.5,\"Currency\":\"USD\"}]}";

    @Test
    public void theOrderListShowsTheStatusTabsAndTheOrdersAndARowOpensTheDetail() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderStatusCountList", ok("[{\"OrderStatus\":20,\"StatusName\":\"To pay\",\"OrderCount\":1}]"))
                .answer(MAIN, "/VersionsBuyerFive/GetBuyOrderList", "{\"state\":{\"code\":0},\"pageInfo\":{\"PageIndex\":1,\"TotalCount\":1},\"data\":[" + ORDER + "]}");
        OrdersMineActivity a = Robolectric.buildActivity(OrdersMineActivity.class, new Intent().putExtra("order_type", 0)).setup().get();
        waitUntil(() -> a.findViewById(R.id.lv_orders) != null
                && ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView().getAdapter().getCount() > 1); // rows after the pull header
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView();
        // The first tab's OrderStatus 20, taken from the count list, is sent with the list
        // request.
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/GetBuyOrderList").get(0).body.contains("OrderStatus=20"));
        // Position 1 is used because position 0 is the pull header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Unpaid", text(row, R.id.tv_order_status));
        assertTrue(text(row, R.id.tv_order_no).contains("N-100"));
        // An Unpaid order shows its primary action button in the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_order_action_primary).getVisibility());
        // The item click opens the detail and passes the order's ID, not its number.
        list.performItemClick(row, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o9", next.getStringExtra("order_id"));
    }

    @Test
    public void aTabShownAgainAfterItsSecondPageKeepsEachOrderOnce() throws Exception {
        // There are three tabs (20, 21 and 22), so one tab lies two away from the first.
        // TotalCount 2 with one order per page means a second page exists.
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderStatusCountList", ok("[{\"OrderStatus\":20,\"StatusName\":\"To pay\",\"OrderCount\":2},"
                + "{\"OrderStatus\":21,\"StatusName\":\"To ship\",\"OrderCount\":0},{\"OrderStatus\":22,\"StatusName\":\"To receive\",\"OrderCount\":0}]"))
                .answer(MAIN, "/VersionsBuyerFive/GetBuyOrderList", "{\"state\":{\"code\":0},\"pageInfo\":{\"PageIndex\":1,\"TotalCount\":2},\"data\":[" + ORDER + "]}");
        OrdersMineActivity a = Robolectric.buildActivity(OrdersMineActivity.class, new Intent().putExtra("order_type", 0)).setup().get();
        // Here 2 is the header plus the first page's single order.
        waitUntil(() -> a.findViewById(R.id.lv_orders) != null
                && ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView().getAdapter().getCount() == 2);
        PullToRefreshListView first = a.findViewById(R.id.lv_orders);
        // The stub is replaced only after the first page has loaded, so the pull gets page 2 with
        // o10 and the list can reach three rows.
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderList", "{\"state\":{\"code\":0},\"pageInfo\":{\"PageIndex\":2,\"TotalCount\":2},\"data\":["
                + ORDER.replace("o9", "o10") + "]}");
        // The list is given an exact 480 by 800 size and laid out before the pull, so the pull
        // acts on a view with real bounds rather than a zero size.
        first.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, 480, 800);
        com.galritra.activity.baseactivity.PullRefreshBaseTest.pullUp(first);
        // The count of 3 is the header plus o9 and o10.
        waitUntil(() -> first.getRefreshableView().getAdapter().getCount() == 3);
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.vp_order);
        // The pager moves to the third tab and back, and the main looper is idled after each move
        // so pending work runs. The first tab then shows again with both pages already fetched.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment tab = null;
        // The status-20 fragment is found by its order_status argument rather than by its place in
        // the fragment list; if several match, the last one wins.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            tab = f.getArguments().getInt("order_status") == 20 ? f : tab;
        }
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_orders)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount());   // the pull header and the two orders
    }

    @Test
    public void theDetailShowsTheOrderAndItsCancelButtonOpensTheCancelScreen() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderInfo", ok(ORDER));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        // Waiting on the order number text shows that the detail reply has been bound.
        waitUntil(() -> !text(a.getWindow().getDecorView(), R.id.tv_order_number).isEmpty());
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/GetBuyOrderInfo").get(0).body.contains("OrderID=o9"));
        assertEquals("N-100", text(a.getWindow().getDecorView(), R.id.tv_order_number));
        assertEquals("Tom", text(a.getWindow().getDecorView(), R.id.tv_consignee_name));
        // For this Unpaid order, the secondary action is cancel.
        Button cancel = a.findViewById(R.id.btn_order_action_secondary);
        assertEquals(a.getString(R.string.cancel_the_order), cancel.getText().toString());
        cancel.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderCancelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o9", next.getStringExtra("order_id"));
    }

    @Test
    public void cancellingNeedsAReasonAndSendsItWithTheRemark() throws Exception {
        // The two reasons have IDs 3 and 4. The chosen row's ContextID, not its position, is what
        // gets sent.
        server.answer(MAIN, "/OrderAbout/GetContextList", ok("[{\"ContextID\":3,\"Context\":\"Wrong size\"},{\"ContextID\":4,\"Context\":\"Too late\"}]"))
                .answer(MAIN, "/OrderAbout/CancelOrder", ok("{}"));
        OrderCancelActivity a = Robolectric.buildActivity(OrderCancelActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        ListView reasons = a.findViewById(R.id.lv_order_cancel_reasons);
        waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);
        // The reasons are requested under GroupKey=CannelOrder.
        assertTrue(server.requestsTo(MAIN, "/OrderAbout/GetContextList").get(0).body.contains("GroupKey=CannelOrder"));
        // OK stays disabled until a reason is ticked.
        assertFalse(a.findViewById(R.id.btn_ok).isEnabled());
        // The row is built straight from the adapter with no laid-out parent, and its checkbox is
        // clicked directly.
        CheckBox second = reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.chk_order_cancel_reason);
        assertEquals("Too late", second.getText().toString());
        second.performClick();
        ((android.widget.EditText) a.findViewById(R.id.et_order_cancel_remark)).setText("sorry");
        a.findViewById(R.id.btn_ok).performClick();
        waitUntil(a::isFinishing);
        String body = server.requestsTo(MAIN, "/OrderAbout/CancelOrder").get(0).body;
        // Row 1 is Too late, whose ContextID 4 is sent as ReasonID; the remark goes as Note.
        assertTrue(body, body.contains("OrderID=o9") && body.contains("ReasonID=4") && body.contains("Note=sorry"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSearchOpensTheResultsWhichListTheOrdersOfTheKeywords() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderList", "{\"state\":{\"code\":0},\"pageInfo\":{\"PageIndex\":1,\"TotalCount\":1},\"data\":[" + ORDER + "]}");
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, new Intent().putExtra("order_type", 0)).setup().get();
        android.widget.EditText field = search.findViewById(R.id.et_search_order);
        field.setText("lamp");
        // Sending the keyboard's search action is what starts the results screen, with the typed
        // text as keywords.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("lamp", next.getStringExtra("keywords"));
        // The results activity is built from the same intent the search started, so its extras are
        // the ones just checked.
        OrderSearchResultActivity a = Robolectric.buildActivity(OrderSearchResultActivity.class, next).setup().get();
        waitUntil(() -> a.findViewById(R.id.lv_orders) != null
                && ((PullToRefreshListView) a.findViewById(R.id.lv_orders)).getRefreshableView().getAdapter().getCount() > 1); // rows after the pull header
        // The keywords reach the list request as KeyWords.
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/GetBuyOrderList").get(0).body.contains("KeyWords=lamp"));
    }

    @Test
    public void theTrendsOfATrialOrderAreListedAndTheFooterOpensTheEditor() throws Exception {
        // One trend with two images.
        server.answer(MAIN, "/Channel/GetOrderDynamicList", ok("[{\"id\":\"t1\",\"content\":\"Shipped\",\"createTime\":\"2026-01-02\",\"images\":[\"a.png\",\"b.png\"]}]"));
        TrialOrderTrendsActivity a = Robolectric.buildActivity(TrialOrderTrendsActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_order_trends);
        // The count of 2 is the one trend plus a footer row.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("OrderID=o9", server.requestsTo(MAIN, "/Channel/GetOrderDynamicList").get(0).body);
        View trend = row(list, 0);
        assertEquals("Shipped", text(trend, R.id.tv_trend_content));
        // With two images, the grid has two columns.
        assertEquals(2, ((GridView) trend.findViewById(R.id.gv_trend_images)).getNumColumns());
        ((android.view.ViewGroup) row(list, 1)).getChildAt(0).performClick();
        // Clicking the footer's first child opens the exhibition package's trend editor with the
        // same order ID.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.galritra.activity.exhibition.TrendsEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o9", next.getStringExtra("order_id"));
    }
}
