/*
 * Tests of the cart screen, fed one canned cart: one store with one product, count 2 at unit price
 * 5. The first test selects everything, checks the total and checks out. The second opens the
 * count dialog and enters a number too large to use.
 */
package com.da.lon.wang.xlg.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Test
    public void showsTheCartTotalsTheCheckedProductsAndChecksThemOut() throws Exception {
        // Count 2 times pricespe 5.0 gives the total 10.00 once the product is checked.
        StubServer server = StubServer.start().answer("api.market.example", "/cartnew-disp", "{\"code\":\"000000\",\"result\":"
                + "{\"needCoordinates\":\"0\",\"cart_result\":[{\"ar_name\":\"Store A\",\"value\":[{\"id\":\"c1\",\"name\":\"Green tea\","
                + "\"count\":\"2\",\"price_strformat\":\"Rp 5\",\"is_fail\":\"0\",\"pone\":{\"pricespe\":5.0,\"product_attr_property\":\"\"}}]}]}}");
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cart_list);
        // The store group adds no row of its own, so the single product gives a count of 1.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("Green tea", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Select all checks the one product, and 2 × 5.0 is shown with two decimals inside the
        // total format string.
        activity.findViewById(R.id.cart_select_all).performClick();
        assertEquals(activity.getString(R.string.cart_total_format, "10.00"),
                ((TextView) activity.findViewById(R.id.cart_total)).getText().toString());

        // Checkout posts the checked cart ids to the payment path; the wait ends once that request
        // has been recorded.
        activity.findViewById(R.id.cart_checkout).performClick();
        Wait.until(() -> !server.requestsTo("api.shop.example", "/cartnew-checked_payment").isEmpty());
        String body = server.requestsTo("api.shop.example", "/cartnew-checked_payment").get(0).body;
        // The body is passed as the failure message, so a failing run shows what was sent.
        assertTrue(body, body.contains("ids=c1"));
    }

    @Test
    public void theCountDialogRefusesANumberTooLargeForItsButtons() throws Exception {
        StubServer.start().answer("api.market.example", "/cartnew-disp", "{\"code\":\"000000\",\"result\":"
                + "{\"needCoordinates\":\"0\",\"cart_result\":[{\"ar_name\":\"Store A\",\"value\":[{\"id\":\"c1\",\"name\":\"Green tea\","
                + "\"count\":\"2\",\"price_strformat\":\"Rp 5\",\"is_fail\":\"0\",\"pone\":{\"pricespe\":5.0,\"product_attr_property\":\"\"}}]}]}}");
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cart_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the count field opens a dialog with its own field and buttons rather than
        // editing the row.
        list.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.edittext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.edittext);
        // Eleven digits exceed the int range (2147483647), so this count cannot be parsed as an
        // int.
        count.setText("99999999999");
        // Pressing plus should give the invalid-data toast and leave the text as typed.
        dialog.findViewById(R.id.add).performClick();
        assertEquals(activity.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertEquals("99999999999", count.getText().toString());
    }
}
