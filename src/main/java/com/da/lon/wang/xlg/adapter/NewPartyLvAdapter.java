/*
 * Builds a two-part list from party data. The group entries come first, each shown as a single
 * banner image. The party entries follow, each with a cover image and a horizontal product strip
 * fed by a nested NewHeadLvAdapter. getItemViewType splits the positions by the group count, and
 * getView shifts party-row positions back by that count to index the party list. Taps open the
 * group, party or product screens, and each does nothing when no network is available.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.NewPartyActivity;
import com.da.lon.wang.xlg.activity.PartyInfoActivity;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.bean.PartyFragmentBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class NewPartyLvAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<String> productNumber;
	NewPartyLvHolder holder;
	private ArrayList<PartyFragmentBean.PartyResult.PartyResultList> datas;
	private ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList> groupDatas;

	private String id = null;

	public NewPartyLvAdapter(Context context, ArrayList<PartyFragmentBean.PartyResult.PartyResultList> datas,
			ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList> groupDatas) {
		super();
		this.context = context;
		this.datas = datas;
		this.groupDatas = groupDatas;
		this.productNumber = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With groups present, the count is groups plus parties, but 0 if the party list is null.
		// Without groups it is the party count alone. For example, 2 groups and 3 parties give 5
		// rows.
		if (groupDatas != null && groupDatas.size() > 0) {
			if (datas != null) {
				return groupDatas.size() + datas.size();
			}
		} else if (datas != null) {
			return datas.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the group count are TYPE_ITEM group banners, and the rest are
		// TYPE_SEPARATOR party rows. With 2 groups, positions 0 and 1 are banners and 2 to 4 are
		// party rows. Without groups, every row is a party row.
		return groupDatas != null && groupDatas.size() > 0 ? (position < groupDatas.size() ? TYPE_ITEM : TYPE_SEPARATOR)
				: TYPE_SEPARATOR;
	}

	@Override
	public int getViewTypeCount() {
		// A null group list reports one view type; otherwise the list keeps separate recycling
		// pools for the two layouts.
		return groupDatas == null ? 1 : TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final int type = getItemViewType(position);
			// A recycled view's holder only has the views of the layout it was inflated with.
			// Reuse relies on the list returning a view of the same type that getItemViewType
			// reports.
			if (convertView != null) {
				holder = (NewPartyLvHolder) convertView.getTag();
			} else {
				holder = new NewPartyLvHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.ocoffee_newparty_head_list_item, null);
					holder.list_head_item_imgv = (ImageView) convertView.findViewById(R.id.list_head_item_imgv);
					break;

				case TYPE_SEPARATOR:
					convertView = inflater.inflate(R.layout.ocoffee_newparty_list_item, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_imgv);
					holder.list_horizontal_sv = (HorizontalListView) convertView.findViewById(R.id.list_horizontal_sv);
					break;
				}

				convertView.setTag(holder);
			}
			switch (type) {
			case TYPE_ITEM:
				MyApplication.loadImageByPicasso(context, groupDatas.get(position).getImg_url(), null,
						holder.list_head_item_imgv, 0, 0, 0);
				// The position is copied into a final local so the click listener can read it
				// later.
				final int headPosition = position;
				holder.list_head_item_imgv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!MyApplication.isNetworkAvailable(context)) {
							return;
						}
	                      // The listener runs after binding, so headPosition is checked against
	                      // the group list's current size. If the list has shrunk, the tap does
	                      // nothing.
	                      if(groupDatas.size()>headPosition){
	                    	  // Status "1" opens NewPartyActivity with the group id under "id".
	                    	  // Any other status, including "2", opens WebViewActivity with flag 2
	                    	  // and the group's url.
	                    	  if (groupDatas.get(headPosition).getStatus().equals("1")) {
	  							id = groupDatas.get(headPosition).getActivity_group_id();
	  							Intent intent = new Intent(context, NewPartyActivity.class);
	  							Bundle bundle = new Bundle();
	  							bundle.putString("id", id);
	  							intent.putExtras(bundle);
	  							context.startActivity(intent);
	  						} else if (groupDatas.get(headPosition).getStatus().equals("2")) {
	  							Intent intent = new Intent(context, WebViewActivity.class);
	  							Bundle bundle = new Bundle();
	  							bundle.putInt("flag", 2);
	  							bundle.putString("url", groupDatas.get(headPosition).getUrl());
	  							intent.putExtras(bundle);
	  							context.startActivity(intent);
	  						} else {
	  							Intent intent = new Intent(context, WebViewActivity.class);
	  							Bundle bundle = new Bundle();
	  							bundle.putInt("flag", 2);
	  							bundle.putString("url", groupDatas.get(headPosition).getUrl());
	  							intent.putExtras(bundle);
	  							context.startActivity(intent);
	  						}
	                      }
					}
				});
				break;

			case TYPE_SEPARATOR:
				if (groupDatas != null) {
					// Party rows sit after the banners, so the group count is subtracted. For
					// example, with 2 groups, list position 3 becomes party index 1.
					position = position - groupDatas.size();
				}
				final int myposition = position;
				PartyFragmentBean.PartyResult.PartyResultList data = datas.get(position);
				final ArrayList<PartyFragmentBean.PartyResult.PartyResultList.PartyResultProList> proDatas = datas
						.get(position).getProducts_list();
				MyApplication.loadImageByPicasso(context, data.getImg_url(), null, holder.imageView, 0, 0, 0);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!MyApplication.isNetworkAvailable(context)) {
							return;
						}
						id = datas.get(myposition).getActivity_id();
						Intent intent = new Intent(context, PartyInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				// A new inner adapter is built at every bind, so a recycled row always shows the
				// products of the party it is now bound to.
				NewHeadLvAdapter head = new NewHeadLvAdapter(context, proDatas);
				holder.list_horizontal_sv.setAdapter(head);
				holder.list_horizontal_sv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!MyApplication.isNetworkAvailable(context)) {
							return;
						}
						Intent intent = new Intent(context, ProductsActivity.class);
						String productNum = proDatas.get(position).getProduct_number();
						// ProductsActivity receives no extras. The product number travels through
						// the preference key "product_number", which is written before the
						// activity starts.
						PreferenceUtils.getInstance().SetSettingString("product_number", productNum);
						context.startActivity(intent);
					}
				});
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * TYPE_ITEM marks group banner rows, TYPE_SEPARATOR marks party rows, and TYPE_MAX_COUNT is
	 * the number of layouts the two use.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = 2;

}
