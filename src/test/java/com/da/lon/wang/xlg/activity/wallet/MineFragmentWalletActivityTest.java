/*
 * Checks the wallet screen that shows one balance and a transaction list. From a balance answer
 * with USD and IDR entries it must show the IDR one, and each transaction row shows a shortened id
 * and a signed amount. A user id is stored in PreferenceUtils before the screen is built.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentWalletActivityTest {
    private static final String HOST = "api.market.example";

    @Test
    public void showsTheRupiahBalanceAndTheTransactions() throws Exception {
        StubServer.start()
                .answer(HOST, "/Omoney-getMemberBalance", "{\"code\":\"000000\",\"result\":{\"data\":["
                        + "{\"currency\":\"USD\",\"available_balance\":{\"available_balance\":\"1\",\"currency\":\"USD\"}},"
                        + "{\"currency\":\"IDR\",\"available_balance\":{\"available_balance\":\"5000\",\"currency\":\"IDR\"}}]}}")
                .answer(HOST, "/Omoney-getOmuserinfo", "{\"code\":\"000000\",\"result\":{\"data\":[{\"is_first\":\"1\"}]}}")
                .answer(HOST, "/Omoney-Transactionlist", "{\"code\":\"000000\",\"result\":{\"pageInfo\":{\"PageSize\":10},"
                        + "\"data\":[{\"category\":\"TOPUP\",\"amount\":7,\"currency\":\"IDR\",\"direction\":\"CREDIT\","
                        + "\"transaction_id\":\"ABCD12345678WXYZ\"},{\"category\":\"PAY\",\"amount\":2,\"currency\":\"IDR\","
                        + "\"direction\":\"DEBIT\",\"transaction_id\":\"EFGH12345678STUV\"}]}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u5");
        MineFragmentWalletActivity a = Robolectric.buildActivity(MineFragmentWalletActivity.class).setup().get();
        TextView money = a.findViewById(R.id.moneyTx);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The balance and the list fill from separate answers, so one wait covers both before
        // anything is read.
        Wait.until(() -> "5000".equals(money.getText().toString()) && list.getAdapter().getItemCount() > 0);
        assertEquals("IDR", ((TextView) a.findViewById(R.id.moneyUnitTx)).getText().toString());
        // Exact 480 by 800 specs give the list a real size. Both rows must then be laid out, which
        // holds only if each row is no taller than its texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("each row is as high as its texts", 2, list.getChildCount());
        View row = list.getChildAt(0);
        // The 16-character id ABCD12345678WXYZ is cut to its first four and last four characters
        // with three dots between them.
        assertEquals("ABCD...WXYZ", ((TextView) row.findViewById(R.id.walletNoTx)).getText().toString());
        // A CREDIT of amount 7 shows a plus sign, then the currency, then the amount as a decimal:
        // +IDR7.0.
        assertEquals("+IDR7.0", ((TextView) row.findViewById(R.id.walletMoneyTx)).getText().toString());
        a.finish();
    }
}
