/*
 * Tests the wallet screen against StubServer answers for the member balance, the user info and the
 * transaction list. Each test sets "user_id" before building the activity. It waits for rows or
 * dialogs the answers produce, then checks the views and the uid sent to the server, and finishes
 * the activity at the end.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    /**
     * All three wallet paths are answered on this one host.
     */
    private static final String HOST = "api.market.example";

    @Test
    public void showsEachBalanceAndAFirstVisitIsLedToSetThePayPassword() throws Exception {
        // One USD balance with 12.5 available and 3 unavailable; is_first "0" is the case where a
        // dialog leading to the pay password appears.
        StubServer server = StubServer.start()
                .answer(HOST, "/Omoney-getMemberBalance", "{\"code\":\"000000\",\"result\":{\"data\":[{\"currency\":\"USD\","
                        + "\"available_balance\":{\"available_balance\":\"12.5\"},\"unavailable_balance\":{\"unavailable_balance\":\"3\"}}]}}")
                .answer(HOST, "/Omoney-getOmuserinfo", "{\"code\":\"000000\",\"result\":{\"data\":[{\"is_first\":\"0\"}]}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u5");
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        LinearLayout balances = a.findViewById(R.id.new_wallet_balance_container);
        // the loading dialog comes first: waits for the one that leads to the pay password
        Wait.until(() -> balances.getChildCount() == 1 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.call) != null);
        assertEquals("USD", ((TextView) balances.findViewById(R.id.item_wallet_blank_card_currency)).getText().toString());
        assertEquals("12.5", ((TextView) balances.findViewById(R.id.item_wallet_blank_card_available)).getText().toString());
        // The unavailable balance is shown in the frozen field.
        assertEquals("3", ((TextView) balances.findViewById(R.id.item_wallet_blank_card_frozen)).getText().toString());
        // The user info request must carry the stored user id as uid.
        assertTrue(server.requestsTo(HOST, "/Omoney-getOmuserinfo").get(0).body.contains("uid=u5"));

        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog's call button opens WalletSetPassActivity.
        first.findViewById(R.id.call).performClick();
        assertEquals(WalletSetPassActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.finish();
    }

    @Test
    public void theRecentTransactionsAreListedUnderTheBalances() throws Exception {
        StubServer server = StubServer.start()
                .answer(HOST, "/Omoney-getMemberBalance", "{\"code\":\"000000\",\"result\":{\"data\":[]}}")
                .answer(HOST, "/Omoney-getOmuserinfo", "{\"code\":\"000000\",\"result\":{\"data\":[{\"is_first\":\"1\"}]}}")
                .answer(HOST, "/Omoney-Transactionlist", "{\"code\":\"000000\",\"result\":{\"pageInfo\":{\"PageSize\":10},"
                        + "\"data\":[{\"name\":\"Bob\",\"amount\":5,\"currency\":\"USD\",\"category\":\"PAY\",\"create_time\":\"2026-12-01 10:00\"}]}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u5");
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The wait holds until the transaction answer has filled the adapter.
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list at a fixed 480 by 800 makes it create its child rows,
        // so child 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.item_wallet_transaction_name)).getText().toString());
        String body = server.requestsTo(HOST, "/Omoney-Transactionlist").get(0).body;
        // The first load asks for page 1 for the stored user.
        assertTrue(body, body.contains("uid=u5") && body.contains("page=1"));
        a.finish();
    }
}
