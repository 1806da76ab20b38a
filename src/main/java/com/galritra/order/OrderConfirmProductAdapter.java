/*
 * Lists the products of one order with an image, name, spec, price and quantity stepper. Each
 * stepper change is limited to the product's minimum and stock, stored in Product.count, and then
 * passed to an optional outer listener. That listener lets OrderConfirmAdapter recompute its
 * totals. The price text gets a smaller grey VAT suffix when the product has a non-zero VAT
 * percentage.
 */
package com.galritra.order;

import android.text.SpannableString;
import android.text.Spanned;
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

public class OrderConfirmProductAdapter extends BaseAdapter {

    private List<Product> mProducts;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private AddAndSubView.OnNumChangeListener mOnNumChangeListener;

    /**
     * Keeps the caller's list, so changes to count are seen by anyone else holding the same
     * Product objects.
     */
    public OrderConfirmProductAdapter(List<Product> products) {
        mProducts = products;
    }

    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.confirm_product_item, viewGroup, false);
            viewHolder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
            viewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_spec = (TextView) view.findViewById(R.id.tv_product_spec);
            viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
            viewHolder.v_product_count = (AddAndSubView) view.findViewById(R.id.v_product_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Product product = (Product) getItem(position);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.productImg, viewHolder.iv_product, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

        viewHolder.tv_product_name.setText(product.name);
        viewHolder.tv_product_spec.setText(product.spec);
        // The widget's limits are set before its value: the minimum is minNum and the maximum is
        // the stock cut down to an int.
        viewHolder.v_product_count.setMinNum(product.minNum);
        viewHolder.v_product_count.setEditTextLayoutWidth(50);
        viewHolder.v_product_count.setMaxnum((int) product.stock);
        final ViewHolder holder = viewHolder;
        // A new listener replaces the old one on every bind and captures this position's product,
        // so a recycled stepper never changes another product.
        viewHolder.v_product_count.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Over stock, a toast appears, and the count is lowered to stock only when both
                // the request and the stock are above minNum, for example minNum 1, stock 5 and a
                // request of 6 give 5; otherwise the count stays as it was.
                if (num > product.stock) {
                    //over stock
                    StringsApp.getInstance().showToast(R.string.shop_no_more);
                    if (num > product.minNum && product.stock > product.minNum) {
                        holder.v_product_count.setNum((int) product.stock);
                        product.count = product.stock;
                    }
                } else if (num < product.minNum) {
                    //under minNum
                    holder.v_product_count.setNum(product.minNum);
                    // Under the minimum, the count is raised to it, for example minNum 3 and a
                    // request of 2 give 3.
                    product.count = product.minNum;
                } else {
                    product.count = num;
                }
                ((AddAndSubView) view).setNum((int) product.count);
                ((AddAndSubView) view).setMinNum(1);
                if (mOnNumChangeListener != null) {
                    // The outer listener gets the asked number num, which may differ from the count
                    // actually stored.
                    mOnNumChangeListener.onNumChange(view, num);
                }
            }
        });
        // The widget's own floor is lowered to 1 after its value is set, so values below minNum
        // still reach the listener, which then applies the real minimum.
        viewHolder.v_product_count.setNum((int) product.count);
        viewHolder.v_product_count.setMinNum(1);

        // Uses the price for the current count and falls back to product.price when that price is
        // zero.
        double price = product.getPrice(product.count);
        // No VAT suffix when the percentage is empty or exactly "0.00%"; the text then reads like
        // "USD 12.50 / kg".
        if (TextUtils.isEmpty(product.pricePercent) || TextUtils.equals("0.00%", product.pricePercent)) {
            viewHolder.tv_product_price.setText(String.format(Locale.getDefault(), "%s %s / %s", product.currency, mDecimalFormat.format(price == 0 ? product.price : price), product.unit));
        } else {
            String vat = viewGroup.getContext().getString(R.string.vat_price, product.pricePercent);
            String invoiceItem = String.format(Locale.getDefault(), "%s %s / %s %s", product.currency, mDecimalFormat.format(price == 0 ? product.price : price), product.unit, vat);
            SpannableString spannableString = new SpannableString(invoiceItem);
            // Styles the text from the first place the VAT text appears up to the end in opaque
            // grey.
            spannableString.setSpan(new ForegroundColorSpan(0xFF999999), invoiceItem.indexOf(vat), invoiceItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 12sp is turned into pixels for this display, since AbsoluteSizeSpan takes pixels
            // here.
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, viewGroup.getResources().getDisplayMetrics())), invoiceItem.indexOf(vat), invoiceItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_product_price.setText(spannableString);
        }

        return view;
    }

    public void setOnNumChangeListener(AddAndSubView.OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    private static class ViewHolder {

        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_product_spec;
        TextView tv_product_price;
        AddAndSubView v_product_count;

    }

}
