/*
 * Binds MessageBean entries into message rows: title, push time and body text, plus a new-message
 * marker tied to the read status and a detail button shown only when the message carries an order
 * URL.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.MessageBean;

import java.util.List;

public class MessageManagerAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageManagerAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.item_message_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.messageTitleTx, item.getMessage_content().getTitle());
        helper.setText(R.id.timeTx, item.getPush_time());
        helper.setText(R.id.messageContentTx, item.getMessage_content().getMsg_content());
        // In BaseViewHolder, setGone(id, true) makes the view visible and false hides it. The
        // marker therefore shows only for read status "0".
        if (item.getRead_status().equals("0")) {
            helper.setGone(R.id.newMessage, true);
        } else {
            helper.setGone(R.id.newMessage, false);
        }
        // Both the extras object and a non-empty order URL are required; a message lacking either
        // hides the detail button.
        if (item.getMessage_content().getExtras() != null && !TextUtils.isEmpty(item.getMessage_content().getExtras().getOrder_url())) {
            helper.setGone(R.id.detailBtn, true);
        } else {
            helper.setGone(R.id.detailBtn, false);
        }
        //添加每条按钮的点击事件
        helper.addOnClickListener(R.id.detailBtn);
    }
}
