/*
 * Builds the product screen with a package-name override and lets it load a product's details and
 * its price tiers from the stub server. It then opens the price dialog and checks all four tiers.
 * The VIP flag and user id preferences are stored before the activity starts. The tiers request
 * carries the id from the details answer, p1, not the P-100 number in the intent.
 */
package com.da.lon.wang.xlg.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlmPriceDialogTest {

    /** The product screen as the com.galritra.paloma build runs it (it asks its package name). */
    public static class PalomaProductsActivity extends ProductsActivity {
        @Override
        public String getPackageName() {
            return "com.galritra.paloma";
        }
    }

    @Test
    public void aVipSeesTheServersPriceTiersInTheDialog() throws Exception {
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Productnew-details", "{\"code\":\"000000\",\"result\":{\"id\":\"p1\","
                        + "\"name\":\"Green tea\",\"collcount\":\"0\",\"isdown\":\"1\",\"is_display\":\"1\",\"sourcefrom\":\"0\","
                        + "\"stock_type\":\"1\",\"is_VIP\":\"0\",\"price_name\":\"Price\",\"price_symbol\":\"Rp\","
                        + "\"pricespe_strformat\":\"Rp 5\",\"storeName\":\"Tea shop\",\"store_id\":\"s1\",\"nome_list\":[],"
                        + "\"gallery_img\":[],\"stair_prices\":[]}}")
                .answer("api.market.example", "/Product-get_cashback_prices.html", "{\"code\":\"000000\",\"result\":"
                        + "{\"rrp_price\":\"9\",\"reseller_price\":\"8\",\"stockist_price\":\"7\",\"distributor_price\":\"6\",\"show_currency\":\"Rp\"}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        PreferenceUtils.getInstance().SetSettingString("is_vip", "1");
        ProductsActivity activity = Robolectric.buildActivity(PalomaProductsActivity.class,
                new Intent().putExtra("product_number", "P-100")).setup().get();
        // The price shows the show_currency symbol joined to rrp_price, Rp plus 9. Seeing Rp9
        // therefore means the tiers answer has been applied.
        Wait.until(() -> "Rp9".equals(text(activity.getWindow().getDecorView(), R.id.detail_price)));
        // The regex keeps only the pm_product_id value, so a body like a=1&pm_product_id=p1&b=2
        // becomes p1.
        assertEquals("p1", server.requestsTo("api.market.example", "/Product-get_cashback_prices.html").get(0).body
                .replaceAll(".*pm_product_id=([^&]*).*", "$1"));

        activity.getWindow().getDecorView().findViewById(R.id.plm_p_layout).performClick();
        // Showing a dialog fragment commits a transaction that has not run yet. Without executing
        // it here, findFragmentByTag would return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        PlmPriceDialog dialog = (PlmPriceDialog) activity.getSupportFragmentManager().findFragmentByTag("toggle");
        View shown = dialog.getDialog().getWindow().getDecorView();
        // The four fields hold the rrp, reseller, stockist and distributor prices in that order,
        // each after the currency symbol.
        assertEquals("Rp9", text(shown, R.id.plm_p_dialog_t_1));
        assertEquals("Rp8", text(shown, R.id.plm_p_dialog_t_2));
        assertEquals("Rp7", text(shown, R.id.plm_p_dialog_t_3));
        assertEquals("Rp6", text(shown, R.id.plm_p_dialog_t_4));
        activity.finish();
    }

    /**
     * Returns null when the id is not found, so a poll made before the view exists compares
     * unequal instead of throwing.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
