/*
 * Shows one cell per day of the month that was current when the adapter was made, numbered from 1
 * at position 0, and colours the days named in the sign-in times. setCheck parses the times into a
 * set of day numbers, and getView reads that set for each cell.
 */
package com.galritra.adapter.intergral;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The days of the current month in a grid; the days the user signed in on are marked.
 */
public class IntergralSignInAdapter extends BaseAdapter {
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

	private final Context context;
	/**
	 * Fixed at construction; the count and the matching use this month even if the date later
	 * changes.
	 */
	private final Calendar month = Calendar.getInstance();
	private final Set<Integer> checked = new HashSet<Integer>();

	public IntergralSignInAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Marks each day of this month found in the sign-in times, written as year, month, day (e.g.
	 * "2017-03-05" or "2017/3/5 0:00:00"). Times of other months are left out.
	 */
	public void setCheck(String[] signTime) {
		checked.clear();
		if (signTime != null) {
			for (String time : signTime) {
				// find takes the first year-month-day group in the string: for "2017/3/5 0:00:00"
				// the groups are 2017, 3 and 5.
				Matcher m = time == null ? null : DATE.matcher(time);
				if (m != null && m.find() && Integer.parseInt(m.group(1)) == month.get(Calendar.YEAR)
						&& Integer.parseInt(m.group(2)) == month.get(Calendar.MONTH) + 1) {
					checked.add(Integer.parseInt(m.group(3)));
				}
			}
		}
		notifyDataSetChanged();
	}

	public boolean isChecked(int day) {
		return checked.contains(day);
	}

	@Override
	public int getCount() {
		// Gives 28 to 31, depending on the month and year.
		return month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView day = (TextView) convertView;
		if (day == null) {
			day = new TextView(context);
			day.setGravity(Gravity.CENTER);
			day.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (40 * context.getResources().getDisplayMetrics().density)));
		}
		day.setText(String.valueOf(position + 1));
		boolean on = isChecked(position + 1);
		// 0 is a transparent colour, which clears the mark on a recycled cell.
		day.setBackgroundColor(on ? ContextCompat.getColor(context, R.color.back_red) : 0);
		day.setTextColor(ContextCompat.getColor(context, on ? R.color.white : R.color.text_color_gray));
		return day;
	}
}
