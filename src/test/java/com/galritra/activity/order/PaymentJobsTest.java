/*
 * Drives the order-payment screens under Robolectric. Each test first tells the test server what
 * to answer on an endpoint, then builds the screen from an Intent and clicks its views. It then
 * checks the request bodies the server recorded and the Intent of the next screen started. The
 * open helper loads three pay modes for orders o9 and o10 and starts the first three tests, which
 * pick a mode by row position. Trade-term tests parse FOB into a TradeClause and pass it between
 * screens as the "data" extra, and the part-payment test listens on the default RxBus for what the
 * screen posts.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.galritra.activity.payment.PaymentSupplementActivity;
import com.galritra.activity.payment.PaymentTermsActivity;
import com.galritra.adapter.PaymentTermsAdapter;
import com.galritra.entity.order.TradeClause;
import com.galritra.entity.payment.PaymentEntity;
import com.galritra.order.UserPayInfo;
import com.galritra.util.RxBus;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

/** The payment modes of orders (the wallet after its password, card payment on to its terms, the payer's
 *  profile), the trade terms with their transports and pay modes, and the end of a payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends ETradeTestBase {
    /**
     * Three pay modes in the order the list is expected to show them: wallet at row 0 (with its
     * balance and the order total), card at row 1 and transfer at row 2. The tests address rows by
     * these positions, so reordering the array breaks them.
     */
    private static final String MODES = "[{\"PayName\":\"Wallet\",\"PayType\":3,\"MoneyCount\":20,\"OrderTotalMoney\":12.5},"
            + "{\"PayName\":\"Card\",\"PayType\":4},{\"PayName\":\"Transfer\",\"PayType\":1}]";

    /**
     * Registers the pay-mode answer before building the activity, because the screen asks for it
     * during setup. Then waits until all three rows are bound, and checks that both order ids were
     * sent joined by a comma, URL-encoded as %2C.
     */
    private PayModeNewActivity open() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetMyPayList", ok(MODES));
        PayModeNewActivity a = Robolectric.buildActivity(PayModeNewActivity.class, new Intent()
                .putStringArrayListExtra("order_ids", new ArrayList<>(Arrays.asList("o9", "o10")))).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_payment_modes);
        // The adapter can still be null before the answer is applied, so the null check must come
        // before the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("UserID=7&OrderIDs=o9%2Co10", server.requestsTo(MAIN, "/VersionsBuyerFive/GetMyPayList").get(0).body);
        return a;
    }

    @Test
    public void theWalletPaysTheOrdersOnlyAfterThePasswordIsConfirmed() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/PayWalletOrder", ok("{}"));
        PayModeNewActivity a = open();
        RecyclerView list = a.findViewById(R.id.rv_payment_modes);
        assertTrue(text(row(list, 0), R.id.tv_payment_mode).startsWith("Wallet ("));
        row(list, 0).performClick();
        // Tapping the wallet row starts a screen for a result instead of paying, so no wallet
        // payment request may exist yet.
        ShadowActivity.IntentForResult auth = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/PayWalletOrder").isEmpty());
        // Feeding back RESULT_OK with authenticated=true lets the screen send the payment and
        // finish, after which the orders list is the next screen started.
        shadowOf(a).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("authenticated", true));
        waitUntil(a::isFinishing);
        assertEquals("UserID=7&OrderIDs=o9%2Co10", server.requestsTo(MAIN, "/VersionsBuyerFive/PayWalletOrder").get(0).body);
        assertEquals(OrdersMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTransferIsSubmittedForTheOrdersOnceTheDialogIsConfirmed() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/PayTransferOrder", ok("{}"));
        PayModeNewActivity a = open();
        row(a.findViewById(R.id.rv_payment_modes), 2).performClick();
        // The transfer row opens a confirmation dialog, which is identified by its title resource
        // before its finish button confirms the transfer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.transfer_pay_tip_title), text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.finish).performClick();
        waitUntil(a::isFinishing);
        assertEquals("UserID=7&OrderIDs=o9%2Co10", server.requestsTo(MAIN, "/VersionsBuyerFive/PayTransferOrder").get(0).body);
        assertEquals(OrdersMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardPaymentWithACompleteProfileOpensThePaymentTerms() throws Exception {
        // IsComplete true means the payer profile needs no supplement, so the card row leads
        // straight to the terms screen carrying the same order ids.
        server.answer(MAIN, "/VersionsBuyerFive/GetUserPayInfo", ok("{\"IsComplete\":true,\"Email\":\"t@mail.example\"}"));
        PayModeNewActivity a = open();
        RecyclerView list = a.findViewById(R.id.rv_payment_modes);
        row(list, 1).performClick();
        waitUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentTermsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("o9", "o10"), next.getStringArrayListExtra("order_ids"));
    }

    /**
     * One trade term with a single transport, Sea with id 5; the EXW term used beside it has no
     * Value list at all.
     */
    private static final String FOB = "{\"ID\":1,\"Name\":\"FOB\",\"Value\":[{\"ID\":5,\"name\":\"Sea\"}]}";

    @Test
    public void aTradeTermWithTransportsGoesOnToThemAndOneWithoutStraightToThePayMode() throws Exception {
        server.answer("order.market.example", "/OrderService/GetTradeTermsList", ok("[" + FOB + ",{\"ID\":2,\"Name\":\"EXW\"}]"));
        TradeClauseActivity a = Robolectric.buildActivity(TradeClauseActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("EXW", text(row(list, 1), R.id.btn_content));
        // Next stays disabled until a term is chosen.
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        // EXW is chosen first: having no transports, next goes straight to PayModeActivity.
        // Choosing FOB afterwards instead leads to TransportModeActivity with the clause in
        // "data".
        row(list, 1).findViewById(R.id.btn_content).performClick();
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(PayModeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row(list, 0).findViewById(R.id.btn_content).performClick();
        a.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransportModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FOB", ((TradeClause) next.getSerializableExtra("data")).name);
    }

    @Test
    public void theChosenTransportGoesWithItsTermToThePayMode() throws Exception {
        // The transport screen reads its term from the "data" extra; choosing Sea forwards the
        // clause with selectTransport set to id 5.
        TransportModeActivity a = Robolectric.buildActivity(TransportModeActivity.class,
                new Intent().putExtra("data", new Gson().fromJson(FOB, TradeClause.class))).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("Sea", text(row(list, 0), R.id.btn_content));
        row(list, 0).findViewById(R.id.btn_content).performClick();
        a.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((TradeClause) next.getSerializableExtra("data")).selectTransport.id);
    }

    @Test
    public void aPartPaymentSendsTheTermOnTheBusWithItsRatioKeptUnder100() throws Exception {
        List<Object> sent = new ArrayList<>();
        // Subscribes before the screen is built so nothing it posts is missed, and unsubscribes
        // after submit so later posts do not land in this list.
        Subscription bus = RxBus.getDefault().toObservable().subscribe(sent::add);
        PayModeActivity a = Robolectric.buildActivity(PayModeActivity.class,
                new Intent().putExtra("data", new Gson().fromJson(FOB, TradeClause.class))).setup().get();
        // The part-payment choice reveals the ratio fields and keeps submit disabled until a ratio
        // is entered.
        a.findViewById(R.id.btn_pay_part).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pay_part_content).getVisibility());
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        EditText ratio = a.findViewById(R.id.et_pay_ratio);
        // Typing 150 is expected to be clamped to 99, keeping the ratio below 100. The clause
        // posted is then checked for pay mode type 2 and ratio 99.
        ratio.setText("150");
        assertEquals("99", ratio.getText().toString());
        a.findViewById(R.id.btn_submit).performClick();
        bus.unsubscribe();
        assertTrue(a.isFinishing());
        // The last object posted is taken as the clause the screen sent on submit.
        TradeClause clause = (TradeClause) sent.get(sent.size() - 1);
        assertEquals(2, clause.selectPayMode.type);
        assertEquals(99, clause.selectPayMode.payRatio);
    }

    @Test
    public void theProfileSavesOnceItsZipIsFilledAndGoesOnToTheTerms() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/UpdateUserPayInfo", ok("{}"));
        // A profile filled in except for the zip code, which is why save starts disabled.
        UserPayInfo info = new Gson().fromJson("{\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Country\":\"us\",\"State\":\"NY\","
                + "\"City\":\"York\",\"Address\":\"1 Road\",\"Email\":\"a@mail.example\",\"Phone\":\"555\"}", UserPayInfo.class);
        PaymentSupplementActivity a = Robolectric.buildActivity(PaymentSupplementActivity.class, new Intent()
                .putStringArrayListExtra("order_ids", new ArrayList<>(Arrays.asList("o9"))).putExtra("userPayInfo", info)).setup().get();
        Button save = a.findViewById(R.id.payment_save);
        assertFalse("no zip yet", save.isEnabled());
        // The zip is entered through an edit dialog; confirming it with the right button fills the
        // field and enables save.
        a.findViewById(R.id.payment_zipcode).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.com_dialog_edittext)).setText("10001");
        edit.findViewById(R.id.input_dialog_btn_right).performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        waitUntil(a::isFinishing);
        String body = server.requestsTo(MAIN, "/VersionsBuyerFive/UpdateUserPayInfo").get(0).body;
        // Expects the country upper-cased from us to US and the fields in this order, with Zip
        // after City; startsWith leaves the rest of the body unchecked.
        assertTrue(body, body.startsWith("UserID=7&FirstName=Ann&LastName=Lee&Country=US&State=NY&City=York&Zip=10001"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentTermsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("o9"), next.getStringArrayListExtra("order_ids"));
    }

    @Test
    public void theFirstPaymentMethodIsChosenFromItsFirstBinding() {
        // Two payment entities that differ only in code; the adapter is built over them with the
        // amount 12.5.
        PaymentEntity card = new PaymentEntity(), bank = new PaymentEntity();
        card.code = "card";
        bank.code = "bank";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentTermsAdapter adapter = new PaymentTermsAdapter(a, Arrays.asList(card, bank), 12.5);
        // Binding position 0 with no recycled view must check its radio button, after which
        // payCode reports "card", the first entity's code.
        View row = adapter.getView(0, null, new ListView(a));
        assertTrue(((RadioButton) row.findViewById(R.id.spe_num_rb)).isChecked());
        assertEquals("card", adapter.payCode());
    }

    @Test
    public void aPaymentNoticeOfAnOrderOpensThatOrder() {
        // The success screen reads "orderId" but hands it on under "order_id"; the click also
        // finishes the screen.
        OrderPaySuccessActivity a = Robolectric.buildActivity(OrderPaySuccessActivity.class, new Intent().putExtra("orderId", "o9")).setup().get();
        a.findViewById(R.id.btn_view_orders).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o9", next.getStringExtra("order_id"));
        assertTrue(a.isFinishing());
    }
}
