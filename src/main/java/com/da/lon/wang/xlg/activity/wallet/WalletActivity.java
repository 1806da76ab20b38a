/*
 * Shows a wallet screen with one row per currency balance, a list of transactions and an overflow
 * menu dialog. getDataFromServer sends three separate requests keyed by the stored uid. The
 * balance response rebuilds the row container, the transaction response refreshes the adapter, and
 * the wallet-info response decides whether a set-password prompt appears. The isCreate flag is set
 * by that info response, cleared when the password screen returns OK under request code 0x110, and
 * passed to the menu dialog each time it opens.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.WalletTransactionAdapter;
import com.da.lon.wang.xlg.bean.TransactionRecord;
import com.da.lon.wang.xlg.bean.WalletBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.FileTool;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.view.MessageDialog;
import com.galritra.selection.view.WalletMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseToolbarActivity {

    private LinearLayout mBalanceContainer;
    private RecyclerView recyclerView;
    private WalletTransactionAdapter adapter;

    private List<TransactionRecord> list;
    private List<WalletBean> balances;

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.my_ball));
        mBalanceContainer = (LinearLayout) findViewById(R.id.new_wallet_balance_container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with whatever list holds at this point; later responses replace the
        // whole list through setNewData instead of adding to it.
        adapter = new WalletTransactionAdapter(list);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.new_wallet_transactions_all).setOnClickListener(this);
        // A single WalletMenuDialog is created on first tap and reused. If it is already showing,
        // it is closed first, so show always runs again with the current isCreate value.
        setRightIcon(R.drawable.appkefu_menu_moreoverflow_normal_holo_light, v -> {
            if (dialog == null) {
                dialog = new WalletMenuDialog(this);
            }
            if (dialog != null) {
                if (dialog.isShow()) dialog.close();
                dialog.show(isCreate);
            }
        });
    }

    private WalletMenuDialog dialog;

    @Override
    protected void onDestroy() {
        // Both dialogs are closed if they were ever created, before the base class tears down the
        // activity.
        if (dialog != null) {
            dialog.close();
        }
        if (messageDialog != null) {
            messageDialog.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onWidgetClick(View v) {
        super.onWidgetClick(v);
        // Opens the full trading-records screen; any other click id is left to the base class
        // handling above.
        if (v.getId() == R.id.new_wallet_transactions_all) {
            Intent intent = new Intent(this, WalletTradingRecordsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        list = new ArrayList<>();
        balances = new ArrayList<>();
    }

    @Override
    public void getDataFromServer() {
        // Maps the response's data array to WalletBean objects and rebuilds every balance row from
        // them.
        HttpRxObservable.getObservable(ApiUtils.getApiService().getBanlance(PreferenceUtils.getUid()), this)
                .subscribe(new BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject obj) {
                        balances = obj.getJSONArray("data").toJavaList(WalletBean.class);
                        updateBalance();
                    }
                });
        HttpRxObservable.getObservable(ApiUtils.getApiService().getTransactionList(PreferenceUtils.getUid(), "", 1), this)
                .subscribe(new BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject obj) {
                        // Replaces list with the response's data array and hands the new list to
                        // the adapter.
                        list = obj.getJSONArray("data").toJavaList(TransactionRecord.class);
                        adapter.setNewData(list);
                    }
                });
        HttpRxObservable.getObservable(ApiUtils.getApiService().getWalletInfo(PreferenceUtils.getUid()), this).subscribe(new
                BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject obj) {
                        // Only the first data entry is read. When its is_first equals "0",
                        // isCreate becomes true and the set-password dialog is shown; any other
                        // value sets it false.
                        if (obj.getJSONArray("data").getJSONObject(0).getString("is_first").equals("0")) {
                            isCreate = true;
                            showSetPassDialog();
                        } else {
                            isCreate = false;
                        }
                    }
                });
    }

    private boolean isCreate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x110 matches the request code used in showSetPassDialog. An OK result clears isCreate,
        // so later menu openings pass false.
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
            isCreate = false;
        }
    }


    private MessageDialog messageDialog;

    /**
     * The dialog is built once with a single button; confirming starts WalletSetPassActivity for
     * result 0x110, and cancel does nothing. Every call shows it again with the hint text.
     */
    private void showSetPassDialog() {
        if (messageDialog == null) {

            messageDialog = new MessageDialog(this);
            messageDialog.setOneButton(true);
            messageDialog.setListener(new MessageDialog.OnButtonListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(WalletActivity.this, WalletSetPassActivity.class);
                    startActivityForResult(intent, 0x110);
                }

                @Override
                public void onCancel() {

                }

            });
        }
        messageDialog.show(getString(R.string.mid_dialog_hnit), true);
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_wallet);
    }

    /**
     * Inflates one 46dp-high row per balance. The icon and country name come from the currency
     * code, and the available and frozen amounts come from nested balance objects.
     */
    private void addBalanceItem(WalletBean item) {

        View view = View.inflate(this, R.layout.item_wallet_blank_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenTool.dp2px(this, 46));
        view.setLayoutParams(lp);

        int resIcon = FileTool.getCountryLogo(item.getCurrency());
        ((ImageView) view.findViewById(R.id.item_wallet_blank_card_icon)).setImageResource(resIcon);
        ((TextView) view.findViewById(R.id.item_wallet_blank_card_currency)).setText(item.getCurrency());
        ((TextView) view.findViewById(R.id.item_wallet_blank_card_name)).setText(StringTool.getCountryName(item
                .getCurrency()));
        ((TextView) view.findViewById(R.id.item_wallet_blank_card_available)).setText(item.getAvailable_balance()
                .getAvailable_balance() + "");
        ((TextView) view.findViewById(R.id.item_wallet_blank_card_frozen)).setText(item
                .getUnavailable_balance().getUnavailable_balance() + "");

        // The child count is read before the row is added, so the first row gets #eff4fc, the
        // second white, the third #eff4fc again.
        view.setBackgroundColor(mBalanceContainer.getChildCount() % 2 == 0 ? Color.parseColor("#eff4fc") : Color.WHITE);
        mBalanceContainer.addView(view);
    }

    private void updateBalance() {
        // Clearing first keeps repeated balance responses from stacking duplicate rows; an empty
        // list leaves the container empty.
        mBalanceContainer.removeAllViews();
        for (int i = 0; i < balances.size(); i++) {
            addBalanceItem(balances.get(i));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; all loading happens directly in getDataFromServer.
        return null;
    }

    @Override
    public void showNetError(ApiException e) {

    }
}
