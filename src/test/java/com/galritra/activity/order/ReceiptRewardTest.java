/*
 * Drives a shipped order's detail screen through confirming receipt and checks the reward dialog
 * that follows. The test server answers the order lookup and the confirm call. The order JSON
 * carries status 41, under which the primary action button shows the confirm-receipt label, and
 * the confirm answer body 5 is the point count the dialog shows. The steps must run in order: wait
 * for the label, click, confirm in the first dialog, then wait for the second dialog before
 * asserting.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Confirming the receipt of a shipped order shows the points it earned. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRewardTest extends ETradeTestBase {

    @Test
    public void confirmingTheReceiptShowsTheEarnedPointsUntilTapped() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderInfo", ok("{\"ID\":\"o9\",\"OrderNumber\":\"N-100\",\"OrderStatus\":41,\"OrderStatusName\":\"Shipped\","
                + "\"SupplierName\":\"Lights Co\",\"Currency\":\"USD\",\"OrderAmount\":\"11.5\",\"TotalPrice\":\"12.5\",\"Freight\":\"1\","
                + "\"DeliveryMode\":1,\"PayType\":0,\"Address\":{\"Consignee\":\"Tom\"},"
                + "\"ProductList\":[{\"ProductName\":\"Lamp\",\"Count\":1,\"Price\":12.5,\"Currency\":\"USD\"}]}"))
                .answer(MAIN, "/VersionsBuyerFive/ComFirmReceipt", ok("5"));
        // The order list's row opens the detail with the order's id.
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        Button confirm = a.findViewById(R.id.btn_order_action_primary);
        // The order loads asynchronously, and until its answer is handled the button does not
        // carry the confirm label, so clicking earlier would act on another state.
        waitUntil(() -> a.getString(R.string.confirm_receipt).equals(confirm.getText().toString()));
        confirm.performClick();
        // The first dialog is the confirmation, and its done view sends the ComFirmReceipt
        // request.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.done).performClick();
        // The latest dialog has reward_integral only once the reward dialog has replaced the
        // confirmation, that is, after the confirm answer was handled.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reward_integral) != null);
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/ComFirmReceipt").get(0).body.contains("OrderID=o9"));
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm answer body 5 is substituted into the points format string, so the expected
        // text is that string with 5 filled in.
        assertEquals(String.format(a.getString(R.string.intergral_persent_count), 5),
                ((TextView) reward.findViewById(R.id.reward_integral)).getText().toString());
        assertEquals(a.getString(R.string.receipt_success), ((TextView) reward.findViewById(R.id.reward_msg)).getText().toString());
        // A tap on the dialog's whole layout, not a button, is what dismisses the reward dialog.
        reward.findViewById(R.id.dialog_layout).performClick();
        assertFalse(reward.isShowing());
    }
}
