/*
 * Shows a full-width popup with the service phone number, an online-service entry and a close
 * button. Each of them dismisses the popup once its action has run.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.util.CallPhoneUtil;

/**
 * Tells that the product is out of stock and offers to call the service number or to ask the
 * online service (handed to the screen through CallBack3).
 */
public class ProductsShowMessagesPopupWindow extends PopupWindow {

    public ProductsShowMessagesPopupWindow(final Context context, final String kefuPhone,
                                           final ProductsPopupWindow.CallBack3 callBack) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.xlg_products_messages_popupwindow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        TextView phone = (TextView) view.findViewById(R.id.products_messages_phone);
        // The same number is shown and dialled, so what the user sees is what CallPhoneUtil
        // receives.
        phone.setText(kefuPhone);
        phone.setOnClickListener(v -> {
            CallPhoneUtil.call(context, kefuPhone);
            dismiss();
        });
        view.findViewById(R.id.online_custome_tv).setOnClickListener(v -> {
            // The empty fhType and this popup are passed to the screen's callback, which decides
            // what the online service does. The popup is then dismissed.
            callBack.click(v, "", this);
            dismiss();
        });
        view.findViewById(R.id.products_messages_close).setOnClickListener(v -> dismiss());
    }
}
