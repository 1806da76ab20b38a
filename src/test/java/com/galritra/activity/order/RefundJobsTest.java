/*
 * Exercises two refund screens for order o9 against answers queued on the test server under the
 * order host. The first test follows the reason pick across activities. The apply screen starts
 * the reasons list for a result, and the test builds that activity from the captured intent,
 * clicks its only row and feeds the result intent back. After that, apply becomes enabled and
 * posts the picked ContextID. The second test checks how the refund info screen renders a reason,
 * a comma-separated photo list and an empty note.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Asking for a refund with a reason picked from the server's list, and reading the refund asked. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobsTest extends ETradeTestBase {
    /**
     * Host key under which order-service answers are registered and requests are recorded, kept
     * apart from the MAIN host used elsewhere.
     */
    private static final String ORDER = "order.market.example";

    @Test
    public void aRefundIsAskedWithTheReasonPickedFromTheList() throws Exception {
        server.answer(ORDER, "/OrderService/GetContextList", ok("[{\"ContextID\":6,\"Context\":\"Broken\"}]"))
                .answer(ORDER, "/OrderService/ApplyRefund", ok("{}"));
        RefundApplyActivity a = Robolectric.buildActivity(RefundApplyActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        // Apply stays disabled until a reason has come back from the picker.
        assertFalse("no reason yet", a.findViewById(R.id.btn_apply).isEnabled());
        a.findViewById(R.id.tv_reason_for_refund).performClick();
        // Robolectric records the started activity but does not launch it. The captured intent is
        // reused below both to build the reasons screen by hand and to route its result back.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ReasonsActivity.class.getName(), pick.intent.getComponent().getClassName());

        ReasonsActivity reasons = Robolectric.buildActivity(ReasonsActivity.class, pick.intent).setup().get();
        ListView list = reasons.findViewById(R.id.lv_reasons);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The reasons list asks only for the ReturnMoney group, so the whole body is that single
        // field.
        assertEquals("GroupKey=ReturnMoney", server.requestsTo(ORDER, "/OrderService/GetContextList").get(0).body);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(reasons.isFinishing());

        // Hands the reasons screen's result intent to the apply screen as if the system returned
        // it, which fills the reason text and enables apply.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        assertEquals("Broken", text(a.getWindow().getDecorView(), R.id.tv_reason_for_refund));
        assertTrue(a.findViewById(R.id.btn_apply).isEnabled());
        a.findViewById(R.id.btn_apply).performClick();
        waitUntil(a::isFinishing);
        String body = server.requestsTo(ORDER, "/OrderService/ApplyRefund").get(0).body;
        // RefundID carries the picked row's ContextID, 6, not its list position 0.
        assertTrue(body, body.contains("OrderID=o9") && body.contains("RefundID=6"));
    }

    @Test
    public void theRefundInfoShowsTheReasonTheEvidencePhotosAndNoneForNoRemark() throws Exception {
        server.answer(ORDER, "/OrderService/GetReturnMoneyContext", ok("{\"Context\":\"Broken\",\"Note\":\"\",\"VoucherUrl\":\"a.png,b.png\"}"));
        RefundInfoActivity a = Robolectric.buildActivity(RefundInfoActivity.class, new Intent().putExtra("order_id", "o9")).setup().get();
        GridView photos = a.findViewById(R.id.gv_evidence_photo);
        waitUntil(() -> photos.getAdapter() != null);
        assertEquals("OrderID=o9", server.requestsTo(ORDER, "/OrderService/GetReturnMoneyContext").get(0).body);
        assertEquals("Broken", text(a.getWindow().getDecorView(), R.id.tv_refund_reason));
        // VoucherUrl a.png,b.png splits on the comma into two grid items. With photos present, the
        // no-photo text is hidden.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_evidence_photo).getVisibility());
        // An empty Note is shown as the none string rather than left blank.
        assertEquals(a.getString(R.string.none), text(a.getWindow().getDecorView(), R.id.tv_remark));
    }
}
