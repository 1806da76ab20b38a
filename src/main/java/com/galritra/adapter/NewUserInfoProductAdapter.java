/*
 * Shows products with each item's name, price and remote image, reusing row views through a
 * ViewHolder kept in each row's tag. The constructor keeps the caller's list itself, so later
 * changes to it appear after notifyDataSetChanged. Items and ids are returned by position.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.NewProduct;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class NewUserInfoProductAdapter extends BaseAdapter{
private List<NewProduct> productList = new ArrayList<NewProduct>();
	
	Context context;
	LayoutInflater inflater;
	
	public NewUserInfoProductAdapter(Context context,List<NewProduct> productList) {
		this.context = context;
		this.productList = productList;
		inflater =LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int pos) {
		return productList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup arg2) {
		ViewHolder holder = null;
		
		// Views are looked up only when a row is first inflated. Later binds overwrite just the
		// text and image.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_user_info_product_item, null);
			holder.productInfo = (TextView)convertView.findViewById(R.id.product_textview);
			holder.type = (TextView)convertView.findViewById(R.id.product_type);
			holder.price = (TextView)convertView.findViewById(R.id.product_price);
			holder.productImage = (AsyncImageView)convertView.findViewById(R.id.producrt_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.productInfo.setText(productList.get(position).getProductName());
		// The price is shown with a leading dollar sign, so a price of 12.5 shows as $12.5.
		holder.price.setText("$" + productList.get(position).getProductPrice());
		holder.productImage.setRemoteImageURL(productList.get(position).getProductImages());
		
		return convertView;
	}
	
	
	public class ViewHolder{
		TextView productInfo;
		
		TextView type;
		
		TextView  price;
		
		AsyncImageView productImage;
	}
	

}
