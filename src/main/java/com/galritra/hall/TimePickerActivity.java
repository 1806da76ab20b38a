/*
 * Lets the user pick a start and an end time and returns both to the caller as one "time" extra
 * joined by "--". An incoming "time" extra in the same form fills both labels, and tapping either
 * row opens a bottom dialog with hour, minute and A.M./P.M. wheels that writes its choice back
 * into that row's label. The navigation bar's right button sends the two labels back with
 * RESULT_OK and finishes. initVoid reads mTime, so it relies on initData having stored it first.
 */
package com.galritra.hall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.view.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.Locale;

public class TimePickerActivity extends GalritraBaseSwipeActivity implements View.OnClickListener{

	private TextView tv_start_time;
	private TextView tv_end_time;
	private LinearLayout ll_end_time;
	private LinearLayout ll_start_time;
	@Override
	protected void initData() {
		// Null when the caller passes no time; initVoid then leaves both labels unchanged.
		mTime = getIntent().getStringExtra("time");
	}

	@Override
	protected int mainLayout() {
		return R.layout.activity_time_picker;
	}

	@Override
	protected void initView() {
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
		ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
	}

	@Override
	protected void initVoid() {
		setNavigationTitle(R.string.pick_time);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnText(R.string.complete);
		ll_start_time.setOnClickListener(this);
		ll_end_time.setOnClickListener(this);
		if (!TextUtils.isEmpty(mTime)){
			// A limit of -1 keeps trailing empty parts, so "09:00 A.M.--" gives an empty end time
			// rather than a one-element array.
			tv_start_time.setText(mTime.split("--", -1)[0]);
			tv_end_time.setText(mTime.split("--", -1)[1]);
		}

	}

	private String mTime;
	@Override
	protected void onNavRightBtnClick() {
		Intent intent = getIntent();
		// The label texts are joined with "--", the same separator initVoid splits on, so the
		// result can be passed back in as the next "time" extra.
		intent.putExtra("time",tv_start_time.getText().toString()+"--"+tv_end_time.getText().toString());
		setResult(RESULT_OK,intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_start_time) {
			// Type 0 targets the start label and type 1 the end label; the label's current text
			// sets the wheels' starting positions.
			showDatePicer(tv_start_time.getText().toString(),0);
		} else if (id == R.id.ll_end_time) {
			showDatePicer(tv_end_time.getText().toString(),1);
		}
	}


	private void showDatePicer(String time ,final int type) {
		final Dialog dlg = new Dialog(this, R.style.MMThem_DataSheet);
		LinearLayout layout =  (LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.time_picker, null);
		// A very large minimum width makes the layout stretch as wide as the dialog window allows.
		layout.setMinimumWidth(10000);
		final ScrollerNumberPicker hourPicker = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_1);
		final ScrollerNumberPicker minPicker = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_2);
		final ScrollerNumberPicker amPm = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_3);
		ArrayList<String> hours = new ArrayList<String>();
		ArrayList<String> minutes = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		list.add("A.M.");
		list.add("P.M.");
		amPm.setData(list);
		// A blank time selects A.M.; otherwise text ending in "A.M." picks index 0 and anything
		// else picks P.M.
		amPm .setDefault(TextUtils.isEmpty(time) ? 0 : time.endsWith("A.M.") ? 0 : 1);
		// One loop fills both lists: minutes get "00" to "59", and hours get only the first twelve
		// values, "00" to "11".
		for (int i = 0; i < 60; i++) {
			if (i < 12) {
				hours.add(String.format(Locale.getDefault(),"%02d", i));
			}
			minutes.add(String.format(Locale.getDefault(),"%02d",i));
		}

		hourPicker.setData(hours);
		minPicker.setData(minutes);
		// Parses the label text by position, in the form the confirm button writes: characters 0-1
		// are the hour and 3-4 the minutes, so "07:30 P.M." selects hour 7 and minute 30.
		hourPicker.setDefault(TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time.substring(0, 2)));
		minPicker.setDefault(TextUtils.isEmpty(time) ? 0 :Integer.parseInt(time.substring(3, 5)));


		View btn = layout.findViewById(R.id.vote_type_dialog_btn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final type captured from the caller decides which label receives the "hh:mm
				// A.M." or "hh:mm P.M." text built from the three wheels' current selections.
				switch (type){
					case 0:
						tv_start_time.setText(hourPicker.getSelectedText() + ":" + minPicker.getSelectedText() + " " + amPm.getSelectedText());
						break;
					case 1:
						tv_end_time.setText(hourPicker.getSelectedText() + ":" + minPicker.getSelectedText() + " " + amPm.getSelectedText());
						break;
				}
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity anchors the sheet to the lower edge of the screen;
		// onWindowAttributesChanged applies these attributes before the content view is set.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Tapping outside or pressing Back closes the dialog without changing either label.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}



}
