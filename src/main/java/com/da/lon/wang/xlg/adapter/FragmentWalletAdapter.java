/*
 * Binds wallet transaction records to rows showing category, transaction id, time and a signed,
 * coloured amount.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.TransactionRecord;

import java.util.List;

public class FragmentWalletAdapter extends BaseQuickAdapter<TransactionRecord, BaseViewHolder> {


    public FragmentWalletAdapter(@Nullable List<TransactionRecord> data) {
        super(R.layout.item_fragment_wallet, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionRecord item) {
        helper.setText(R.id.walletTypeTx, item.category);
        helper.setText(R.id.walletNoTx, item.transactionId);
        helper.setText(R.id.walletTimeTx, item.createTime);
        // TextUtils.equals is null-safe, so any direction other than exactly "CREDIT", null
        // included, is shown as an outgoing amount. For example, currency "¥" and amount 10 show
        // "+¥10" in red, or "-¥10" in dark grey otherwise.
        if (TextUtils.equals(item.direction, "CREDIT")) {
            helper.setText(R.id.walletMoneyTx, "+" + item.currency + item.amount);
            helper.setTextColor(R.id.walletMoneyTx, mContext.getResources().getColor(R.color.ouka_red));
        } else {
            helper.setText(R.id.walletMoneyTx, "-" + item.currency + item.amount);
            helper.setTextColor(R.id.walletMoneyTx, mContext.getResources().getColor(R.color.color333));
        }

    }
}
