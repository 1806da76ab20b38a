/*
 * Robolectric tests for the shipping address screens: adding an address, listing and deleting
 * addresses, and choosing an address or a hall address to return as an activity result. Each test
 * registers the MAIN server's answers before building the activity, because the lists are
 * requested during setup. waitUntil then polls until the asynchronous reply has filled the list.
 * Results are read from the finishing activity's shadow rather than from a caller.
 */
package com.galritra.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galritra.activity.ETradeTestBase;
import com.galritra.R;
import com.galritra.entity.order.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shipping addresses: add (all required fields), delete from the list, choose one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends ETradeTestBase {
    /**
     * Two addresses, and only the first is marked default. The delete test cuts this list down to
     * the first entry to answer the reload.
     */
    private static final String LIST = "[{\"AddressID\":\"a1\",\"Name\":\"Tom\",\"Phone\":\"555\",\"Address\":\"1 Road\",\"Country\":\"Bahrain\",\"IsDefault\":true},"
            + "{\"AddressID\":\"a2\",\"Name\":\"Ann\",\"Phone\":\"666\",\"Address\":\"2 Road\",\"Country\":\"Oman\"}]";

    @Test
    public void anAddressIsRefusedWithoutItsCountryAndSavedWithIt() throws Exception {
        server.answer(MAIN, "/OrderAbout/UpdateShippingAddress", ok("{}"));
        InsertAddressActivity a = Robolectric.buildActivity(InsertAddressActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_receiver_name)).setText("Tom");
        ((EditText) a.findViewById(R.id.et_phone)).setText("555");
        ((EditText) a.findViewById(R.id.et_detail_address)).setText("1 Road");
        // Name, phone and detail address are filled in, but save stays disabled until a country is
        // picked as well.
        assertFalse("no country chosen yet", a.findViewById(R.id.btn_save).isEnabled());
        a.findViewById(R.id.tvbtn_country).performClick();
        // The country picker is started for a result; answering it with RESULT_OK plus the name
        // and code extras sets the country.
        Intent country = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(country, Activity.RESULT_OK, new Intent().putExtra("country", "Bahrain").putExtra("code", "BH"));
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());
        a.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> !server.requestsTo(MAIN, "/OrderAbout/UpdateShippingAddress").isEmpty());
        String body = server.requestsTo(MAIN, "/OrderAbout/UpdateShippingAddress").get(0).body;
        // AddressID=0 marks the address as new, and the country code is sent in the same case as
        // it was picked, "BH".
        assertTrue(body, body.contains("AddressID=0") && body.contains("Name=Tom") && body.contains("CountryCode=BH") && body.contains("UserID=7"));
    }

    @Test
    public void theListShowsTheAddressesAndDeletesOneAfterConfirming() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok(LIST))
                .answer(MAIN, "/OrderAbout/DeleteShippingAddress", ok("{}"));
        AddressManageActivity a = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The adapter is filled only once the reply has arrived, so the test waits for both rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ann", text(row(list, 1), R.id.tv_name));
        // Delete asks for confirmation first; nothing is sent until the positive button is
        // pressed.
        row(list, 1).findViewById(R.id.iv_delete_address).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Before confirming, the next list reply is replaced by the first address alone
        // (everything before ",{" plus "]"), because the reload after the delete reads that reply.
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok(LIST.substring(0, LIST.indexOf(",{")) + "]"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads after the delete (an address chooser of an earlier test, subscribed to the
        // same bus for good, may reload too, so the requests are not counted).
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Tom", text(row(list, 0), R.id.tv_name));
        // The delete body is only the id of the removed row.
        assertEquals("AddressID=a2", server.requestsTo(MAIN, "/OrderAbout/DeleteShippingAddress").get(0).body);
    }

    @Test
    public void choosingAnAddressHandsItBack() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetShippingAddressList", ok(LIST));
        AddressChoiceActivity a = Robolectric.buildActivity(AddressChoiceActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A click finishes the chooser with RESULT_OK and puts the row's Address under "address".
        row(list, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("a2", ((Address) shadowOf(a).getResultIntent().getSerializableExtra("address")).addressId);
    }

    @Test
    public void choosingAHallAddressListsTheHallsAddressesAndHandsOneBack() throws Exception {
        server.answer(MAIN, "/OrderAbout/GetHallAdress", ok("[{\"HallName\":\"Tea hall\",\"Mobile\":\"555\",\"HallAddress\":\"1 Road\",\"OpenTimes\":\"9-5\"},"
                + "{\"HallName\":\"Spice hall\",\"Mobile\":\"666\",\"HallAddress\":\"2 Road\",\"OpenTimes\":\"8-4\"}]"));
        // The hall_id extra 12 is sent as the whole form body, HallID=12.
        AddressChoiceHallActivity a = Robolectric.buildActivity(AddressChoiceHallActivity.class, new Intent().putExtra("hall_id", 12)).setup().get();
        // The list sits inside a pull-to-refresh view and is reached through getRefreshableView.
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("HallID=12", server.requestsTo(MAIN, "/OrderAbout/GetHallAdress").get(0).body);
        assertEquals("2 Road", text(row(list, 1), R.id.hall_address_detial));
        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result extra "hall_address" holds the clicked hall's entry, the second one.
        assertEquals("Spice hall", ((com.galritra.entity.hall.HallAddress) shadowOf(a).getResultIntent().getSerializableExtra("hall_address")).hallName);
    }
}
