/*
 * Base for ListView adapters over a list; subclasses build each row through getViewHolder, and
 * getView simply returns that holder's row. The nested ViewHolder is stored as the row's tag, so a
 * recycled row hands back its holder and its cached child views instead of being inflated and
 * searched again.
 */
package com.galritra.adapter.velocity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items whose rows are made by getViewHolder; the ViewHolder keeps a
 * row's views found by id.
 */
public abstract class VelocityBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;

	public VelocityBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public VelocityBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		// Kept by reference; setList swaps the list and refreshes the view.
		this.datas = datas;
	}

	public void setList(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewHolder(convertView, parent, position).getConvertView();
	}

	public abstract ViewHolder getViewHolder(View convertView, ViewGroup parent, int position);

	public static int dipToPx(Context context, float dip) {
		// Adds 0.5 before truncating, which rounds to nearest: 3 dp at density 1.5 is 4.5, giving
		// 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		private ViewHolder(Context context, ViewGroup parent, int layoutId) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			// The tag is what get recognises when this row comes back as a convertView.
			convertView.setTag(this);
		}

		/** The holder of a recycled row, or of a new row of the given layout. */
		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
			// A recycled row is reused as is, without checking that it came from layoutId. A row
			// whose tag is not a ViewHolder gets a newly inflated one instead.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				return (ViewHolder) convertView.getTag();
			}
			return new ViewHolder(context, parent, layoutId);
		}

		public View findViewById(int viewId) {
			View view = views.get(viewId);
			// A miss, including an id not in the row, falls back to findViewById and the result is
			// cached.
			if (view == null) {
				view = convertView.findViewById(viewId);
				views.put(viewId, view);
			}
			return view;
		}

		public ViewHolder setText(int viewId, String text) {
			((TextView) findViewById(viewId)).setText(text);
			return this;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
