/*
 * Binds Product beans to grid cards in a RecyclerView through SolidRVBaseAdapter, which asks
 * getItemLayoutID for the layout and calls onBindDataToView for each item. Each card shows the
 * minimum order quantity, the name, a price range and a square product image whose side is the
 * screen width divided by the column count. The label and favourite views are hidden on every
 * card.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.lableview.LabelImageView;

import java.util.List;

public class SendProductAdapter extends SolidRVBaseAdapter<Product> {

    private Context context;

    public SendProductAdapter(Context pContext, List<Product> beans, int columns) {
        super(pContext, beans);
        context = pContext;
        // Computed once, from the display width, so pContext must be an Activity. Example: a
        // 1080px screen with 2 columns gives 540px.
        item_width = ((Activity) pContext).getWindowManager().getDefaultDisplay().getWidth() / columns;
    }

    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.o2o_product_list_wall_item;
    }


    private int item_width;
    private int item_heigh;

    @Override
    protected void onBindDataToView(SolidCommonViewHolder holder, Product bean) {

        CardView view = (CardView) holder.getItemView();
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        lp.setMargins(10, 10, 10, 10);
        view.setLayoutParams(lp);


        String moq = "MOQ:" + bean.minNum;
        holder.setText(R.id.o2o_product_moq_tv, moq);
        View o2o_product_img_text = holder.getView(R.id.com_pro_lable);
        o2o_product_img_text.setVisibility(View.GONE);

        holder.setText(R.id.o2o_product_context_tv, bean.name);
        // The currency prefixes both ends of the range. Example: currency "$", minPrice 1 and
        // maxPrice 5 give "$1～$5".
        holder.setText(R.id.com_pro, bean.currency + bean.minPrice + "～" + bean.currency + bean.maxPrice);

        LabelImageView pro_image = (LabelImageView) holder.getView(R.id.o2o_product_img);
        pro_image.setLabelVisual(false);

        ImageView imageView = (ImageView) holder.getView(R.id.is_fav);
        imageView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams pro_lp = new RelativeLayout.LayoutParams(item_width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is set equal to the width, so the image is square.
        pro_lp.height = item_width;
        pro_image.setLayoutParams(pro_lp);
        // Image loading goes through the shared helper on GalritraCenter, using the product image
        // options.
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(
                bean.productImg, pro_image,
                ImageLoader.getInstance(),
                ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
    }
}
