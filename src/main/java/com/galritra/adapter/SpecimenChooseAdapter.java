/*
 * ListView adapter that lists SpecimenChoose products, each row showing an image, the product name
 * and a "currency price" line. A row is inflated from spe_choose_item once and reused through a
 * HoldView kept in its tag. Images go through the GalritraCenter helper, together with the
 * ImageLoader singleton and the product display options from ImageOptionsBuilder.
 */
package com.galritra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.SpecimenChoose;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class SpecimenChooseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<SpecimenChoose> list;

	public SpecimenChooseAdapter(Context context, List<SpecimenChoose> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty ListView, so getItem and getView are never called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hold = null;
		// A new row looks up its three child views once, and later binds get them from the tag.
		if (convertView == null) {
			hold = new HoldView();
			convertView = inflater.inflate(R.layout.spe_choose_item, null);
			hold.spe_choose_product_img = (ImageView) convertView
					.findViewById(R.id.spe_choose_product_img);
			hold.spe_choose_product_text = (TextView) convertView
					.findViewById(R.id.spe_choose_product_text);
			hold.spe_choose_product_money = (TextView) convertView
					.findViewById(R.id.spe_choose_product_money);
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}
		// 获取对象
		SpecimenChoose specimenChoose = list.get(position);
		// Only the first image is used; an empty array throws here, and an empty first entry
		// clears the image the recycled row last showed.
		if(!TextUtils.isEmpty(specimenChoose.getProductImages()[0])){
			// The helper receives the first image URL, the target view, the shared loader and the
			// product options, and it decides how the image is loaded and shown.
			GalritraCenter.getInstance().helper.setOconnectDefaultImage(specimenChoose.getProductImages()[0], hold.spe_choose_product_img, imageLoader, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
		} else {
			// Any pending load for this recycled view is cancelled first, so an earlier row's
			// image cannot arrive later and cover the cleared view.
			imageLoader.cancelDisplayTask(hold.spe_choose_product_img);
			hold.spe_choose_product_img.setImageDrawable(null);
		}
		hold.spe_choose_product_text.setText(specimenChoose.getProductName());
		// The currency and price are joined with a single space; for example, currency "EUR" and
		// price 12.5 give "EUR 12.5".
		hold.spe_choose_product_money.setText(specimenChoose.getCurrency()+" "+specimenChoose.getProductPrice());
		return convertView;
	}

	class HoldView {
		public ImageView spe_choose_product_img;
		public TextView spe_choose_product_text;
		public TextView spe_choose_product_money;
	}

}
