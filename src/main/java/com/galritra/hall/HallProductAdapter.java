/*
 * Binds one product per grid cell: image, name, a price line with an optional tax note in smaller
 * grey text, and a struck-through old price. convert sets every view on each call, so a recycled
 * holder never keeps data from an earlier product.
 */
package com.galritra.hall;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class HallProductAdapter extends BaseQuickAdapter<Product> {

    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public HallProductAdapter(List<Product> data) {
        super(R.layout.hall_product_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Product product) {
        SquareCenterImageView iv_product_image = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        TextView tv_product_name = (TextView) holder.getView(R.id.tv_product_name);
        TextView tv_new_product_price = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = (TextView) holder.getView(R.id.tv_old_product_price);

        // The old price is hidden on every bind; its text is still set at the end of convert.
        holder.setVisible(R.id.tv_old_product_price, false);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.productImg,iv_product_image ,ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

        tv_product_name.setText(product.name);

        // The tax note is added only when pricePercent is non-empty and not exactly "0.00%"; that
        // exact value falls to the plain currency-and-price line.
        if (!TextUtils.isEmpty(product.pricePercent) && !TextUtils.equals("0.00%", product.pricePercent)) {
            String VAT = holder.getConvertView().getContext().getString(R.string.vat_price, product.pricePercent);
            // With currency "USD", price "10.00" and a note "incl. 5.00%", priceStr is "USD 10.00
            // incl. 5.00%", and both spans below run from index 10, where the note starts, to the
            // end.
            String priceStr = String.format(Locale.getDefault(), "%s %s %s", product.currency, product.showMaxPrice, VAT);
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new ForegroundColorSpan(0xff999999), priceStr.indexOf(VAT), priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The note turns grey and 12sp converted to pixels for the current display, while the
            // currency and price keep the view's own style.
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, holder.getConvertView().getResources().getDisplayMetrics())), priceStr.indexOf(VAT), priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_new_product_price.setText(spannableString);
        } else {
            tv_new_product_price.setText(String.format(Locale.getDefault(), "%s %s", product.currency, product.showMaxPrice));
        }

        tv_old_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The old price always shows two decimals, so 12.5 becomes "12.50".
        tv_old_product_price.setText(String.format(Locale.getDefault(), "%s %s", product.currency, new DecimalFormat("0.00").format(product.oldPrice)));
    }
}
