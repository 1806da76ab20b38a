/*
 * Binds each Product to a row of item_add_product. Its image loads through ImageLoader with the
 * product options, and the price follows the currency, e.g. currency "USD" and price 9.9 read "USD
 * 9.9".
 */
package com.galritra.adapter;

import android.widget.ImageView;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.order.Product;
import com.galritra.util.ImageOptionsBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The products that can be added to an enquiry: picture, name and price.
 */
public class AddProductAdapter extends BaseQuickAdapter<Product> {

    private final String type;

    public AddProductAdapter(String type) {
        // Starts empty; rows come from data given to the base adapter later.
        super(R.layout.item_add_product, new ArrayList<Product>());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        ImageLoader.getInstance().displayImage(item.imageUrl, (ImageView) helper.getView(R.id.iv_product_img),
                ImageOptionsBuilder.getInstance().getProductOptions());
        helper.setText(R.id.tv_product_name, item.productName)
                .setText(R.id.tv_product_price, item.currency + " " + item.productPrice);
    }
}
