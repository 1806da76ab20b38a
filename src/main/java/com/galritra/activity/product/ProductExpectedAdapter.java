/*
 * Lists each selected spec with the currency and an editable expected price, and writes edits
 * straight back to that spec's expPrice. Because rows are recycled, each bind removes the watcher
 * left on the reused EditText, sets the text, and attaches a new watcher for the current item. The
 * new watcher is kept in the view's tag so the next bind can find and remove it.
 */
package com.galritra.activity.product;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.product.ProductDetail;

import java.text.DecimalFormat;
import java.util.List;

public class ProductExpectedAdapter extends BaseQuickAdapter<ProductDetail.SpecPriceEntity> {

    private Context context;
    private String currcy;

    public ProductExpectedAdapter(List<ProductDetail.SpecPriceEntity> data, String currcy, Context context) {
        super(R.layout.product_expected_item, data);
        this.context = context;
        this.currcy = currcy;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProductDetail.SpecPriceEntity data) {
        final int pos = holder.getLayoutPosition() - getHeaderViewsCount();
        holder.setText(R.id.product_exp_item_1, data.color + " " + data.size)
                .setText(R.id.product_exp_item_2, currcy);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Every row is stretched to the full display width.
        holder.getConvertView().getLayoutParams().width = width;
        final EditText et = (EditText) holder.getView(R.id.product_exp_item_et);
        // 复用的输入框先移除旧的监听
        if (et.getTag() != null) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        // Seeding the text happens after the old watcher is removed and before the new one is
        // attached, so it writes back to no entry. The "#.00" pattern drops the leading zero: 0.5
        // is shown as ".50".
        et.setText(new DecimalFormat("#.00").format(data.expPrice));
        TextWatcher t = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that does not parse as a number, such as an empty field, is ignored,
                    // and expPrice keeps its last value.
                    data.expPrice = Double.valueOf(et.getText().toString());
                } catch (Exception e) {
                }
            }
        };
        et.addTextChangedListener(t);
        et.setTag(t);

        // A tap anywhere on the row moves focus to its price field.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.requestFocus();
            }
        });
    }
}
