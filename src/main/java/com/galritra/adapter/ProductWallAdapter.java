/*
 * Binds products into cards for a column grid sized from the screen width. Each card gets 10-pixel
 * margins, MOQ and name text, a price range, and a square cover image whose side equals the column
 * width, loaded from the product's first image.
 */
package com.galritra.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ProductBaseEntity;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.lableview.LabelImageView;

import java.util.List;

/**
 * 	商品adapter
 */
public class ProductWallAdapter extends BaseQuickAdapter<ProductBaseEntity> {
	
	private int item_width;
	private int item_heigh;
	
	/**
	 * item_width is the screen width divided by column, e.g. 1080 / 2 = 540; column must be
	 * nonzero, or the integer division throws.
	 */
	public ProductWallAdapter(List<ProductBaseEntity> data,int column){
		super(R.layout.o2o_product_list_wall_item,data);
		item_width= ScreenUtils.getScreenWidth()/column ;
		
	}

	@Override
	protected void convert(BaseViewHolder help, ProductBaseEntity item) {
		CardView card_view = (CardView) help.itemView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		card_view.setLayoutParams(params);

		LabelImageView image_cover = (LabelImageView) help.getView(R.id.o2o_product_img);
		image_cover.setLabelVisual(false);
		ImageView fiv = (ImageView) help.getView(R.id.is_fav);
		fiv.setVisibility(View.GONE);
		help.setText(R.id.o2o_product_moq_tv, "MOQ:" + item.getBatchNum());
		help.setText(R.id.o2o_product_context_tv, item.getProductName());

		// Builds the price range from currency, minimum and maximum; e.g. currency "$" with 2 and
		// 5 gives "$2～$5".
		help.setText(R.id.com_pro, item.getCurrency() + item.getMinPrice() + "～" + item.getCurrency() + item.getMaxPrice());

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Setting the height equal to the width keeps the cover square.
		layoutparams.height = item_width;

		image_cover.setLayoutParams(layoutparams);
		// Stays an empty string when the product has no images, and the helper receives that as
		// the URL.
		String url = "";
		if (item.getProductImages() != null && item.getProductImages().length > 0) {
			url = item.getProductImages()[0];
		}
		GalritraCenter.getInstance().helper.setOconnectDefaultImage(url, image_cover, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
	}
	
}
