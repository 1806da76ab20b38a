package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galritra.R;
import com.galritra.activity.payment.PaymentTermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The payment modes of orders: the wallet after its password, and card payment on to its terms. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends OrderTestBase {
    private static final String MODES = "[{\"PayName\":\"Wallet\",\"PayType\":3,\"MoneyCount\":20,\"OrderTotalMoney\":12.5},"
            + "{\"PayName\":\"Card\",\"PayType\":4}]";

    private PayModeNewActivity open() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetMyPayList", ok(MODES));
        PayModeNewActivity a = Robolectric.buildActivity(PayModeNewActivity.class, new Intent()
                .putStringArrayListExtra("order_ids", new ArrayList<>(Arrays.asList("o9", "o10")))).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_payment_modes);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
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
        ShadowActivity.IntentForResult auth = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/PayWalletOrder").isEmpty());
        shadowOf(a).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("authenticated", true));
        waitUntil(a::isFinishing);
        assertEquals("UserID=7&OrderIDs=o9%2Co10", server.requestsTo(MAIN, "/VersionsBuyerFive/PayWalletOrder").get(0).body);
        assertEquals(OrdersMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardPaymentWithACompleteProfileOpensThePaymentTerms() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetUserPayInfo", ok("{\"IsComplete\":true,\"Email\":\"t@mail.example\"}"));
        PayModeNewActivity a = open();
        RecyclerView list = a.findViewById(R.id.rv_payment_modes);
        row(list, 1).performClick();
        waitUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentTermsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("o9", "o10"), next.getStringArrayListExtra("order_ids"));
    }
}
