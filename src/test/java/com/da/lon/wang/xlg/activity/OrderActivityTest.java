/*
 * Robolectric tests of the order confirmation screen and its adapter against a stubbed shop API.
 * The main test loads the payment summary, shows the total, opens the address picker, reloads on
 * resume with the chosen address, checks out into the pay web page and then shows the server's
 * message when a checkout is refused. Two more tests check that the leave-message field keeps its
 * EditText and focus across layouts, and that OrderAdapter carries a typed leave message into a
 * new package list. notExported is also called by BrowseJobsTest to count receivers registered as
 * not exported.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.adapter.OrderAdapter;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    /**
     * Summary answer with total "Rp 10", address a1 and no packages; tests derive their variants
     * from it with String.replace.
     */
    private static final String SUMMARY = "{\"code\":\"000000\",\"result\":{\"totalAmount_strformat\":\"Rp 10\",\"totalCount\":\"2\",\"couponcount\":\"0\","
            + "\"isinvoice\":\"0\",\"pro_type\":\"0\",\"address\":{\"add_id\":\"a1\",\"real_name\":\"Ana\",\"body_card_number\":\"\"},"
            + "\"cart_result\":[]}}";

    @Test
    public void showsTheTotalSendsTheAddressChosenAndChecksOut() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-checked_payment", SUMMARY)
                .answer("api.shop.example", "//cartnew-checkout", "{\"code\":\"000000\",\"result\":\"https://pay.shop.example/p1\"}");
        // The cart ids, needCoordinates and data_store extras feed the summary and checkout
        // request bodies.
        Intent start = new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "0").putExtra("data_store", "-1");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, start).setup();
        OrderActivity activity = controller.get();
        TextView total = activity.findViewById(R.id.order_all_price);
        Wait.until(() -> total.getText().toString().endsWith("Rp 10"));
        // The total label is the final_payment string, a tab, then the amount from
        // totalAmount_strformat.
        assertEquals(activity.getString(R.string.final_payment) + "\tRp 10", total.getText().toString());

        ListView rows = activity.findViewById(R.id.ouka_order_lv);
        // The address control sits in row 0 of the order list; tapping it opens AddressActivity
        // with the current address id.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_address).performClick();
        Intent toAddresses = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddresses.getComponent().getClassName());
        assertEquals("a1", toAddresses.getStringExtra("addid"));

        // A picked address a2 comes back as the result; the answer is changed to Rp 12 first, so
        // the reload can be told apart from the first load.
        shadowOf(activity).receiveResult(toAddresses, 0, new Intent().putExtra("addid", "a2"));
        server.answer("api.shop.example", "/cartnew-checked_payment", SUMMARY.replace("Rp 10", "Rp 12"));
        // The reload happens on the stop-to-resume cycle, not when the result arrives.
        controller.pause().stop().start().resume();
        // The wait needs both the request with addid=a2 and the new total, so the assert below
        // reads the finished reload.
        Wait.until(() -> lastBody(server).contains("addid=a2") && total.getText().toString().endsWith("Rp 12"));
        String body = lastBody(server);
        assertTrue(body, body.contains("ids=c1") && body.contains("addid=a2"));

        activity.findViewById(R.id.order_all_button).performClick();
        // Checkout runs in the background, so the wait is on both the single checkout request and
        // a started activity.
        Wait.until(() -> server.requestsTo("api.shop.example", "//cartnew-checkout").size() == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        String order = server.requestsTo("api.shop.example", "//cartnew-checkout").get(0).body;
        // The checkout body is checked for the cart ids, address id a1, data_store from the start
        // Intent and pro_type 0 from the summary.
        assertTrue(order, order.contains("ids=c1") && order.contains("addid=a1") && order.contains("data_store=-1") && order.contains("pro_type=0"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page opens the URL returned in the checkout result.
        assertEquals("https://pay.shop.example/p1", pay.getStringExtra("url"));
        assertEquals(1800, pay.getIntExtra("flag", 0));
        // Building the pay page registers one not-exported receiver for the pay success action.
        Robolectric.buildActivity(WebViewActivity.class, pay).setup();
        assertEquals(1, notExported("com.xlg.wx.pay.success"));

        // A second checkout answer with a different code and a message: the message appears as a
        // toast and nothing is started.
        server.answer("api.shop.example", "//cartnew-checkout", "{\"code\":\"100003\",\"message\":\"Sold out\"}");
        activity.findViewById(R.id.order_all_button).performClick();
        Wait.until(() -> "Sold out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sold out", ShadowToast.getTextOfLatestToast());
        // The earlier pay Intent was already taken, so null here means this checkout started
        // nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void typingALeaveMessageKeepsTheFieldBeingTypedIn() throws Exception {
        // One package holding one good, which gives the order list three rows.
        StubServer.start().answer("api.shop.example", "/cartnew-checked_payment", SUMMARY.replace("\"cart_result\":[]",
                "\"cart_result\":[{\"sort_no\":1,\"value\":[{\"id\":\"g1\"}]}]"));
        Intent start = new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "0").putExtra("data_store", "-1");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, start).setup().get();
        ListView rows = activity.findViewById(R.id.ouka_order_lv);
        Wait.until(() -> rows.getAdapter().getCount() == 3);
        // The list creates child views only once measured and laid out, so the message field can
        // be found through it.
        layOut(rows);
        EditText message = rows.findViewById(R.id.ouka_order_message);
        message.requestFocus();
        message.append("h");
        layOut(rows);
        // After typing and a second layout, the same EditText must still be in the list and keep
        // focus, so the row was not rebuilt under the user.
        assertSame(message, rows.findViewById(R.id.ouka_order_message));
        assertTrue(message.hasFocus());
    }

    @Test
    public void aNewPackageListTakesTheLeaveMessageOfTheSamePackageAndIsTheOneKept() {
        // The adapter is built directly; the first list carries "hi" for package 1 and the second
        // an empty message for the same package.
        OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication(), "c1", null);
        adapter.upData(packages("hi"), null, "0", null, "0", null, null, "Rp 10", "1");
        ArrayList<CheckInfoResultBean.cart_result> next = packages("");
        adapter.upData(next, null, "0", null, "0", null, null, "Rp 10", "1");
        // The newer list becomes the one held by MyApplication and takes the "hi" typed into the
        // older list.
        assertSame(next, MyApplication.getInstance().getDatas());
        assertEquals("hi", next.get(0).getLeave_message());
    }

    private static ArrayList<CheckInfoResultBean.cart_result> packages(String leaveMessage) {
        // Builds a one-package list by parsing SUMMARY through Gson; leaveMessage is spliced into
        // the JSON as is, so a quote in it would break the parse.
        return new Gson().fromJson(SUMMARY.replace("\"cart_result\":[]", "\"cart_result\":[{\"sort_no\":1,\"leave_message\":\""
                + leaveMessage + "\",\"value\":[{\"id\":\"g1\"}]}]"), CheckInfoResultBean.class).getResult().getCart_result();
    }

    private static void layOut(ListView rows) {
        // Exact 1080 by 1920 specs give the list a fixed size to lay out its visible rows in.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
    }

    private static String lastBody(StubServer server) {
        java.util.List<StubServer.Request> requests = server.requestsTo("api.shop.example", "/cartnew-checked_payment");
        // Returns "" while no summary request has been recorded yet, so wait conditions can call
        // contains before the first request.
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1).body;
    }

    /** How many registered receivers take the action and are not exported. */
    public static int notExported(String action) {
        // Counts only receivers whose filter takes the action and whose flags include
        // RECEIVER_NOT_EXPORTED; exported receivers or ones registered without that flag are not
        // counted.
        int notExported = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(action) && (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0) {
                notExported++;
            }
        }
        return notExported;
    }
}
