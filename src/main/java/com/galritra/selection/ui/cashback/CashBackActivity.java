/*
 * Builds the screen in code, with a summary line on top, a list of order rows and a withdraw
 * button, and then fills it for the current month. The summary and the order rows come from two
 * separate requests. Each request runs on the io scheduler and is delivered on the main thread.
 * The member id is read from settings once in onCreate and is used by all three calls. A withdraw
 * shows the server's message and then reloads both parts; any failure only prints its stack trace.
 */
package com.galritra.selection.ui.cashback;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.BaseActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.CashBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The member's cashback of this month: what was bought and the cashback on it, one row per order,
 * and a button to withdraw the cashback.
 */
public class CashBackActivity extends BaseActivity {
    private TextView summaryView;
    /**
     * This is the adapter's backing list. It is changed in place and then notifyDataSetChanged is
     * called, so it must never be swapped for a new list or the adapter would keep showing the old
     * one.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        summaryView = new TextView(this);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        Button withdraw = new Button(this);
        withdraw.setText(R.string.cashback_withdraw);
        withdraw.setOnClickListener(v -> withdraw());
        layout.addView(summaryView);
        // A height of 0 with weight 1 makes the list take all the height left between the summary
        // and the button.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(withdraw);
        setContentView(layout);
        // Gives "" when no user id is stored, and the requests are still sent with that empty id.
        memberId = PreferenceUtils.getInstance().getSettingStr("user_id", "");
        load();
    }

    private void load() {
        // The month is four digits, a dash and two digits. Locale.US keeps the digits Western
        // whatever the device language is.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        // The summary and detail requests do not wait for each other, so their answers can arrive
        // in either order.
        RestAPI.getInstance().galriTraService().cashBackSummary(memberId, month)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // When data is null the previous summary text stays on screen.
                    if (resp.data != null) {
                        summaryView.setText(getString(R.string.cashback_summary,
                                resp.data.showBuyAmount, resp.data.showCashBackAmount));
                    }
                }, Throwable::printStackTrace);
        RestAPI.getInstance().galriTraService().cashBackDetail(memberId, month)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The list is cleared before the null check, so a response without data leaves
                    // the list empty.
                    rows.clear();
                    if (resp.data != null) {
                        for (CashBack c : resp.data) {
                            rows.add(c.orderDate + "  " + c.orderNo + "  " + c.showCashBackAmount);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    private void withdraw() {
        RestAPI.getInstance().galriTraService().cashBackWithdraw(memberId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    Toast.makeText(this, resp.message, Toast.LENGTH_SHORT).show();
                    // The reload runs only after the withdraw answer arrives, so both parts show
                    // the state after the withdraw.
                    load();
                }, Throwable::printStackTrace);
    }
}
