/*
 * ListView adapter that shows each SpecimenNum as a row with its area name and its quantity. A row
 * is inflated from specimen_apply_send_num only when there is no view to reuse, and its two
 * TextViews are kept in a HoldView stored in the view's tag. A null list counts as having no rows.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.entity.SpecimenNum;

import java.util.List;

public class SpecimenApplySendNumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<SpecimenNum> list;

	public SpecimenApplySendNumAdapter(Context context, List<SpecimenNum> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.list = list;
	}

	@Override
	public int getCount() {
		// Because a null list reports zero rows, the ListView never calls getItem or getView for
		// that list.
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
		// A recycled view already carries its HoldView in the tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			hold = new HoldView();
			convertView = inflater.inflate(R.layout.specimen_apply_send_num,
					null);
			hold.spe_num_qy = (TextView) convertView
					.findViewById(R.id.spe_num_qy);
			hold.spe_num_sl = (TextView) convertView
					.findViewById(R.id.spe_num_sl);
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}

		SpecimenNum speNum = list.get(position);
		hold.spe_num_qy.setText(speNum.getAreaName());
		// The quantity is converted to its string form before it is displayed.
		hold.spe_num_sl.setText(String.valueOf(speNum.getSpeNum()));
		return convertView;
	}

	class HoldView {
		public TextView spe_num_qy;
		public TextView spe_num_sl;
	}

}
