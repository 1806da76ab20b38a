/*
 * Binds a list of Product entries to confirm_trial_item rows, each showing an image, a name, a
 * size and color line, a quantity stepper and a formatted price. getView reuses rows through a
 * ViewHolder kept in the row's tag, then writes stepper edits back into the shared Product
 * objects, so the list passed to the constructor carries the chosen counts afterwards. One outer
 * listener, set with setOnNumChangeListener, is told of each stepper change after the product's
 * count has been updated. The price line grays and shrinks its trailing part, either the VAT text
 * or the unit, using spans.
 */
package com.galritra.activity.act.trial;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class TrialConfirmProductAdapter extends BaseAdapter {

    /**
     * Held by reference; getView writes the entries' size, color and count fields in place, so the
     * caller sees those changes.
     */
    private List<Product> mProducts;

    /**
     * Prices always show exactly two decimals, e.g. 12.5 is formatted as "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    private AddAndSubView.OnNumChangeListener mOnNumChangeListener;

    public TrialConfirmProductAdapter(List<Product> products) {
        mProducts = products;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows and getItem is never
        // reached.
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is given; the holder stored in the tag lets
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_trial_item, parent, false);
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_spec = (TextView) convertView.findViewById(R.id.tv_product_spec);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.v_product_count = (AddAndSubView) convertView.findViewById(R.id.v_product_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = (Product) getItem(position);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.productImg, holder.iv_product, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        holder.tv_product_name.setText(product.name);
        // Nulls are replaced in the Product itself so the spec line never prints "null"; e.g. size
        // null and color Red render the size label with an empty value, then the color label with
        // Red.
        if (product.size == null) {
            product.size = "";
        }
        if (product.color == null) {
            product.color = "";
        }
        holder.tv_product_spec.setText(convertView.getContext().getString(R.string.spec_size)+ ": " + product.size + "   " + convertView.getContext().getString(R.string.spec_color)
                + ": " + product.color);

        // minNum and stock, cast to int, bound the stepper before the listener is attached.
        holder.v_product_count.setMinNum(product.minNum);
        holder.v_product_count.setEditTextLayoutWidth(50);
        holder.v_product_count.setMaxnum((int) product.stock);
        final ViewHolder viewHolder = holder;
        // A fresh listener is attached on every bind, so a recycled row's stepper only updates the
        // product now at this position.
        holder.v_product_count.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Over stock, a toast is shown; the count is clamped to stock only when both the
                // entered number and stock exceed minNum, otherwise product.count keeps its
                // previous value.
                if (num > product.stock) {
                    StringsApp.getInstance().showToast(R.string.shop_no_more);
                    if (num > product.minNum && product.stock > product.minNum) {
                        viewHolder.v_product_count.setNum((int) product.stock);
                        product.count = product.stock;
                    }
                } else if (num < product.minNum) {
                    // Below the floor the count is pushed back up, e.g. minNum 5 and entered 3
                    // give count 5.
                    viewHolder.v_product_count.setNum(product.minNum);
                    product.count = product.minNum;
                } else {
                    // Within range the entry is kept as is, e.g. minNum 1, stock 10 and entered 4
                    // give count 4.
                    product.count = num;
                }
                AddAndSubView v_product_count = ((AddAndSubView) view);
                // Shows whatever count ended up stored, which also brings back the previous value
                // when the over-stock case left the count unchanged.
                v_product_count.setNum((int) product.count);
                v_product_count.setMinNum(1);
                if (mOnNumChangeListener != null) {
                    // The outer listener receives the raw entered number, not the possibly clamped
                    // product.count.
                    mOnNumChangeListener.onNumChange(view, num);
                }

            }
        });
        // Shows the stored count so a recycled row displays this product's quantity rather than
        // the previous product's.
        holder.v_product_count.setNum((int) product.count);
        holder.v_product_count.setMinNum(1);

        // The price depends on the count; a result of 0 falls back to product.price in both
        // branches below.
        double price = product.getPrice(product.count);
        // The VAT form is used only when pricePercent is non-empty and not "0.00%"; e.g. currency
        // USD, price 12.5 and unit pcs give "USD 12.50 / pcs" followed by the VAT text.
        if (!TextUtils.isEmpty(product.pricePercent) && !TextUtils.equals("0.00%", product.pricePercent)) {
            String vat = parent.getContext().getString(R.string.vat_price, product.pricePercent);
            String priceStr = String.format(Locale.getDefault(), "%s %s / %s %s", product.currency, mDecimalFormat.format(price == 0 ? product.price : price), product.unit, vat);
            SpannableString spannableString = new SpannableString(priceStr);
            // Gray runs from the first occurrence of the VAT text to the end of the line.
            spannableString.setSpan(new ForegroundColorSpan(0xff999999), priceStr.indexOf(vat), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // applyDimension turns 12sp into pixels for the current screen and font scale, and the
            // cast truncates the result.
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, parent.getResources().getDisplayMetrics()))
                    , priceStr.indexOf(vat), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_product_price.setText(spannableString);
        } else {

            holder.tv_product_price.setText(String.format(Locale.getDefault(), "%s %s / %s", product.currency, mDecimalFormat.format(
                    price == 0 ? product.price : price
            ), product.unit));

            // The same text is built again so that the part from the unit onward can be styled.
            String priceStr = String.format(Locale.getDefault(), "%s %s / %s", product.currency, mDecimalFormat.format(
                    price == 0 ? product.price : price
            ), product.unit);
            SpannableString spannableString = new SpannableString(priceStr);
            // The span starts at the first occurrence of the unit, e.g. "pcs" in "USD 12.50 /
            // pcs"; an empty unit gives index 0 and styles the whole line.
            spannableString.setSpan(new ForegroundColorSpan(0xff999999), priceStr.indexOf(product.unit), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, parent.getResources().getDisplayMetrics()))
                    , priceStr.indexOf(product.unit), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_product_price.setText(spannableString);

        }
        return convertView;
    }

    /**
     * The field is read on each change, so the listener may be set before or after rows are bound.
     */
    public void setOnNumChangeListener(AddAndSubView.OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    /**
     * Caches one row's child views in that row's tag.
     */
    private static class ViewHolder {
        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_product_spec;
        TextView tv_product_price;
        AddAndSubView v_product_count;
    }
}
