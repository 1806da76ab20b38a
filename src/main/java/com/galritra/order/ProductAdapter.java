/*
 * Binds Product entries to product_item rows showing image, name, spec, a count such as "x 3" and
 * a formatted price. Views are reused through a ViewHolder kept in the row's tag. When the product
 * carries a non-zero VAT percentage, the price line gets a smaller grey VAT suffix styled with
 * spans.
 */
package com.galritra.order;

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
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.util.ImageOptionsBuilder;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter {

    private List<Product> mProducts;
    /**
     * Always two decimals, for example 3 becomes "3.00" and 12.456 becomes "12.46".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public ProductAdapter(List<Product> products) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up only once; recycled rows reuse the holder
        // stored in the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_spec = (TextView) convertView.findViewById(R.id.tv_product_spec);
            holder.tv_product_count = (TextView) convertView.findViewById(R.id.tv_product_count);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = (Product) getItem(position);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.productImg, holder.iv_product, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        holder.tv_product_name.setText(product.name);
        holder.tv_product_spec.setText(product.spec);
        holder.tv_product_count.setText(String.format(Locale.getDefault(), "%s%d", "x ", product.count));
        String text;
        // The price for the chosen count; when it is 0 the plain product.price is shown instead.
        double price = product.getPrice(product.count);
        // The suffix is skipped for an empty percentage or exactly "0.00%".
        if (!TextUtils.isEmpty(product.pricePercent)
                && !TextUtils.equals("0.00%", product.pricePercent)) {
            String vat = parent.getContext().getString(R.string.vat_price, product.pricePercent);
            // For example, currency "USD" and price 12.5 give "USD 12.50 " followed by the VAT
            // text.
            text = String.format(Locale.getDefault(), "%s %s %s", product.currency, mDecimalFormat.format((price == 0 ? product.price : price)), vat);
            Spannable sb = new SpannableString(text);
            // The span runs from where the VAT text starts to the end of the string.
            int index = text.indexOf(vat);
            sb.setSpan(new ForegroundColorSpan(0xff999999), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            float sp = 12;
            // Converts 12sp to pixels using the screen's scaled density, for example 24px at a
            // scale of 2.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, parent.getResources().getDisplayMetrics());
            sb.setSpan(new AbsoluteSizeSpan(px), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_product_price.setText(sb);
        } else {
            holder.tv_product_price.setText(String.format(Locale.getDefault(), "%s %s", product.currency, mDecimalFormat.format(price == 0 ? product.price : price)));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_product_spec;
        TextView tv_product_count;
        TextView tv_product_price;
    }
}
