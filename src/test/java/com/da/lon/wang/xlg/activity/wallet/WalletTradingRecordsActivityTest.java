/*
 * Checks that the receipts screen asks the stub server for the first page of one user's records
 * and shows the returned rows in its RecyclerView. The records are of the type given in the
 * screen's intent. The user id comes from the preference set beforehand, and the type comes from
 * the "data" extra.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTradingRecordsActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void theReceiptsOfTheServerAreListed() throws Exception {
        StubServer server = StubServer.start().answer(HOST, "/Omoney-Transactionlist", "{\"code\":\"000000\",\"result\":"
                + "{\"pageInfo\":{\"PageSize\":10},\"data\":[{\"name\":\"Bob\",\"amount\":5,\"currency\":\"USD\","
                + "\"category\":\"SCANPAY\",\"create_time\":\"2026-12-01 10:00\"}]}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "77");
        // AcceptPaymentActivity opens the receipts with "data" = "SCANPAY".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletTradingRecordsActivity.class).putExtra("data", "SCANPAY");
        WalletTradingRecordsActivity activity = Robolectric.buildActivity(WalletTradingRecordsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills only after the response comes back, so the test waits for the adapter to
        // hold a row.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its child views only during layout, so without this measure and
        // layout getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView name = list.getChildAt(0).findViewById(R.id.item_wallet_transaction_name);
        assertEquals("Bob", name.getText().toString());
        String body = server.requestsTo(HOST, "/Omoney-Transactionlist").get(0).body;
        // The body is form-encoded: the stored id 77 becomes uid=77, the extra SCANPAY becomes
        // type=SCANPAY, and the first load asks for page=1.
        assertTrue(body, body.contains("uid=77") && body.contains("type=SCANPAY") && body.contains("page=1"));
    }
}
