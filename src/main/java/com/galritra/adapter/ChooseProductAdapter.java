/*
 * Binds products into grid cards whose product image is a square with a side equal to the screen
 * width divided by the column count. That width is computed once in the constructor from the
 * hosting Activity's display. Each bind resets the card margins, fills the MOQ, name and price
 * range text, hides the image label and favorite icon, and loads the image through the
 * GalritraCenter helper.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ProductNew;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.lableview.LabelImageView;

import java.util.List;

public class ChooseProductAdapter extends SolidRVBaseAdapter<ProductNew> {

    private Context context;
    private int item_width;
    private int item_heigh;

    public ChooseProductAdapter(Context context, List<ProductNew> d,int numColumns) {
        super(context, d);
        this.context = context;
        // The context must be an Activity or the cast throws, and a numColumns of 0 throws
        // ArithmeticException from the integer division; for example a 1080 px display with 2
        // columns gives 540 px per item.
        item_width = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() / numColumns;
    }


    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.o2o_product_list_wall_item;
    }

    @Override
    protected void onBindDataToView(SolidCommonViewHolder holder, ProductNew product) {

        CardView item = (CardView) holder.getItemView();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, 10 on each side, not density-scaled units.
        p.setMargins(10,10,10,10);
        item.setLayoutParams(p);

        holder.setText(R.id.o2o_product_moq_tv, "MOQ:"+product.getBatchNum());
        holder.setText(R.id.o2o_product_context_tv, product.getProductName());
        // Both ends carry the currency prefix, so a product priced 10 to 20 in currency "$" shows
        // "$10～$20".
        holder.setText(R.id.com_pro,product.getCurrency()+product.getMinPrice()+"～"+product.getCurrency()+product.getMaxPrice());
        LabelImageView img = (LabelImageView) holder.getView(R.id.o2o_product_img);
        img.setLabelVisual(false);
        holder.getView(R.id.is_fav).setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                item_width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The height is overridden to equal the width, making the image square instead of wrapping
        // its content.
        lp.height = item_width;
        img.setLayoutParams(lp);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage
                (product.getImageUrl(), img,ImageLoader.getInstance(), ImageOptionsBuilder.getInstance()
                        .getOconnectPdtOptions());
    }
}
