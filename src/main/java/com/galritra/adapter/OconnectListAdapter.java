/*
 * Binds HallEntity rows in one of two layouts, chosen by the mode string passed to the
 * constructor. In mode "Product" the product block is shown; any other mode shows the city,
 * category, name and address block. The image options are picked separately: mode "belt" uses the
 * industrial belt options and every other mode the oconnect options. The image is then set through
 * the helper's setOconnectDefaultImage with the shared universal image loader. Rows are recycled
 * through the HoldView kept in each row's tag.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.hall.HallEntity;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

/**
 * OConnect列表展示的数据适配器
 */
public class OconnectListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<HallEntity> list;
	private String Product;
	private int item_width;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public OconnectListAdapter(Context context,int width,String Product) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		item_width =width;
		// The mode string is compared with equals on every bind, so it must not be null.
		this.Product = Product;
	}


	/**
	 * 设置数据源
	 * @param data 
	 */
	public void setData(List<HallEntity> data) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged, and getCount
		// returns 0 while the list is null.
		list = data;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		HoldView hold;
		if (convertView  == null) {
			hold = new HoldView();
			view = inflater.inflate(R.layout.show_oconnect_list_listview_item,null);
			hold.oconnect_list_item_img = (ImageView)view.findViewById(R.id.oconnect_list_item_img);
			hold.oconnect_list_city= (TextView)view.findViewById(R.id.oconnect_list_city);
			hold.oconnect_list_type = (TextView)view.findViewById(R.id.oconnect_list_type);
			hold.oconnect_list_name = (TextView)view.findViewById(R.id.oconnect_list_name);
			hold.oconnect_list_context = (TextView)view.findViewById(R.id.oconnect_list_context);
			hold.oconnect_list_Product_lay = (LinearLayout)view.findViewById(R.id.oconnect_list_Product_lay);
			hold.oconnect_list_Product_tv = (TextView)view.findViewById(R.id.oconnect_list_Product_tv);
			hold.oconnect_list_lay1 = (LinearLayout)view.findViewById(R.id.oconnect_list_lay1);
			hold.Product_line_lay = (LinearLayout)view.findViewById(R.id.Product_line_lay);
			view.setTag(hold);
		}else {
			// On reuse the row's views come from its tag, so every field the bind sets must be
			// reset in both branches below.
			hold = (HoldView) convertView.getTag();
			view = convertView;
		}
		HallEntity hall = list.get(position);
		// In product mode the address goes into the name view and the hall name into the product
		// text. Both branches set all three containers' visibility, so a recycled row never keeps
		// the other mode's layout.
		if(Product.equals("Product")){
			hold.oconnect_list_Product_lay.setVisibility(View.VISIBLE);
			hold.oconnect_list_lay1.setVisibility(View.GONE);
			hold.oconnect_list_name.setText(hall.hallAddress);
			hold.oconnect_list_Product_tv.setText(hall.hallName);
			hold.Product_line_lay.setVisibility(View.VISIBLE);
		}else{
			hold.oconnect_list_city.setText(hall.coutryName);
			hold.oconnect_list_type.setText(hall.catgory);
			hold.oconnect_list_name.setText(hall.hallName);
			hold.oconnect_list_context.setText(hall.hallAddress);
			hold.oconnect_list_Product_lay.setVisibility(View.GONE);
			hold.oconnect_list_lay1.setVisibility(View.VISIBLE);
			hold.Product_line_lay.setVisibility(View.GONE);
		}
		
		// This check is separate from the layout choice, so mode "belt" gets the general layout
		// above plus the belt image options.
		if(Product.equals("belt")){
		GalritraCenter.getInstance().helper.setOconnectDefaultImage(
				hall.hallImage, 
				hold.oconnect_list_item_img, 
				imageLoader, 
				ImageOptionsBuilder.getInstance().getIndustrialBeltOptions());
		}else{
		GalritraCenter.getInstance().helper.setOconnectDefaultImage(
				hall.hallImage, 
				hold.oconnect_list_item_img, 
				imageLoader, 
				ImageOptionsBuilder.getInstance().getOconnectOptions());
		}
		// Tags the image view with its current position on every bind, replacing the tag from the
		// row's previous position.
		hold.oconnect_list_item_img.setTag(position);
		return view;
	}


	// 重用对象
	class HoldView {
		public ImageView oconnect_list_item_img;
		public TextView oconnect_list_type;
		public TextView oconnect_list_city;
		public TextView oconnect_list_name;
		public TextView oconnect_list_context;
		private LinearLayout oconnect_list_Product_lay;
		private LinearLayout  oconnect_list_lay1;
		private TextView oconnect_list_Product_tv;
		private LinearLayout Product_line_lay;
		
	}
	
}
