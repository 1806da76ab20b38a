/*
 * Builds every row from one layout: getViewHolder gets or inflates the row's holder, then calls
 * convert with the item and position to fill it.
 */
package com.galritra.adapter.velocity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A VelocityBaseAdapter whose rows all use one layout, filled by convert.
 */
public abstract class VelocityQuickAdapter<T> extends VelocityBaseAdapter<T> {
	protected int layoutId;

	public VelocityQuickAdapter(Context context, int layoutId, List<T> datas) {
		super(context, datas);
		this.layoutId = layoutId;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		// Runs on each getView, recycled rows included, so convert must set every view it uses or
		// old values stay.
		convert(holder, getItem(position), position);
		return holder;
	}

	public abstract <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position);

	/** The item of the row being built, for subclasses that build rows themselves. */
	protected T data;
}
