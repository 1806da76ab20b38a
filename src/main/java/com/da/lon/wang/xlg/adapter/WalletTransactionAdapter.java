/*
 * Binds a list of TransactionRecord items to rows inflated from item_wallet_transaction:
 * BaseQuickAdapter calls convert for each row it shows, which fills three text views and passes
 * the record's image source to GlideTool.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.TransactionRecord;
import com.galritra.selection.util.GlideTool;

import java.util.List;

public class WalletTransactionAdapter extends BaseQuickAdapter<TransactionRecord, BaseViewHolder> {

    public WalletTransactionAdapter(@Nullable List<TransactionRecord> data) {
        super(R.layout.item_wallet_transaction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionRecord item) {
        helper.setText(R.id.item_wallet_transaction_name, item.name);
        helper.setText(R.id.item_wallet_transaction_time, item.createTime);
        // Joins the three values with tab characters, so category "in", amount "5" and currency
        // "USD" give "in\t5\tUSD"; a null field prints as the text "null".
        helper.setText(R.id.item_wallet_transaction_amount, String.format("%s\t%s\t%s", item.category, item.amount, item.currency));
        GlideTool.glide(mContext, item.address, (ImageView) helper.getView(R.id.item_wallet_transaction_avatar));
    }
}
