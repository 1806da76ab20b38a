/*
 * Shows a product's image, name, price, specification rows and a quantity stepper as a full-width
 * popup. Each specification change and each confirm records the chosen value indexes in
 * SingleManager under the product id. On confirm, a product with specification rows is accepted
 * only when every row has a selected value. Type 0 then builds the cart JSON and the attribute
 * string from those indexes and passes them to BuyUtil.buyClick. Any other type hands the click to
 * CallBack3.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.DetailPopLvAdapter;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.util.BuyUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.SingleManager;

import java.util.ArrayList;

/**
 * The product's specification and quantity chooser. Type 0 buys at once (through BuyUtil), type 1
 * hands the choice to the screen (CallBack3) to add it to the cart.
 */
public class ProductsPopupWindow extends PopupWindow {

    public interface CallBack3 {
        void click(View v, String fhType, PopupWindow popupWindow);
    }

    /**
     * Created once per popup and exposed through getUtil, so the screen can reach the BuyUtil that
     * handled the purchase.
     */
    private final BuyUtil util;
    private final DetailBean bean;
    private final TextView countTx;
    /**
     * Quantity shown in countTx; the minus button never lets it go below 1.
     */
    private int count = 1;

    public ProductsPopupWindow(final Context context, final DetailBean bean, final int type,
                               final CallBack3 callBack, View parent) {
        super(context);
        this.bean = bean;
        util = new BuyUtil(context);
        View view = LayoutInflater.from(context).inflate(R.layout.xlg_products_popupwindow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Half-transparent black background; with outside touches enabled, a tap outside the
        // content dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        Glide.with(context).load(bean.getBigimage()).into((ImageView) view.findViewById(R.id.products_pop_img));
        ((TextView) view.findViewById(R.id.products_pop_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.products_pop_price)).setText(bean.getPricespe_strformat());

        // Shares the same specification row list with the application object, so selections made
        // in the adapter are visible there too.
        MyApplication.getInstance().setNomelist(bean.getNome_list());
        ListView specs = (ListView) view.findViewById(R.id.products_pop_lv);
        // Runs on each specification change and stores the current choice. The stored value is
        // null while any row is still unselected.
        specs.setAdapter(new DetailPopLvAdapter(context, bean.getNome_list(), () -> SingleManager.getInstance().setMap(bean.getId(), chosen())));

        countTx = (TextView) view.findViewById(R.id.products_pop_count);
        // Sets the starting quantity through setCount, so the preference is reset to 1 whenever
        // the popup is built.
        setCount(1);
        view.findViewById(R.id.products_pop_minus).setOnClickListener(v -> setCount(Math.max(1, count - 1)));
        // No upper limit is applied to the quantity.
        view.findViewById(R.id.products_pop_plus).setOnClickListener(v -> setCount(count + 1));
        view.findViewById(R.id.products_pop_close).setOnClickListener(v -> dismiss());

        TextView confirm = (TextView) view.findViewById(R.id.ouka_products_addcart_bt);
        confirm.setText(type == 0 ? R.string.product_detail_buy_now : R.string.shopping_cart);
        confirm.setOnClickListener(v -> {
            int[] chosen = chosen();
            // A null or empty row list counts as no specifications, and an empty cart value "{}"
            // is sent.
            boolean hasSpecs = bean.getNome_list() != null && !bean.getNome_list().isEmpty();
            // chosen() returns null when a row has no selected value, so the user is told to pick
            // one and nothing is sent.
            if (hasSpecs && chosen == null) {
                Toast.makeText(context, R.string.product_choice_spe, Toast.LENGTH_SHORT).show();
                return;
            }
            SingleManager.getInstance().setMap(bean.getId(), chosen);
            if (type == 0) {
                util.buyClick(bean.getId(), hasSpecs ? cartValue(chosen) : "{}", hasSpecs ? modelAttr(chosen) : "",
                        false, "", bean.getKefu_phone(), v, this, callBack);
            } else {
                // The cart path sends an empty fhType and leaves the work to the caller, which
                // receives this popup in order to dismiss it.
                callBack.click(v, "", this);
            }
        });
    }

    public BuyUtil getUtil() {
        return util;
    }

    /**
     * Every change is also saved under the preference key "count". The quantity is not passed to
     * buyClick or the callback here.
     */
    private void setCount(int count) {
        this.count = count;
        countTx.setText(String.valueOf(count));
        PreferenceUtils.getInstance().SetSettingString("count", String.valueOf(count));
    }

    /** The chosen value of each specification row, or null while a row has none. */
    private int[] chosen() {
        // Returns null when the row list is null; an empty list gives an empty array.
        ArrayList<DetailBean.NomeList> rows = bean.getNome_list();
        if (rows == null) return null;
        // Example: rows colour [red, blue*] and size [S*] give {1, 0}. If a row had two selected
        // values, the later index would win.
        int[] chosen = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            chosen[i] = -1;
            ArrayList<DetailBean.NomeList.Value> values = rows.get(i).getValue();
            for (int j = 0; values != null && j < values.size(); j++) {
                if (values.get(j).isSelect()) chosen[i] = j;
            }
            // Stops at the first row with no selection and returns null for the whole choice.
            if (chosen[i] < 0) return null;
        }
        return chosen;
    }

    /**
     * Example: colour → blue and size → S give
     * {"0":{"name":"colour","value":"blue"},"1":{"name":"size","value":"S"}}, with keys that are
     * row positions.
     */
    private String cartValue(int[] chosen) {
        StringBuilder value = new StringBuilder("{");
        for (int i = 0; i < chosen.length; i++) {
            DetailBean.NomeList row = bean.getNome_list().get(i);
            if (i > 0) value.append(',');
            value.append('"').append(i).append("\":{\"name\":\"").append(row.getName())
                    .append("\",\"value\":\"").append(row.getValue().get(chosen[i]).getAttr_value()).append("\"}");
        }
        return value.append('}').toString();
    }

    /**
     * Joins each chosen value's getValues_all with commas in row order, for example "a1,b2".
     */
    private String modelAttr(int[] chosen) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < chosen.length; i++) {
            if (i > 0) value.append(',');
            value.append(bean.getNome_list().get(i).getValue().get(chosen[i]).getValues_all());
        }
        return value.toString();
    }
}
