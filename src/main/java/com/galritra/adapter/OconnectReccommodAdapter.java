/*
 * Binds recommended products into card cells of a recycler adapter built on SolidRVBaseAdapter.
 * The cell width is computed once in the constructor as screen width divided by column count. Each
 * bind then sets margins on the card, hides the image label and the favourite icon, and sizes the
 * image as a square of that width. It also fills the MOQ, name and price range texts and loads the
 * product image through the helper.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ReccommedProduct;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.lableview.LabelImageView;

import java.util.List;

/**
 * 商品瀑布展示的数据适配器
 */
public class OconnectReccommodAdapter extends SolidRVBaseAdapter<ReccommedProduct> {
    
    private int item_width;
    private int item_heigh;
    
    public OconnectReccommodAdapter(Context context, List<ReccommedProduct> dataList, int columns){
        super(context, dataList);
    	// The context must be an Activity because of the cast. The division is integer, so a
    	// 1080-pixel-wide display with 2 columns gives 540, and 0 columns throws
    	// ArithmeticException.
    	item_width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()/columns;

    }

	@Override
	protected void onBindDataToView(SolidCommonViewHolder holder, ReccommedProduct item) {
	
		CardView cardView = (CardView) holder.getItemView();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each side gets 10 px whatever the screen density.
		layoutParams.setMargins(10, 10, 10, 10);
		cardView.setLayoutParams(layoutParams);

		LabelImageView pdt_item_img = holder.getView(R.id.o2o_product_img);
		pdt_item_img.setLabelVisual(false);

        ImageView is_fav = holder.getView(R.id.is_fav);
        is_fav.setVisibility(View.GONE);

        holder.setText(R.id.o2o_product_moq_tv,"MOQ:"+item.getProductFirstBatchNum());
        holder.setText(R.id.o2o_product_context_tv, item.getProductName());
        // Builds the price range from currency and bounds, for example currency "$" with 1 and 5
        // gives "$1～$5".
        holder.setText(R.id.com_pro,item.getCurrency()+item.getMinSalePrice()+"～"+item.getCurrency()+item.getMaxSalePrice());


		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(item_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Setting height to the width makes the image a square of one column's width.
		imageParams.height = item_width;
		pdt_item_img.setLayoutParams(imageParams);

		GalritraCenter.getInstance().helper.setOconnectDefaultImage(
				item.getProductImage(),
				pdt_item_img,
				ImageLoader.getInstance(),
				ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
	}


	@Override
	public int getItemLayoutID(int position) {
		// Every position uses the same layout, so only one kind of row exists.
		return R.layout.o2o_product_list_wall_item;
	}

}
