/*
 * Builds a plain white popup in code with the chosen store's name, its description and a confirm
 * button. Confirming stores the store's id and name in preferences under "store_id" and
 * "store_name". It then dismisses the popup and finishes the hosting activity when the context is
 * one.
 */
package com.da.lon.wang.xlg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SkuListResult;
import com.da.lon.wang.xlg.util.PreferenceUtils;

/**
 * Asks to confirm the store chosen for shopping: the recommended store (type 0) or store storeIndex
 * of area row areaRow (type 1; row 1 is the first area). Confirming makes it the user's store.
 */
public class SureSkuPopupWindow extends PopupWindow {

    public SureSkuPopupWindow(Context context, SkuListResult.SkuInfo datas, int type, int areaRow, int storeIndex) {
        super(context);
        // Type 0 uses the recommended store. Any other type uses the area list, where areaRow
        // counts from 1 (areaRow 1 reads index 0) and storeIndex counts from 0.
        final SkuListResult.RecommendInfo store = type == 0 ? datas.getRecommend_info()
                : datas.getArea_list().get(areaRow - 1).getStore_list().get(storeIndex);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView name = new TextView(context);
        name.setText(store.getStore_name());
        TextView desc = new TextView(context);
        desc.setText(store.getDescription());
        Button sure = new Button(context);
        sure.setText(R.string.sure);
        sure.setOnClickListener(v -> {
            // Id and name are written together, so both always describe the same confirmed store.
            PreferenceUtils.getInstance().SetSettingString("store_id", store.getStore_id());
            PreferenceUtils.getInstance().SetSettingString("store_name", store.getStore_name());
            dismiss();
            // Closing the screen after confirming returns the user to the previous screen with the
            // new store saved. A context that is not an Activity only loses the popup.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        layout.addView(name);
        layout.addView(desc);
        layout.addView(sure);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key and touch input. It does not set outside-touchable,
        // unlike the product popups.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
