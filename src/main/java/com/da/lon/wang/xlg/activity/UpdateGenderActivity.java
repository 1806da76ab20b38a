/*
 * Shows the user's stored gender as one of three check marks and, on a tap, marks the new choice
 * and sends it to the server as the sex field with editkey "sex". findView binds the three rows
 * and their indicator images, initData copies the stored user_sex value onto the indicators, and
 * onClick updates them and calls update. The stored value changes only after the server reports
 * success, and the screen then closes.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;

import java.util.HashMap;
import java.util.Map;

public class UpdateGenderActivity extends BaseToolbarActivity {
	private View gender_man;
	private View gender_woman;
	private View gender_sec;

	private ImageView man_select;
	private ImageView woman_select;
	private ImageView sec_select;
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Needs the indicator views assigned by findView; any exception here is printed and
		// swallowed.
		try {
			// Codes used: "1" for gender_man, "0" for gender_woman, "2" for gender_sec. An empty
			// or unknown value leaves the indicators as the layout draws them.
			String gender=PreferenceUtils.getInstance().getSettingStr("user_sex", "");
			if(gender!=null&&!"".equals(gender)){
				switch (gender) {
				case "1":
					man_select.setVisibility(View.VISIBLE);
					woman_select.setVisibility(View.INVISIBLE);
					sec_select.setVisibility(View.INVISIBLE);
					break;
				case "0":
					man_select.setVisibility(View.INVISIBLE);
					woman_select.setVisibility(View.VISIBLE);
					sec_select.setVisibility(View.INVISIBLE);
					break;
				case "2":
					man_select.setVisibility(View.INVISIBLE);
					woman_select.setVisibility(View.INVISIBLE);
					sec_select.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void showNetError(ApiException e) {

	}

	@Override
	public void onClick(View v) {
		// Stays null for any other view id, so no request is made.
		String gender =null;
		switch (v.getId()) {
		case R.id.gender_man:
			gender = "1";
			// The indicator changes at once; preferences change only in the success callback of
			// update.
			man_select.setVisibility(View.VISIBLE);
			woman_select.setVisibility(View.INVISIBLE);
			sec_select.setVisibility(View.INVISIBLE);
			break;
		case R.id.gender_woman:
			gender = "0";
			man_select.setVisibility(View.INVISIBLE);
			woman_select.setVisibility(View.VISIBLE);
			sec_select.setVisibility(View.INVISIBLE);
			break;
		case R.id.gender_sec:
			gender = "2";
			man_select.setVisibility(View.INVISIBLE);
			woman_select.setVisibility(View.INVISIBLE);
			sec_select.setVisibility(View.VISIBLE);
			break;
		}

		if (gender != null && !"".equals(gender)) {
			update(gender);
		}
	}

	@Override
	public BasePresenter getPresenter() {
		// No presenter is used; the request goes straight through ApiUtils in update.
		return null;
	}

	@Override
	protected void setRootView() {
		setContentView(R.layout.update_gender_activity);
	}

	private void update(final String gender) {

		Map<String, String> params = new HashMap<>();
		params.put("sex", gender);
		params.put("editkey", "sex");
		HttpRxObservable.getObservable(ApiUtils.getApiService().upUserData
				(params)).subscribe(new BaseObserver<JSONObject>
				(this) {
			@Override public void onHandleSuccess(JSONObject object) {
				// Saved locally only on success, so initData shows the value the server accepted
				// the next time the screen opens.
				PreferenceUtils.getInstance().SetSettingString("user_sex",gender);
				finish();
			}
		});


	}

	@Override
	protected void findView() {
		setCenterTitle(getString(R.string.comm_edit));
		gender_man = findViewById(R.id.gender_man);
		gender_woman = findViewById(R.id.gender_woman);
		gender_sec = findViewById(R.id.gender_sec);
		man_select = (ImageView) findViewById(R.id.man_select);
		woman_select = (ImageView) findViewById(R.id.woman_select);
		sec_select = (ImageView) findViewById(R.id.sec_select);
		gender_man.setOnClickListener(this);
		gender_woman.setOnClickListener(this);
		gender_sec.setOnClickListener(this);
		
	}
}
