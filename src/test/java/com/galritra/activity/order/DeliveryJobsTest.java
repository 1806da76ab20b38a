/*
 * Drives the seller's delivery screen and the buyer's delivery-info screen against canned replies
 * from the order host, then checks what was sent and what is shown. Each test stubs its path
 * before building the activity, because the request can go out as soon as the activity is set up.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seller delivers an order with its waybill; the buyer sees the delivery. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest extends ETradeTestBase {
    private static final String ORDER = "order.market.example";

    @Test
    public void deliveringNeedsAWaybillAndSendsIt() throws Exception {
        server.answer(ORDER, "/OrderService/SetRransport", ok("{}"));
        DeliverActivity a = Robolectric.buildActivity(DeliverActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        // The deliver button starts disabled and is enabled once the waybill field has text, so a
        // delivery cannot be sent without a waybill number.
        assertFalse(a.findViewById(R.id.btn_deliver).isEnabled());
        ((EditText) a.findViewById(R.id.et_waybill_no)).setText("WB-1");
        ((EditText) a.findViewById(R.id.et_remark)).setText("fragile");
        assertTrue(a.findViewById(R.id.btn_deliver).isEnabled());
        a.findViewById(R.id.btn_deliver).performClick();
        waitUntil(a::isFinishing);
        // The body keeps the field order OrderID, UserID, RransportNO, Comment; UserID=7 is not
        // set anywhere in this file.
        assertEquals("OrderID=o9&UserID=7&RransportNO=WB-1&Comment=fragile", server.requestsTo(ORDER, "/OrderService/SetRransport").get(0).body);
    }

    @Test
    public void theDeliveryInfoShowsTheWaybillAndNoPhotos() throws Exception {
        server.answer(ORDER, "/OrderService/GetRransportInfo", ok("{\"RransportNO\":\"WB-1\",\"Comment\":\"\"}"));
        DeliveryInfoActivity a = Robolectric.buildActivity(DeliveryInfoActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> !text(root, R.id.tv_waybill_number).isEmpty());
        assertEquals("WB-1", text(root, R.id.tv_waybill_number));
        // An empty Comment in the reply is shown as the none string rather than left blank.
        assertEquals(a.getString(R.string.none), text(root, R.id.tv_remark));
    }
}
