/*
 * Drives the order screen and the screens it opens under Robolectric against StubServer, which
 * answers fixed JSON per host and path and records every request body. Each test starts the
 * server, builds an activity with the intent extras it reads, and waits for the reply to reach the
 * views. It then clicks through, and checks the views, the latest toast or the bodies the server
 * recorded. Results from a child screen are handed to the order screen by hand with receiveResult.
 * The order screen is then cycled through pause, stop, start and resume, and the test waits for it
 * to send a new summary request.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules between the order and its coupon screen: the answer codes and the coupon code's checks. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {

    @Test
    public void theCouponPickedOnTheCouponScreenIsSentWithTheNextOrderSummary() throws Exception {
        // The summary reports one coupon, and the coupon list holds one entry with id k1, which
        // the order must send back later.
        StubServer server = StubServer.start()
                .answer("api.shop.example", "/cartnew-checked_payment", "{\"code\":\"000000\",\"result\":{\"totalAmount_strformat\":\"Rp 10\","
                        + "\"totalCount\":\"1\",\"couponcount\":\"1\",\"isinvoice\":\"0\",\"address\":{\"add_id\":\"a1\"},\"cart_result\":[]}}")
                .answer("api.shop.example", "/cartnew-coupnlist", "{\"code\":\"000000\",\"result\":{\"couponlist\":"
                        + "[{\"id\":\"k1\",\"coupon\":\"SN1\",\"amount\":\"5\",\"expire_time\":\"0\",\"type\":\"1\"}]}}");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("data_store", "s9").putExtra("needCoordinates", "0")).setup();
        OrderActivity order = controller.get();
        TextView total = order.findViewById(R.id.order_all_price);
        // The total ends with Rp 10 only once the summary reply has been shown, so this marks the
        // end of the first load.
        Wait.until(() -> total.getText().toString().endsWith("Rp 10"));

        ListView rows = order.findViewById(R.id.ouka_order_lv);
        // Row 0 of the order list is built fresh through the adapter, and a click on its coupon
        // check is what starts the coupon screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_coupon_check).performClick();
        // getNextStartedActivity takes the recorded intent off the queue. It is reused below as
        // the request intent for receiveResult.
        Intent toCoupons = shadowOf(order).getNextStartedActivity();
        // The coupon screen is built from the very intent the order sent, so it sees the same
        // extras, such as data_store s9.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, toCoupons).setup().get();
        ListView list = coupons.findViewById(R.id.coupon_lv);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        // For the entry with type 1, the price field holds this fixed label instead of its amount
        // of 5.
        assertEquals("免邮券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ouka_coupon_price)).getText().toString());
        // Picking row 0 sets the coupon screen's result code and result intent, which are read
        // next.
        list.performItemClick(null, 0, 0);

        // Robolectric does not pass the result back on its own, so the order is handed the coupon
        // screen's result as if that screen had returned.
        shadowOf(order).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        controller.pause().stop().start().resume();
        // The wait goes on until a summary request carries the picked coupon id, which proves the
        // order reloaded with it.
        Wait.until(() -> lastBody(server).contains("couponid=k1"));
        String last = lastBody(server);
        // The body must hold both the coupon id from the list and the data_store extra the order
        // was started with. On failure the message shows the whole body.
        assertTrue(last, last.contains("couponid=k1") && last.contains("data_store=s9"));
    }

    @Test
    public void theInvoiceChosenOnTheInvoiceScreenShowsOnTheOrder() throws Exception {
        // The address parts come as separate fields so the test can check how the header joins
        // them.
        StubServer.start().answer("api.shop.example", "/cartnew-checked_payment", "{\"code\":\"000000\",\"result\":"
                + "{\"totalAmount_strformat\":\"Rp 10\",\"totalCount\":\"1\",\"couponcount\":\"0\",\"isinvoice\":\"0\","
                + "\"address\":{\"add_id\":\"a1\",\"real_name\":\"Ana\",\"provinceid_name\":\"Bali\",\"city_name\":\"Denpasar\","
                + "\"address\":\" Jl. Sunset 1\"},\"cart_result\":[]}}");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "0")).setup();
        OrderActivity order = controller.get();
        ListView rows = order.findViewById(R.id.ouka_order_lv);
        TextView total = order.findViewById(R.id.order_all_price);
        Wait.until(() -> total.getText().toString().endsWith("Rp 10"));
        View header = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ana", ((TextView) header.findViewById(R.id.order_address_name)).getText().toString());
        // Province, city and street are run together with no separator. The only space comes from
        // the street value itself.
        assertEquals("Address: BaliDenpasar Jl. Sunset 1", ((TextView) header.findViewById(R.id.order_address_location)).getText().toString());

        // Row 1 holds the invoice choice, and its check button opens the invoice screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.order_bill_check).performClick();
        Intent toInvoice = shadowOf(order).getNextStartedActivity();
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, toInvoice).setup().get();
        ((android.widget.RadioButton) invoice.findViewById(R.id.paper_invoice)).setChecked(true);
        // Only paper is ticked before confirming, so whatever else the result holds is the invoice
        // screen's own default.
        invoice.findViewById(R.id.invoice_ok).performClick();

        shadowOf(order).receiveResult(toInvoice, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        controller.pause().stop().start().resume();
        // The expected text is the paper invoice label, a line break, then the individual label.
        // The test never picks the second one.
        String shown = order.getString(R.string.paper_invoice) + "\n" + order.getString(R.string.individual);
        // getView builds a new row each time, so the wait reads a fresh text view on every try.
        Wait.until(() -> shown.equals(((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.order_bill_tv)).getText().toString()));
        assertEquals(shown, ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.order_bill_tv)).getText().toString());
    }

    @Test
    public void anOrderThatNeedsAnIdentityNumberIsPostedOnlyWithOne() throws Exception {
        // pro_type 1 with an empty body_card_number is the case the order must refuse before
        // posting anything.
        String summary = "{\"code\":\"000000\",\"result\":{\"totalAmount_strformat\":\"Rp 10\",\"pro_type\":\"1\","
                + "\"address\":{\"add_id\":\"a1\",\"body_card_number\":\"\"},\"cart_result\":[]}}";
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-checked_payment", summary)
                .answer("api.shop.example", "//cartnew-checkout", "{\"code\":\"100003\",\"message\":\"Sold out\"}");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("data_store", "-1").putExtra("needCoordinates", "0")).setup();
        OrderActivity order = controller.get();
        TextView total = order.findViewById(R.id.order_all_price);
        Wait.until(() -> total.getText().toString().endsWith("Rp 10"));
        order.findViewById(R.id.order_all_button).performClick();
        // The first click must raise the identity-number toast. The later count of one proves it
        // also posted nothing.
        assertEquals("亲,收货地址必须要身份证号码,请填写身份证号码!", ShadowToast.getTextOfLatestToast());

        // The first replace fills the empty body_card_number with 3201, since it is the only empty
        // value followed by a closing brace. The second moves the total to Rp 11, so waiting for
        // Rp 11 proves the new summary is shown.
        server.answer("api.shop.example", "/cartnew-checked_payment", summary.replace("\"\"}", "\"3201\"}").replace("Rp 10", "Rp 11"));
        controller.pause().stop().start().resume();
        Wait.until(() -> total.getText().toString().endsWith("Rp 11"));
        order.findViewById(R.id.order_all_button).performClick();
        // With a non-success code, the reply's message reaches the user as a toast.
        Wait.until(() -> "Sold out".equals(ShadowToast.getTextOfLatestToast()));
        List<StubServer.Request> posted = server.requestsTo("api.shop.example", "//cartnew-checkout");
        // Exactly one checkout post is made across both clicks.
        assertEquals(1, posted.size());
        // The post carries the pro_type from the summary and a version value of 21.
        assertTrue(posted.get(0).body, posted.get(0).body.contains("pro_type=1") && posted.get(0).body.contains("version=21"));
    }

    @Test
    public void aCouponCodeIsNeededAndOnlyAnAcceptedOneIsReturned() throws Exception {
        // The server first refuses every code. An accepted one only comes after the answer is
        // swapped below.
        StubServer server = StubServer.start().answer("api.shop.example", "/cartnew-couponsn",
                "{\"code\":\"100001\",\"message\":\"Unknown coupon\"}");
        // data_store is empty here, and the body check below shows that an empty data_store is
        // left out of the request.
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("data_store", "")).setup().get();
        // The click on coupon_tv2 comes before the entry field and its button are used.
        activity.findViewById(R.id.coupon_tv2).performClick();
        EditText code = activity.findViewById(R.id.ouka_coupon_et);
        View sure = activity.findViewById(R.id.ouka_coupon_sure);

        sure.performClick();
        // An empty field stops at a toast and sends nothing, as the empty request list proves.
        assertEquals("请输入代金券号！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("api.shop.example", "/cartnew-couponsn").isEmpty());

        code.setText("BAD1");
        sure.performClick();
        Wait.until(() -> "Unknown coupon".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unknown coupon", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the screen open, so the user can try another.
        assertFalse(activity.isFinishing());
        String body = server.requestsTo("api.shop.example", "/cartnew-couponsn").get(0).body;
        assertTrue(body, body.contains("coupon_sn=BAD1") && !body.contains("data_store="));

        server.answer("api.shop.example", "/cartnew-couponsn",
                "{\"code\":\"000000\",\"message\":\"Coupon added\",\"result\":{\"coupon\":\"k7\"}}");
        code.setText("GOOD7");
        sure.performClick();
        // An accepted code finishes the screen with result code 2, and the id from result.coupon
        // goes under couponId.
        Wait.until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("k7", shadowOf(activity).getResultIntent().getStringExtra("couponId"));
    }

    @Test
    public void aPickupPointIsShownInAnInstalledMapAppOrElseTheUserIsToldToGetOne() throws Exception {
        // One store with coordinates -6.2 and 106.8 is listed, for a screen started with
        // needCoordinates 1.
        StubServer.start().answer("api.shop.example", "/cartnew-checked_payment", "{\"code\":\"000000\",\"result\":{\"str_result\":"
                + "[{\"store_id\":\"s9\",\"name\":\"Shop A\",\"lat\":\"-6.2\",\"lng\":\"106.8\",\"value\":[]}]}}");
        TakeTypeChoiseActivity activity = Robolectric.buildActivity(TakeTypeChoiseActivity.class,
                new Intent().putExtra("ids", "c1").putExtra("needCoordinates", "1")).setup().get();
        ListView list = activity.findViewById(R.id.choise_list);
        // The adapter may still be unset, and row 0 is not the store, so the wait asks for more
        // than one row and the test uses row 1.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View location = list.getAdapter().getView(1, null, list).findViewById(R.id.choise_location);
        location.performClick();
        // With no map package installed, the location click only shows the toast.
        assertEquals("你尚未安装任何第三方地图软件，请先安装！", ShadowToast.getTextOfLatestToast());

        android.content.pm.PackageInfo map = new android.content.pm.PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Adding the package to the shadow package manager is all it takes for the screen to offer
        // it.
        shadowOf(activity.getPackageManager()).installPackage(map);
        location.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // Only the installed app's entry is offered in the dialog, and the other entry is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.baidu).getVisibility());
        dialog.findViewById(R.id.gaode).performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        // The navigation uri carries the store's lat and lon exactly as given in the reply.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("lat=-6.2&lon=106.8"));
    }

    /** The body of the last order summary request, read from one copy of the list, as requests keep arriving. */
    private static String lastBody(StubServer server) {
        List<StubServer.Request> all = server.requestsTo("api.shop.example", "/cartnew-checked_payment");
        // An empty list would make the index -1. Every caller comes after the first load has
        // already sent one request.
        return all.get(all.size() - 1).body;
    }
}
