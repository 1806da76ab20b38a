/*
 * Tests of the screens between the cart and the order. Each screen is started with the extras its
 * caller would pass, fed canned answers, then checked for what it requests and what it returns or
 * starts. The pickup choice starts the order with a store or by courier. The coupon and invoice
 * screens finish with a result code and extras. The inquiry form enables submit only when every
 * field is filled.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The choices made on the way to the order: pickup point, coupon, invoice, and the product inquiry. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutOptionsTest {

    @Test
    public void takeTypeListsPickupPointsAndGoesOnWithTheChosenOneOrByCourier() throws Exception {
        // One pickup store, s9; the list places it after a courier row at position 0.
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-checked_payment",
                "{\"code\":\"000000\",\"result\":{\"str_result\":[{\"store_id\":\"s9\",\"name\":\"Shop A\","
                        + "\"address\":\"Road 1\",\"distance\":\"500\",\"value\":[]}]}}");
        TakeTypeChoiseActivity activity = Robolectric.buildActivity(TakeTypeChoiseActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "1")).setup().get();
        ListView list = activity.findViewById(R.id.choise_list);
        // More than one row means the store from the answer has arrived after the courier row.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The payment request carries the cart ids from the start extras.
        assertTrue(server.requestsTo("api.shop.example", "/cartnew-checked_payment").get(0).body.contains("ids=c1"));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Shop A", ((TextView) row.findViewById(R.id.choise_shop_name)).getText().toString());
        // Taking the store starts the order with its id as data_store and area type 1.
        row.findViewById(R.id.choise_take).performClick();
        Intent pickup = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("s9", pickup.getStringExtra("data_store"));
        assertEquals("1", pickup.getStringExtra("area_type"));

        // The courier row at position 0 sends data_store -1 and area type 0, and passes the cart
        // ids on.
        list.getAdapter().getView(0, null, list).findViewById(R.id.choise_take).performClick();
        Intent courier = shadowOf(activity).getNextStartedActivity();
        assertEquals("-1", courier.getStringExtra("data_store"));
        assertEquals("0", courier.getStringExtra("area_type"));
        assertEquals("c1", courier.getStringExtra("ids"));
    }

    @Test
    public void couponListReturnsTheTappedCouponToTheOrder() throws Exception {
        // One coupon with id k1, number SN1 and amount 5.
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-coupnlist",
                "{\"code\":\"000000\",\"result\":{\"couponlist\":[{\"id\":\"k1\",\"coupon\":\"SN1\",\"amount\":\"5\","
                        + "\"expire_time\":\"0\",\"type\":\"0\"}]}}");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("data_store", "s9")).setup().get();
        ListView list = activity.findViewById(R.id.coupon_lv);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        // The coupon request carries the cart ids and the store the screen was started with.
        String body = server.requestsTo("api.shop.example", "/cartnew-coupnlist").get(0).body;
        assertTrue(body, body.contains("ids=c1") && body.contains("data_store=s9"));
        View row = list.getAdapter().getView(0, null, list);
        // The number view puts a fixed label in front of the coupon number.
        assertEquals("券号:SN1", ((TextView) row.findViewById(R.id.ouka_coupon_number)).getText().toString());

        // Tapping a coupon finishes the screen with result code 2 and the coupon's id, k1, not its
        // number.
        list.performItemClick(row, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadow.getResultCode());
        assertEquals("k1", shadow.getResultIntent().getStringExtra("couponId"));
    }

    @Test
    public void invoiceReturnsTheCheckedTypeAndHeading() {
        // Type 0 should check the no-invoice choice, and the earlier heading is prefilled in the
        // text field.
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class,
                new Intent().putExtra("invoiceType", "0").putExtra("invoiceText", "Old")).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.no_invoice)).isChecked());
        assertEquals("Old", ((EditText) activity.findViewById(R.id.ouka_invoice_et)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.paper_invoice)).setChecked(true);
        // The invoice choices act as one radio group, so checking paper unchecks no_invoice.
        assertFalse(((RadioButton) activity.findViewById(R.id.no_invoice)).isChecked());
        ((EditText) activity.findViewById(R.id.ouka_invoice_et)).setText("ACME Ltd");
        // OK should finish with result code 3, type 1 for paper, the paper label as invoice and
        // the heading as typed.
        activity.findViewById(R.id.invoice_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(3, shadow.getResultCode());
        assertEquals("1", shadow.getResultIntent().getStringExtra("invoiceType"));
        assertEquals(activity.getString(R.string.paper_invoice), shadow.getResultIntent().getStringExtra("invoice"));
        assertEquals("ACME Ltd", shadow.getResultIntent().getStringExtra("invoiceText"));
    }

    @Test
    public void inquiryIsSubmittableOnlyWhenFilledAndSendsTheProduct() throws Exception {
        // Two currencies for the spinner, and an empty success answer for the submission.
        StubServer server = StubServer.start()
                .answer("api.market.example", "/inquiries-getCurrency", "{\"code\":\"000000\",\"result\":{\"data\":[\"USD\",\"IDR\"]}}")
                .answer("api.market.example", "/Inquiries-toinquiries", "{\"code\":\"000000\",\"result\":{}}");
        InquiryActivity activity = Robolectric.buildActivity(InquiryActivity.class,
                new Intent().putExtra("product_id", "P7").putExtra("product_spec", "kg")).setup().get();
        android.widget.Spinner currency = activity.findViewById(R.id.set_amount_currcy);
        // Currencies load from the server; two items mean the answer has been applied.
        Wait.until(() -> currency.getAdapter().getCount() == 2);
        // The unit label comes from the product_spec extra.
        assertEquals("kg", ((TextView) activity.findViewById(R.id.inquiry_quantity_unit)).getText().toString());

        View submit = activity.findViewById(R.id.inquiry_submit);
        ((EditText) activity.findViewById(R.id.inquiry_price_input)).setText("12");
        ((EditText) activity.findViewById(R.id.inquiry_quantity_input)).setText("3");
        ((EditText) activity.findViewById(R.id.deliveryAddressEx)).setText("Jakarta");
        // Price, quantity and address are not enough: submit stays disabled until the deadline is
        // also set.
        assertFalse(submit.isEnabled());
        ((TextView) activity.findViewById(R.id.deadlineTimeTx)).setText("2027-1-5");
        assertTrue(submit.isEnabled());

        // On a successful answer, submit posts the inquiry and then starts the confirmation
        // screen.
        submit.performClick();
        // peekNextStartedActivity leaves the intent queued, so the assert below can still take it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InquirySubmittedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String body = server.requestsTo("api.market.example", "/Inquiries-toinquiries").get(0).body;
        // The first currency, USD, is sent as the default, quotation carries the deadline text,
        // and the payment term is URL-encoded with its slash as %2F.
        assertTrue(body, body.contains("product_number=P7") && body.contains("Quantity=3") && body.contains("monetary=USD")
                && body.contains("quotation=2027-1-5") && body.contains("paymentTerm=T%2FT"));
    }
}
