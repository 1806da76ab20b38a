/*
 * ListView adapter listing OconnectEntity pickup points, each row showing a title, an address line
 * and a phone line. The address and phone lines begin with localized labels from string resources.
 * Rows are reused through a ViewHolder stored in the view's tag, and during binding a missing
 * phone value is normalized on the entity itself.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SpecimenGetBySelfAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The empty list set here is replaced by the constructor argument, which may be null, and
	 * getCount treats a null list as zero rows.
	 */
	private List<OconnectEntity> oconnectEntityList = new ArrayList<OconnectEntity>();
	private Context mContext;
	public SpecimenGetBySelfAdapter(Context context,
			List<OconnectEntity> oconnectEntityList) {
		super();
		mContext = context;
		this.oconnectEntityList = oconnectEntityList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (oconnectEntityList != null) {
			return oconnectEntityList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return oconnectEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The three TextViews are looked up only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.specimen_getbyself_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_text);

			viewHolder.adress = (TextView) convertView
					.findViewById(R.id.adress_text);

			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.phone_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(oconnectEntityList.get(position)
				.getOconnect_Title());
		// The label and the address are joined with ";"; for example, label L and address A
		// display as "L;A".
		viewHolder.adress.setText(mContext.getString(R.string.address_label)+";"
				+ oconnectEntityList.get(position).getOconnect_addres());
		// A phone value that is null, empty or the literal text "null" is overwritten with "" in
		// the entity itself. The row then shows only the label, and the change stays in the shared
		// list for anything else that reads it.
		if (StringHelper.isNullOrEmpty((oconnectEntityList.get(position)
				.getOconnect_tel())) || oconnectEntityList.get(position)
				.getOconnect_tel().equals("null")) {
			oconnectEntityList.get(position).setOconnect_tel("");
		}
		// The phone label and the number are joined with ":".
		viewHolder.phone.setText(mContext.getString(R.string.TEL)+":"
				+ oconnectEntityList.get(position).getOconnect_tel());

		return convertView;
	}

	public class ViewHolder {
		TextView name;
		TextView adress;
		TextView phone;
	}

}
