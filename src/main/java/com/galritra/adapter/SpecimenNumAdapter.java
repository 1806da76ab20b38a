/*
 * ListView adapter in which each SpecimenNum row has a checkbox, an area name and an AddAndSubView
 * quantity stepper. Ticking the checkbox and changing the quantity both write back into the list
 * items, and the checked positions are tracked in list_arr, which the owner reads through
 * getList_arr. When a relevant change happens, the adapter sends an empty message with what 0 to
 * the given handler so the owner can recompute its totals.
 */
package com.galritra.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.entity.SpecimenNum;
import com.galritra.widget.AddAndSubView;

import java.util.List;

public class SpecimenNumAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<SpecimenNum> list;
	private Handler handler;
	/**
	 * These three fields hold the views of whichever row getView built last, and each call
	 * overwrites them.
	 */
	private CheckBox spe_num_rb;
	private TextView spe_num_name;
	private AddAndSubView spe_num_AddAndSubView;
	private boolean Checked = false;
	/**
	 * Stores only checked positions as true; unchecking removes the key, and get returns false for
	 * any position that is absent.
	 */
	private SparseBooleanArray list_arr = new SparseBooleanArray();

	public SparseBooleanArray getList_arr() {
		return list_arr;
	}

	public SpecimenNumAdapter(Context context, List<SpecimenNum> list,
			Handler handler) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call, so the listeners
		// attached below always belong to this one position.
		convertView = inflater.inflate(R.layout.specimen_num_item, null);
		spe_num_rb = (CheckBox) convertView.findViewById(R.id.spe_num_rb);
		spe_num_name = (TextView) convertView.findViewById(R.id.spe_num_name);
		spe_num_AddAndSubView = (AddAndSubView) convertView
				.findViewById(R.id.spe_num_AddAndSubView);
		SpecimenNum specimenNum = list.get(position);
		spe_num_name.setText(specimenNum.getAreaName());
		// State is set before any listener is attached, so the setChecked call below does not
		// trigger onCheckedChanged on this new view.
		spe_num_AddAndSubView.setNum(specimenNum.getSpeNum());
		if (specimenNum.isCheck()) {
			spe_num_rb.setChecked(true);
		} else {
			spe_num_rb.setChecked(false);
		}

		// Binding only adds checked positions to list_arr; a position is removed only when the
		// user unchecks its box.
		if (spe_num_rb.isChecked()) {
			list_arr.put(position, true);
		}

		spe_num_rb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The model is updated so that rows rebuilt later show the same checkbox
						// state.
						list.get(position).setIsCheck(isChecked);
						if (isChecked) {
							list_arr.put(position, true);
						} else {
							list_arr.delete(position);
						}
						handler.sendEmptyMessage(0);
					}
				});
		spe_num_AddAndSubView
				.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
					@Override
					public void onNumChange(View view, int value) {
						list.get(position).setSpeNum(value);
						// A quantity change always updates the model but notifies the handler only
						// for checked rows.
						if (list_arr.get(position)) {
							handler.sendEmptyMessage(0);
						}
					}
				});

		return convertView;
	}

}
