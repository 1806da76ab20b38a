/*
 * Tests the branches behind the order screens, one case each, with every case built from a
 * hand-written reply or intent rather than shared order data. The detail cases vary the status,
 * delivery mode, pay type and remark of a GetBuyOrderInfo reply, then check which labels, blocks
 * and buttons appear. The other cases cover the payment result screen, the payer profile form, the
 * manual product dialog and the trend list's long-click delete.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.galritra.activity.payment.PaymentSupplementActivity;
import com.galritra.order.UserPayInfo;
import com.galritra.view.MultiStateView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The branches the order jobs rest on: what the detail shows by status and delivery, a failed payment,
 *  the payer's profile outside the countries with provinces, products entered by hand, deleting a trend. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends ETradeTestBase {

    @Test
    public void aPickUpOrderOnItsWayShowsTheCounterAndItsQrCodeAndNoActions() throws Exception {
        // Status 41 with DeliveryMode 2 and a TakeAddress is the pick-up case. Remark is empty and
        // there is one attachment.
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderInfo", ok("{\"ID\":\"o9\",\"OrderNumber\":\"N-100\",\"OrderStatus\":41,"
                + "\"DeliveryMode\":2,\"TakeAddress\":\"Hall 4 counter\",\"Currency\":\"USD\",\"OrderAmount\":\"3\",\"TotalPrice\":\"3\",\"Freight\":\"0\","
                + "\"Remark\":\"\",\"HallID\":4,\"Attachments\":[\"a.png\"],\"ProductList\":[]}"));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> !text(root, R.id.tv_order_number).isEmpty());
        // In this case, the consignee name slot holds the pick-up counter label and the address
        // slot holds TakeAddress.
        assertEquals(a.getString(R.string.pick_up_counter_colon), text(root, R.id.tv_consignee_name));
        assertEquals("Hall 4 counter", text(root, R.id.tv_consignee_address));
        // OrderAmount 3 is shown with a space and two decimals as USD 3.00.
        assertEquals("USD 3.00", text(root, R.id.tv_order_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pick_up_qr_code).getVisibility());
        // isShown also needs every parent to be visible, so it checks more than the block's own
        // visibility above.
        assertTrue(a.findViewById(R.id.iv_pick_up_qr_code).isShown());
        // This status gets no action bar.
        assertFalse("no action in the bar", a.findViewById(R.id.ll_order_action).isShown());
        assertFalse("no remark", a.findViewById(R.id.tv_order_remark).isShown());
        // Attachments start shown, and the switch hides them.
        assertTrue(a.findViewById(R.id.gv_attachments).isShown());
        a.findViewById(R.id.tv_attachment_switch).performClick();
        assertFalse(a.findViewById(R.id.gv_attachments).isShown());
    }

    @Test
    public void aTransferOrderWithItsVoucherSentOffersAnotherPayModeAndItsSellerSeesTheFundsAvailable() throws Exception {
        // Status 24 with PayType 1, SupplierID 7 and ThawStatus 1; SupplierID 7 equals the UserID
        // 7 seen in request bodies elsewhere. The Remark here is not empty.
        server.answer(MAIN, "/VersionsBuyerFive/GetBuyOrderInfo", ok("{\"ID\":\"o9\",\"OrderNumber\":\"N-100\",\"OrderStatus\":24,\"PayType\":1,"
                + "\"SupplierID\":7,\"ThawStatus\":1,\"Currency\":\"USD\",\"OrderAmount\":\"3\",\"TotalPrice\":\"3\",\"Freight\":\"0\",\"Remark\":\"soon\"}"));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> !text(root, R.id.tv_order_number).isEmpty());
        assertEquals(a.getString(R.string.available), text(root, R.id.tv_transactions_status));
        assertTrue(a.findViewById(R.id.tv_transactions_status).isShown());
        // A non-empty Remark is shown, unlike the empty one in the pick-up case.
        assertTrue(a.findViewById(R.id.tv_order_remark).isShown());
        assertEquals(a.getString(R.string.re_upload), text(root, R.id.btn_order_action_primary));
        assertEquals(a.getString(R.string.check_payment_voucher), text(root, R.id.btn_order_action_secondary));
        // The tertiary action opens the pay mode screen with the hide_transfer_payment_mode extra
        // set to true.
        a.findViewById(R.id.btn_order_action_tertiary).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayModeNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hide_transfer_payment_mode", false));
    }

    @Test
    public void aFailedPaymentWithoutAnOrderOffersTheOrderList() {
        // Type 1 with no orderId extra: the button reads view order and leads to the order list.
        // PaymentJobsTest covers the orderId case, which opens the detail instead.
        OrderPaySuccessActivity a = Robolectric.buildActivity(OrderPaySuccessActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertEquals(a.getString(R.string.view_order), text(a.getWindow().getDecorView(), R.id.btn_view_orders));
        a.findViewById(R.id.btn_view_orders).performClick();
        assertEquals(OrdersMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileOutsideTheCountriesWithProvincesDropsProvinceAndZipAndSavesWithoutThem() {
        // Country de, with a State and a Zip present in the JSON.
        UserPayInfo info = new Gson().fromJson("{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Country\":\"de\",\"State\":\"BY\",\"Zip\":\"80331\","
                + "\"City\":\"Munich\",\"Address\":\"1 Road\",\"Email\":\"a@mail.example\",\"Phone\":\"555\"}", UserPayInfo.class);
        PaymentSupplementActivity a = Robolectric.buildActivity(PaymentSupplementActivity.class, new Intent().putExtra("userPayInfo", info)).setup().get();
        // Both fields are shown empty even though the JSON has BY and 80331.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.payment_province_tv));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.payment_zipcode_tv));
        // Save is already enabled without province or zip. For the us profile in PaymentJobsTest,
        // save instead waits for the zip.
        assertTrue(a.findViewById(R.id.payment_save).isEnabled());
        a.findViewById(R.id.payment_zipcode).performClick();
        // Clicking the zip row opens no dialog.
        assertNull("the zip is not editable there", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aProductEnteredByHandNeedsItsNameDescriptionAndPrice() throws Exception {
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[]"));
        AddProductListActivity a = Robolectric.buildActivity(AddProductListActivity.class, new Intent().putExtra("userId", "7")).setup().get();
        // The test waits for both the request and the EMPTY state of the empty list, so the add
        // button is pressed after the load has settled.
        waitUntil(() -> !server.requestsTo(MAIN, "/Service/GetMyProductPageListNew").isEmpty()
                && ((MultiStateView) a.findViewById(R.id.multistateview)).getViewState() == MultiStateView.ViewState.EMPTY);
        a.findViewById(R.id.btn_add_product).performClick();
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.et_product_name)).setText("Desk");
        ((EditText) entry.findViewById(R.id.et_product_price)).setText("20");
        // Name and price without a description are refused with the error title toast, and the
        // screen stays open.
        entry.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) entry.findViewById(R.id.et_product_desc)).setText("oak");
        // The same dialog, now with a description, is accepted, and the product comes back in the
        // result intent under product.
        entry.findViewById(R.id.btn_confirm).performClick();
        com.galritra.entity.order.Product back = (com.galritra.entity.order.Product) shadowOf(a).getResultIntent().getSerializableExtra("product");
        assertEquals("Desk", back.inquireOrder.ProductName);
        // A product entered by hand gets a BuyCount of 1 even though no count was typed.
        assertEquals(1, back.inquireOrder.BuyCount);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeletableTrendIsDeletedOnlyAfterTheConfirmation() throws Exception {
        // t0 has no isCanDelete, while t1 has it set to true.
        server.answer(MAIN, "/Channel/GetOrderDynamicList", ok("[{\"id\":\"t0\",\"content\":\"Made\"},{\"id\":\"t1\",\"content\":\"Shipped\",\"isCanDelete\":true}]"))
                .answer(MAIN, "/Channel/DeleteDynamic", ok("{}"));
        TrialOrderTrendsActivity a = Robolectric.buildActivity(TrialOrderTrendsActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_order_trends);
        // The count of 3 is the two trends plus the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The long click returns false for t0, so nothing handles it. For t1 it returns true and
        // raises the confirmation dialog.
        assertFalse(row(list, 0).performLongClick());
        assertTrue(row(list, 1).performLongClick());
        // The long click alone sends nothing.
        assertTrue(server.requestsTo(MAIN, "/Channel/DeleteDynamic").isEmpty());
        // Only the dialog's done button sends DeleteDynamic.
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        // The list shrinks to the remaining trend plus the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("ID=t1", server.requestsTo(MAIN, "/Channel/DeleteDynamic").get(0).body);
        // The deleted row is removed, and t0's Made is now first.
        assertEquals("Made", text(row(list, 0), R.id.tv_trend_content));
    }
}
