/*
 * Covers writing evaluations for an order's products and viewing evaluations already given, both
 * keyed by the orderno extra, which is sent as OrderNo. The write test loads the products and
 * rates the single row through its star view and text field. It then submits from the header's
 * right button and decodes the sent body. The read test checks how one returned evaluation is laid
 * out in its row.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.galritra.view.FiveStarsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Evaluating the products of an order with stars and words, and reading the evaluations given. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest extends ETradeTestBase {

    @Test
    public void theStarsAndTheWordsOfEachProductAreSentWithTheOrder() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetEvaluateOrderProductInfo", ok("[{\"ProductName\":\"Lamp\",\"ProductKeyID\":\"k1\","
                + "\"ProductColor\":\"red\",\"ProductSize\":\"L\",\"Currency\":\"USD\",\"ShowPrice\":\"3.50\"}]"))
                .answer(MAIN, "/VersionsBuyerFive/CreateProductEvaluate", ok("{}"));
        OrderEvaluationActivity a = Robolectric.buildActivity(OrderEvaluationActivity.class, new Intent().putExtra("orderno", "N-100")).setup().get();
        RecyclerView list = a.findViewById(R.id.orderevaluation_recyclerview);
        // The adapter is null-checked before its count because it may be set only after the load.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("OrderNo=N-100", server.requestsTo(MAIN, "/VersionsBuyerFive/GetEvaluateOrderProductInfo").get(0).body);
        View row = row(list, 0);
        assertEquals("Lamp", text(row, R.id.product_name));
        // The price is Currency, a space, then ShowPrice exactly as given.
        assertEquals("USD 3.50", text(row, R.id.product_price));
        ((FiveStarsView) row.findViewById(R.id.evaluation_stars)).getChildAt(2).performClick();
        ((EditText) row.findViewById(R.id.evaluation_edit)).setText("bright");
        // Clicking the third star (child index 2) earlier is what yields Level 3 in the body, and
        // the typed text becomes Content.
        a.findViewById(R.id.nav_header_right_btn).performClick();
        waitUntil(a::isFinishing);
        // The body is URL-decoded because the evaluations travel as JSON inside a form field;
        // ProductStockSKU carries the product's ProductKeyID k1.
        String body = java.net.URLDecoder.decode(server.requestsTo(MAIN, "/VersionsBuyerFive/CreateProductEvaluate").get(0).body, "UTF-8");
        assertTrue(body, body.contains("OrderNo=N-100") && body.contains("UserID=7")
                && body.contains("\"ProductStockSKU\":\"k1\",\"Level\":3,\"Content\":\"bright\""));
    }

    @Test
    public void theEvaluationsOfAnOrderShowTheReviewerTheProductAndTheWords() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetProductEvaluateInfo", ok("[{\"UserName\":\"Ann\",\"CreateTime\":\"2026-01-02\",\"Level\":4,"
                + "\"Content\":\"bright\",\"UploadImageList\":[],\"orderProductInfo\":{\"ProductName\":\"Lamp\",\"ProductColor\":\"red\","
                + "\"ProductSize\":\"L\",\"Currency\":\"USD\",\"ShowPrice\":\"3.50\",\"ProductCount\":2}}]"));
        OrderEvaluationCheckActivity a = Robolectric.buildActivity(OrderEvaluationCheckActivity.class, new Intent().putExtra("orderno", "N-100")).setup().get();
        RecyclerView list = a.findViewById(R.id.orderevaluation_recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("OrderNo=N-100", server.requestsTo(MAIN, "/VersionsBuyerFive/GetProductEvaluateInfo").get(0).body);
        View row = row(list, 0);
        assertEquals("Ann", text(row, R.id.user_name_txt));
        // Colour and size are joined by a comma with no space, and the count is prefixed with x,
        // so a count of 2 reads x2.
        assertEquals("red,L", text(row, R.id.product_size));
        assertEquals("x2", text(row, R.id.product_num));
        assertEquals("bright", text(row, R.id.evaluation_content_text));
    }
}
