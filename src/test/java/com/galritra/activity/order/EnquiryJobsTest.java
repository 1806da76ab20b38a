/*
 * Checks the enquiry reply screen and the screen that edits a reply, both fed from the same canned
 * GetInquireOrderReply JSON. The info test reads the reply's amounts and payment block. The modify
 * test waits until the loaded reply has filled the form, then edits it, ticks the agreement and
 * sends ReplyInquireOrder.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seller's reply to an enquiry: shown, and changed only after the agreement is read. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryJobsTest extends ETradeTestBase {
    private static final String ORDER = "order.market.example";
    /**
     * PayType 2 with Proportion 30 on OrderAmount 12.5 matches Advance 3.75 (12.5 × 0.30) and
     * Balance 8.75 (12.5 − 3.75); FreightAmount 4 is whole, so its two-decimal display can be
     * checked.
     */
    private static final String REPLY = "{\"OrderAmount\":12.5,\"Length\":10,\"Width\":20,\"Height\":30,\"Weight\":1.5,\"DayCount\":3,"
            + "\"PostCompanyName\":\"DHL\",\"FreightAmount\":4,\"PayType\":2,\"Proportion\":30,\"Currency\":\"USD\",\"Advance\":3.75,\"Balance\":8.75}";

    @Test
    public void theReplyIsShownWithItsAdvanceAndBalance() throws Exception {
        server.answer(ORDER, "/OrderService/GetInquireOrderReply", ok(REPLY));
        EnquiryReplyInfoActivity a = Robolectric.buildActivity(EnquiryReplyInfoActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> !text(root, R.id.tv_freight).isEmpty());
        assertEquals("OrderID=o9", server.requestsTo(ORDER, "/OrderService/GetInquireOrderReply").get(0).body);
        assertEquals(a.getString(R.string.advance_balance_payment), text(root, R.id.tv_payment_mode));
        // Amounts are shown as a space, the currency code and two decimals: 3.75 stays 3.75, and 4
        // becomes 4.00.
        assertEquals(" USD3.75", text(root, R.id.tv_advance));
        assertEquals(" USD4.00", text(root, R.id.tv_freight));
        // The advance/balance block is visible for this PayType 2 reply.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_advance_balance_payment).getVisibility());
    }

    @Test
    public void aModifiedReplyIsSentOnlyAfterTheAgreementIsChecked() throws Exception {
        server.answer(ORDER, "/OrderService/GetInquireOrderReply", ok(REPLY))
                .answer(ORDER, "/OrderService/ReplyInquireOrder", ok("{}"));
        EnquiryModifyActivity a = Robolectric.buildActivity(EnquiryModifyActivity.class, new Intent().putExtra("order_id", "o9")
                .putExtra("is_replied", true).putExtra("payment_mode", 2).putExtra("payment_proportion", 30)).setup().get();
        EditText express = a.findViewById(R.id.et_express);
        // Waiting for the express field to read DHL means the loaded reply has filled the form;
        // otherwise the loaded DayCount might land after the edit to 5.
        waitUntil(() -> "DHL".equals(express.getText().toString()));
        ((EditText) a.findViewById(R.id.et_stocking_days)).setText("5");
        // Save stays disabled with the form filled until the agreement box is ticked.
        assertFalse(a.findViewById(R.id.btn_save).isEnabled());
        ((CheckBox) a.findViewById(R.id.chb_have_read_agreement)).setChecked(true);
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());
        a.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> !server.requestsTo(ORDER, "/OrderService/ReplyInquireOrder").isEmpty());
        String body = server.requestsTo(ORDER, "/OrderService/ReplyInquireOrder").get(0).body;
        // Only containment is checked, so the field order is free. PayType and Proportion match
        // the intent extras 2 and 30, and SalerID=7 is not set in this file.
        assertTrue(body, body.contains("OrderID=o9") && body.contains("DayCount=5") && body.contains("PostCompanyName=DHL")
                && body.contains("PayType=2") && body.contains("Proportion=30") && body.contains("SalerID=7"));
    }
}
