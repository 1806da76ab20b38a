package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    @Test
    public void showsTheProductAndAddsItToTheCart() throws Exception {
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Productnew-details", "{\"code\":\"000000\",\"result\":{\"id\":\"p1\","
                        + "\"name\":\"Green tea\",\"collcount\":\"0\",\"isdown\":\"1\",\"is_display\":\"1\",\"sourcefrom\":\"0\","
                        + "\"stock_type\":\"1\",\"is_VIP\":\"0\",\"price_name\":\"Price\",\"price_symbol\":\"Rp\","
                        + "\"pricespe_strformat\":\"Rp 5\",\"storeName\":\"Tea shop\",\"store_id\":\"s1\",\"nome_list\":[],"
                        + "\"gallery_img\":[],\"stair_prices\":[]}}")
                .answer("api.store.example", "/cartnew-AjaxAdd", "{\"code\":\"000000\",\"message\":\"ok\"}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("product_number", "P-100")).setup().get();
        Wait.until(() -> "Green tea".equals(text(activity, R.id.detail_name)));
        assertEquals("Green tea", text(activity, R.id.detail_name));
        assertTrue(server.requestsTo("api.market.example", "/Productnew-details").get(0).body.contains("product_number=P-100"));

        View addButton = new View(activity);
        addButton.setId(R.id.ouka_products_addcart_bt);
        activity.click(addButton, "1", new PopupWindow(activity));
        Wait.until(() -> ShadowToast.showedToast(activity.getString(R.string.product_added_cart)));   // the cart count's answer may toast after it
        String body = server.requestsTo("api.store.example", "/cartnew-AjaxAdd").get(0).body;
        assertTrue(body, body.contains("pid=p1") && body.contains("value=%7B%7D"));
    }

    private static String text(ProductsActivity activity, int id) {
        TextView view = activity.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
