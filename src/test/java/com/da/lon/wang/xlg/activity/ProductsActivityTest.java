/*
 * Tests the product detail screen by opening it against StubServer answers and checking the views
 * it fills and the requests it sends. Each test starts a server, registers answers by host and
 * path, and sets "user_id" in PreferenceUtils when the flow needs a signed-in user. Then it builds
 * the activity and waits for the screen to settle before acting. Assertions read request bodies or
 * queries back from the server, so the order is always: answer, open, wait, act, then inspect.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    /** The detail of product P-100, "Green tea", that most cases open. */
    private static final String GREEN_TEA = "{\"code\":\"000000\",\"result\":{\"id\":\"p1\","
            + "\"name\":\"Green tea\",\"collcount\":\"0\",\"isdown\":\"1\",\"is_display\":\"1\",\"sourcefrom\":\"0\","
            + "\"stock_type\":\"1\",\"is_VIP\":\"0\",\"nome_list\":[],\"gallery_img\":[],\"stair_prices\":[]}}";

    @Test
    public void showsTheProductAndAddsItToTheCart() throws Exception {
        // Unlike GREEN_TEA, this detail also carries price and store fields. It is paired with a
        // cart answer whose code and message the add-to-cart step consumes.
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Productnew-details", "{\"code\":\"000000\",\"result\":{\"id\":\"p1\","
                        + "\"name\":\"Green tea\",\"collcount\":\"0\",\"isdown\":\"1\",\"is_display\":\"1\",\"sourcefrom\":\"0\","
                        + "\"stock_type\":\"1\",\"is_VIP\":\"0\",\"price_name\":\"Price\",\"price_symbol\":\"Rp\","
                        + "\"pricespe_strformat\":\"Rp 5\",\"storeName\":\"Tea shop\",\"store_id\":\"s1\",\"nome_list\":[],"
                        + "\"gallery_img\":[],\"stair_prices\":[]}}")
                .answer("api.store.example", "/cartnew-AjaxAdd", "{\"code\":\"000000\",\"message\":\"ok\"}");
        // The cart request is only checked after a click, so the user id is stored before the
        // screen opens.
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        ProductsActivity activity = openGreenTea();
        assertEquals("Green tea", text(activity, R.id.detail_name));
        // The product number given as the intent extra is what goes out in the detail request body
        // as product_number.
        assertTrue(server.requestsTo("api.market.example", "/Productnew-details").get(0).body.contains("product_number=P-100"));
        assertEquals(1, OrderActivityTest.notExported("join_room"));

        activity.findViewById(R.id.ouka_products_add_to_cart).performClick();
        // Tapping add-to-cart opens a spec popup; Robolectric's application shadow returns the
        // most recent popup window, and its own add button sends the request.
        PopupWindow specs = shadowOf(activity.getApplication()).getLatestPopupWindow();
        specs.getContentView().findViewById(R.id.ouka_products_addcart_bt).performClick();
        // The toast shows only after the cart answer is handled, so the body is read once the
        // toast has appeared.
        Wait.until(() -> ShadowToast.showedToast(activity.getString(R.string.product_added_cart)));
        String body = server.requestsTo("api.store.example", "/cartnew-AjaxAdd").get(0).body;
        // The product id comes from the detail's "id", not from its number. "%7B%7D" is the
        // form-encoded "{}" sent as value, since the product offers no specs.
        assertTrue(body, body.contains("pid=p1") && body.contains("value=%7B%7D"));
    }

    @Test
    public void theDetailTabLineIsAThirdOfTheScreenWide() throws Exception {
        StubServer.start().answer("api.market.example", "/Productnew-details", GREEN_TEA);
        ProductsActivity activity = openGreenTea();
        android.view.View line = activity.getWindow().getDecorView().findViewById(R.id.img_line);
        // The tab underline is sized in code to a third of the display width, with integer
        // division; on a 480-pixel-wide display it would be 160.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3, line.getLayoutParams().width);
    }

    @Test
    public void aLinkToAnotherProductOpensThatProduct() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/Productnew-details", GREEN_TEA);
        ActivityController<ProductsActivity> controller = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product?pnum=P-100"))).setup();
        ProductsActivity activity = controller.get();
        Wait.until(() -> "Green tea".equals(text(activity, R.id.detail_name)));

        // newIntent delivers a second link to the live activity, so the screen has to reload for
        // P-200 instead of keeping P-100.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product?pnum=P-200")));
        // The second detail request is at index 1; the wait makes sure it exists before the body
        // is read.
        Wait.until(() -> server.requestsTo("api.market.example", "/Productnew-details").size() == 2);
        assertTrue(server.requestsTo("api.market.example", "/Productnew-details").get(1).body.contains("product_number=P-200"));
    }

    @Test
    public void anEmptyAddToCartReplyLeavesTheScreenStanding() throws Exception {
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Productnew-details", GREEN_TEA)
                .answer("api.store.example", "/cartnew-AjaxAdd", "null");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        ProductsActivity activity = openGreenTea();
        activity.findViewById(R.id.ouka_products_add_to_cart).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ouka_products_addcart_bt).performClick();
        // The wait holds until the cart request was made and the latest dialog is no longer
        // showing, so the empty reply has been fully handled before the check.
        Wait.until(() -> server.requestsTo("api.store.example", "/cartnew-AjaxAdd").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDetailWithoutIsdownStillSetsItsButtons() throws Exception {
        // This detail has no "isdown" field but does carry "button3". The bottom button must still
        // take its text from it.
        StubServer.start().answer("api.market.example", "/Productnew-details", "{\"code\":\"000000\",\"result\":{\"id\":\"p1\","
                + "\"name\":\"Green tea\",\"collcount\":\"0\",\"is_display\":\"1\",\"sourcefrom\":\"0\",\"button3\":\"Buy now\","
                + "\"stock_type\":\"1\",\"is_VIP\":\"0\",\"nome_list\":[],\"gallery_img\":[],\"stair_prices\":[]}}");
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("product_number", "P-100")).setup().get();
        Wait.until(() -> "Buy now".equals(text(activity, R.id.ouka_products_bottom)));
    }

    @Test
    public void theChatButtonSendsTheUserWhoSignedInAfterTheScreenOpened() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/Productnew-details", GREEN_TEA);
        // The user id is empty when the screen opens and is set only afterwards. The chat button
        // therefore has to read the preference at click time, not a value cached at creation.
        PreferenceUtils.getInstance().SetSettingString("user_id", "");
        ProductsActivity activity = openGreenTea();
        PreferenceUtils.getInstance().SetSettingString("user_id", "u7");
        activity.findViewById(R.id.muBtn).performClick();
        Wait.until(() -> server.requestsTo("api.shop.example", "/Conversation-get_seller_whatsapp_number").size() == 1);
        String query = server.requestsTo("api.shop.example", "/Conversation-get_seller_whatsapp_number").get(0).query;
        // Both the product id from the detail and the later user id must be in the query, in that
        // order.
        assertTrue(query, query.contains("product_id=p1&user_id=u7"));
    }

    /** Opens product P-100 by its number and waits for its name. */
    private static ProductsActivity openGreenTea() throws InterruptedException {
        // setup() runs the activity through create, start and resume before the wait.
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("product_number", "P-100")).setup().get();
        Wait.until(() -> "Green tea".equals(text(activity, R.id.detail_name)));
        return activity;
    }

    /**
     * Returns null while the view is absent, so the conditions built on "Green tea".equals(...)
     * just stay false instead of throwing.
     */
    private static String text(ProductsActivity activity, int id) {
        TextView view = activity.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
