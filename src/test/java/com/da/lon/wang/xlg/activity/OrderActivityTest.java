package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void showsTheTotalAndSendsTheAddressChosenAtCheckout() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-checked_payment",
                "{\"code\":\"000000\",\"result\":{\"totalAmount_strformat\":\"Rp 10\",\"totalCount\":\"2\",\"couponcount\":\"0\","
                        + "\"isinvoice\":\"0\",\"address\":{\"add_id\":\"a1\",\"real_name\":\"Ana\",\"body_card_number\":\"\"},"
                        + "\"cart_result\":[]}}");
        Intent start = new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "0");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, start).setup();
        OrderActivity activity = controller.get();
        TextView total = activity.findViewById(R.id.order_all_price);
        Wait.until(() -> total.getText().toString().endsWith("Rp 10"));
        assertEquals(activity.getString(R.string.final_payment) + "\tRp 10", total.getText().toString());

        View addressRow = new View(activity);
        addressRow.setId(R.id.order_address);
        activity.click(addressRow);
        Intent toAddresses = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddresses.getComponent().getClassName());
        assertEquals("a1", toAddresses.getStringExtra("addid"));

        shadowOf(activity).receiveResult(toAddresses, 0, new Intent().putExtra("addid", "a2"));
        controller.pause().stop().start().resume();
        Wait.until(() -> lastBody(server).contains("addid=a2"));
        String body = lastBody(server);
        assertTrue(body, body.contains("ids=c1") && body.contains("addid=a2"));
    }

    private static String lastBody(StubServer server) {
        java.util.List<StubServer.Request> requests = server.requestsTo("api.shop.example", "/cartnew-checked_payment");
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1).body;
    }
}
