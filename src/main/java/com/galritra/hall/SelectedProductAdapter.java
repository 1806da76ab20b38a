/*
 * Binds each Product in a recycler list to a selected_product_item row, showing its image, name, a
 * stock label, the current price with an optional smaller grey VAT suffix, and a struck-through
 * former price. BaseQuickAdapter holds the list and calls convert once for each row it binds.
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

public class SelectedProductAdapter extends BaseQuickAdapter<Product> {
    /**
     * Formats oldPrice with exactly two decimals, so 12.5 becomes "12.50", using the default
     * locale's decimal separator.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public SelectedProductAdapter(List<Product> data) {
        super(R.layout.selected_product_item,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Product product) {
        SquareCenterImageView iv_productImage = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        TextView tv_productName = (TextView) holder.getView(R.id.tv_product_name);
        TextView tv_oldPrice = (TextView) holder.getView(R.id.tv_old_product_price);

        TextView tv_productStockStatus = (TextView)holder.getView(R.id.tv_stock_status);
        TextView tv_productPrice = (TextView)holder.getView(R.id.tv_new_product_price);

        String productImageUrl = product.productImg;

        // The image URL and the product image options go to the app-wide helper, which loads the
        // picture into the square view through the shared ImageLoader.
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(
                productImageUrl,
                iv_productImage,
                ImageLoader.getInstance(),
                ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        tv_productName.setText(product.name);
        // Any positive stock shows the on-sale label; zero or negative stock shows the stock
        // string resource instead.
        if (product.stock>0){
            tv_productStockStatus.setText(R.string.on_sale);
        }else{
            tv_productStockStatus.setText(R.string.stock);
        }

        //区分是否有增值税率;
        if (TextUtils.isEmpty(product.pricePercent) || TextUtils.equals("0.00%",product.pricePercent)){
            // Reached when pricePercent is null, empty or exactly "0.00%"; any other text, such as
            // "5.00%", takes the VAT branch below.
            String text = String.format(Locale.getDefault(),"%s %s",product.currency,product.showMaxPrice);
            SpannableString priceStr = new SpannableString(text);
            tv_productPrice.setText(priceStr);
        }else{
            // vat_price is a format string filled with pricePercent, and the result is appended
            // last so that indexOf can find where it starts.
            String vatText =  holder.getConvertView().getContext().getString(R.string.vat_price,product.pricePercent);
            String text = String.format(Locale.getDefault(),"%s %s %s",product.currency,product.showMaxPrice,vatText);
            SpannableString priceStr = new SpannableString(text);
            // The colour here and the 12sp size below run from the first occurrence of vatText to
            // the end of the text; with currency "USD" and price "10.00" they start at index 10,
            // just after "USD 10.00 ".
            priceStr.setSpan(new ForegroundColorSpan(0xFF999999),text.indexOf(vatText),text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //将增值税率那段变小
            priceStr.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 12,
                    holder.getConvertView().getResources().getDisplayMetrics())),
                    text.indexOf(vatText)
                    , text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_productPrice.setText(priceStr);
        }
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The former price takes the same currency prefix but is always reformatted to two
        // decimals, while the current price shows showMaxPrice exactly as given.
        tv_oldPrice.setText(String.format(Locale.getDefault(),"%s %s",product.currency,mDecimalFormat.format(product.oldPrice)));
    }


}
