/*
 * Binds wallet message status entries into list rows built from one layout, using the inherited
 * inflater, list and context. The first time, getView inflates a row and attaches a ViewHolder as
 * its tag. Recycled rows reuse that holder, and bindView then fills it. bindView picks the icon
 * and text colors from the entry's Check value, chooses which connector strip shows from the row
 * position, and writes the name and creation time.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.WalletMessageEntity;

public class WalletMessageAdapter extends MyBaseAdatper<WalletMessageEntity.StatusModelBean> {

    public WalletMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
            if (convertView == null) {
                // With a null root, the layout's own root layout parameters are not applied when
                // inflating.
                convertView = inflater.inflate(
                        R.layout.wallect_message_item_1, null);
                viewHolder = new ViewHolder(convertView);
                if (convertView != null) {
                    convertView.setTag(viewHolder);
                }
            } else {
                // Reuses the holder stored on the recycled row instead of looking the views up
                // again.
                viewHolder = (ViewHolder) convertView.getTag();
            }


        bindView(list.get(position),viewHolder,position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they carry no identity across data changes.
        return position;
    }

    private void bindView(WalletMessageEntity.StatusModelBean statusModelBean, ViewHolder holder,int potition) {
        // Check == 1 paints the title and date red. The else branch restores the layout's
        // original text colors, so a recycled view does not keep the red.
        if (statusModelBean.Check == 1) {
            holder.wallet_message_iv.setImageResource(R.drawable.walletwithmessage_icon_on);
            holder.wallet_message_type.setTextColor(context.getResources().getColor(R.color.pro_red));
            holder.wallet_message_date.setTextColor(context.getResources().getColor(R.color.pro_red));
        }else{
            holder.wallet_message_iv.setImageResource(R.drawable.walletwithmessage_icon_off);
            holder.wallet_message_type.setTextColor(holder.typeDefaultColors);
            holder.wallet_message_date.setTextColor(holder.dateDefaultColors);
        }
        // Only the first two rows set the strips: row 0 hides lin1 and shows lin2, and row 1 does
        // the reverse. Rows from 2 on keep whatever visibility the inflated or recycled view
        // already had.
        if(potition == 0){
            holder.wallet_message_lin1.setVisibility(View.INVISIBLE);
            holder.wallet_message_lin2.setVisibility(View.VISIBLE);
        }else if(potition ==1){
            holder.wallet_message_lin2.setVisibility(View.INVISIBLE);
            holder.wallet_message_lin1.setVisibility(View.VISIBLE);
        }

        // An empty name leaves the text untouched, so a recycled row keeps its previous name,
        // whereas an empty time below is cleared.
        if (!TextUtils.isEmpty(statusModelBean.name)) {
            holder.wallet_message_type.setText(statusModelBean.name);
        }
        if (!TextUtils.isEmpty(statusModelBean.CreateTime)) {
            holder.wallet_message_date.setText(statusModelBean.CreateTime);
        }else{
            holder.wallet_message_date.setText("");
        }


    }

    private class ViewHolder {
        TextView wallet_message_type;
        TextView wallet_message_date;
        ImageView wallet_message_iv;
        LinearLayout wallet_message_lin1;
        LinearLayout wallet_message_lin2;
        ColorStateList typeDefaultColors;
        ColorStateList dateDefaultColors;

        ViewHolder(View convertView) {
            wallet_message_type = (TextView) convertView
                    .findViewById(R.id.wallet_message_type);
            wallet_message_date = (TextView) convertView
                    .findViewById(R.id.wallet_message_date);
            wallet_message_iv = (ImageView) convertView
                    .findViewById(R.id.wallet_message_iv);
            wallet_message_lin1 = (LinearLayout) convertView
                    .findViewById(R.id.wallet_message_lin1);
            wallet_message_lin2 = (LinearLayout) convertView
                    .findViewById(R.id.wallet_message_lin2);
            // These colors are captured from the freshly inflated views before bindView can turn
            // them red, and they are what the non-checked branch restores.
            typeDefaultColors = wallet_message_type.getTextColors();
            dateDefaultColors = wallet_message_date.getTextColors();
        }
    }
}
