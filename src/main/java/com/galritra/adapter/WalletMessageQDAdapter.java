/*
 * Shows a list of name entries, each as its value text in a single TextView per row. Rows are
 * reused through a ViewHolder kept in the view tag, as in the status message adapter.
 */
package com.galritra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.WalletMessageEntity;

public class WalletMessageQDAdapter extends MyBaseAdatper<WalletMessageEntity.NameBean> {
    private final int TYPECOUNT = 2;// 总的Item类型数
    private final int checkon = 0;
    private final int checkoff = 1;

    public WalletMessageQDAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.wallect_message_qd_item, null);
                viewHolder = new ViewHolder(convertView);
                if (convertView != null) {
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

        bindView(list.get(position),viewHolder);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when the list is reordered.
        return position;
    }

    private void bindView(WalletMessageEntity.NameBean nameBean, ViewHolder holder) {
        // An empty value skips setText, so a recycled row keeps the text of the entry it showed
        // before.
        if (!TextUtils.isEmpty(nameBean.value)) {
            holder.wallet_message_qd.setText(nameBean.value);
        }
    }

    private class ViewHolder {
        TextView wallet_message_qd;

        /**
         * Looks up the single TextView once for each inflated row.
         */
        ViewHolder(View convertView) {
            wallet_message_qd = (TextView) convertView
                    .findViewById(R.id.wallet_message_qd);
        }
    }
}
