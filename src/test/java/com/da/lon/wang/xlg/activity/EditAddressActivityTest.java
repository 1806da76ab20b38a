/*
 * Checks the new address screen. The area is picked in a popup whose province and city lists come
 * from the area reply, saving without a name is refused on the device, and a full form is posted
 * and returned to the caller. The popup's views are not found by id from the activity, so collect
 * walks the popup's view tree and the test picks the lists and the button by type and order.
 */
package com.da.lon.wang.xlg.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

    @Test
    public void newAddressIsRefusedWithoutNameAndSavedWithTheChosenArea() throws Exception {
        StubServer server = StubServer.start()
                .answer("api.market.example", "/Shipping-addressprovinall", "{\"code\":\"000000\",\"result\":{\"province\":"
                        + "[{\"id\":\"11\",\"name\":\"Jawa\",\"city\":[{\"id\":\"1101\",\"name\":\"Bandung\",\"area\":[]}]}]}}")
                .answer("api.market.example", "/Shipping-addressadd",
                        "{\"code\":\"000000\",\"message\":\"ok\",\"result\":{\"add_id\":\"77\",\"body_card_number\":\"\"}}");
        // With these extras the screen posts to the add path, which the test then reads.
        Intent intent = new Intent().putExtra("key", 0).putExtra("pro_type", "0");
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        // The click sits inside the wait, so it is retried until a popup has been shown.
        Wait.until(() -> {
            activity.findViewById(R.id.person_location).performClick();
            return shadowOf(activity.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        List<View> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        // The first ListView met is the province list and the second is the city list, in the
        // order collect visits them.
        ListView provinces = (ListView) views.stream().filter(v -> v instanceof ListView).toArray()[0];
        ListView cities = (ListView) views.stream().filter(v -> v instanceof ListView).toArray()[1];
        provinces.performItemClick(null, 0, 0);
        cities.performItemClick(null, 0, 0);
        // The first Button in the popup confirms the pick, which writes the province and city
        // names joined by a comma.
        views.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        assertEquals("Jawa,Bandung", ((TextView) activity.findViewById(R.id.person_location)).getText().toString());

        ((EditText) activity.findViewById(R.id.person_address)).setText("Jalan 1");
        activity.findViewById(R.id.ouka_address_sure).performClick();
        // With only the address filled in, the toast is the addressee error and nothing is posted.
        assertEquals(activity.getString(R.string.error_addressee), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("api.market.example", "/Shipping-addressadd").isEmpty());

        ((EditText) activity.findViewById(R.id.person_name)).setText("Ana");
        ((EditText) activity.findViewById(R.id.person_phone)).setText("0812");
        activity.findViewById(R.id.ouka_address_sure).performClick();
        Wait.until(activity::isFinishing);
        String body = server.requestsTo("api.market.example", "/Shipping-addressadd").get(0).body;
        // The post carries the chosen ids 11 and 1101, not the names shown in the field.
        assertTrue(body, body.contains("provinceid=11") && body.contains("city=1101") && body.contains("real_name=Ana"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new id from result.add_id is handed back to the caller as addid.
        assertEquals("77", shadowOf(activity).getResultIntent().getStringExtra("addid"));
    }

    /**
     * Adds the view and then every view below it, depth first in child order. This order fixes
     * which list is which above.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
