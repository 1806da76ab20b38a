/*
 * Shows a searchable list of countries read from a bundled JSON asset and returns the tapped
 * country to the caller. When the launching intent's "intent" extra is "14", the choice is
 * returned at once; otherwise it is first saved to the user's profile through the REST service,
 * and the reply's addPowerNum is kept. Both paths post message 1600 to handler. The handler puts
 * the name and code on the launching intent as the result, updates the stored login info in the
 * save path, and finishes. Typing fills countryListSearch, which item clicks read from whenever it
 * has entries.
 */
package com.galritra.activity.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.CountryListAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Country;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CountryListActivity extends SwipeBackActivity {

	ListView CountryList;
	TextView CountrySelect;
	EditText autoComplete;
	private Button confirmbtn;

	/**
	 * countryList holds every entry from the asset; countryListSearch holds the current filter
	 * matches and is empty when no filter is typed.
	 */
	List<Country> countryList = new ArrayList<Country>();
	List<Country> countryListSearch = new ArrayList<Country>();
	/**
	 * Last tapped country, read by handler when it builds the result.
	 */
	String CountryName = "";
	String CountryCode = "";
	/**
	 * Copied from the save reply into the login info once message 1600 arrives.
	 */
	private int addPowerNum;

	private Context mContext = CountryListActivity.this;
	private TextView textView;
	private ImageView flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countrylist);
		initview();
		// Loaded before the adapter below is built, so the list shows every country from the
		// start.
		getCountryInfor();
		setNavigationTitle(getString(R.string.activity_countrylist_o2o_head));
		Intent intent = getIntent();
		// A preselected country is shown and the confirm button hidden.
		if (intent.getStringExtra("country") != null) {
			CountrySelect.setText(intent.getStringExtra("country"));
			confirmbtn.setVisibility(View.GONE);
		}
		// Clears the landmark text and shows the flag image the helper maps for the given value.
		if (intent.getStringExtra("O2Ocountry") != null) {
			textView = (TextView) findViewById(R.id.dibiao);
			textView.setText("");
			flag.setImageResource(GalritraCenter.getInstance().helper
					.getImage(intent.getStringExtra("O2Ocountry")));
		}

		CountryListAdapter adapter = new CountryListAdapter(this, countryList);
		CountryList.setAdapter(adapter);
		CountryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int i,
							long l) {
						// Positions refer to whichever adapter is shown: the filtered one while
						// countryListSearch has entries, otherwise the full list.
						if (!countryListSearch.isEmpty()) {
							CountryName = countryListSearch.get(i).country;
							CountryCode = countryListSearch.get(i).countryID;
						} else {
							CountryName = countryList.get(i).country;
							CountryCode = countryList.get(i).countryID;
						}

						if (!GalriTraCommon.verifyNetwork(CountryListActivity.this)) {
							showToast(R.string.network_error);
							return;
						}
						showProgressDialog(getString(R.string.footer_loading_text));
						// "14" skips the server save and returns the choice directly.
						if (getIntent().getStringExtra("intent").equals("14")) {
							handler.sendEmptyMessage(1600);
						} else {
							// Sends the code and name joined by "|", so code "44" and name "Foo"
							// give "44|Foo". The request runs on an IO thread and its callbacks on
							// the main thread.
							RestAPI        .getInstance()
									.galriTraService()
									.EditUserInfo("Android",
											getLoginInfo().userID, "6",
											CountryCode + "|" + CountryName)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<ResponseData<Login>>() {

										@Override
										public void call(ResponseData<Login> entity) {
											if (entity.state.code == 0) {
												addPowerNum=entity.data.addPowerNum;
												handler.sendEmptyMessage(1600);
											}else{
												// On a nonzero code the server message is shown and
												// the screen stays open; on an error only the dialog
												// closes.
												hideProgressDialog();
												showToast(entity.state.message);
											}
										}
									}, new Action1<Throwable>() {

										@Override
										public void call(Throwable throwable) {
											hideProgressDialog();
										}
									});

							
						}
					}
				});

	}

	public void initview() {
		// The current-country row is shown unless the caller passes false.
		if (getIntent().getBooleanExtra("isShowCurrentCountry", true)) {
			findViewById(R.id.rl_current).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_current).setVisibility(View.GONE);
		}

		CountryList = (ListView) findViewById(R.id.listview_country);

		autoComplete = (EditText) findViewById(R.id.autocomplete);
		autoComplete.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Matches names that start with the text as typed, or whose lowercased form does.
				// Typing "ch" matches "China" through the lowercase branch, while "CH" matches
				// only names starting with "CH". Each change builds a fresh adapter on the
				// matches.
				if (!"".equals(autoComplete.getText().toString())) {
					countryListSearch.clear();
					String searchcountry = autoComplete.getText().toString();
					for (int i = 0; i < countryList.size(); i++) {

						if (countryList.get(i).country
								.startsWith(searchcountry)
								|| countryList
										.get(i)
										.country
										.toLowerCase()
										.startsWith(searchcountry)) {
							countryListSearch.add(countryList.get(i));
						}
					}
					CountryListAdapter adapter = new CountryListAdapter(
							CountryListActivity.this, countryListSearch);
					CountryList.setAdapter(adapter);
				} else {
					// Empty text clears the filter, so clicks read from the full list again.
					countryListSearch.clear();
					CountryListAdapter adapter = new CountryListAdapter(
							CountryListActivity.this, countryList);
					CountryList.setAdapter(adapter);
				}
			}
		});

		CountrySelect = (TextView) findViewById(R.id.country_select);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);

		// 顶部地标
		textView = (TextView) findViewById(R.id.dibiao);
		flag = (ImageView) findViewById(R.id.imageview_flag);

	}

	public void getCountryInfor() {
		try {

			// Reads the whole asset into one string, joining lines without separators, then
			// expects a JSON array of objects with "country" and "code" fields.
			InputStreamReader read = new InputStreamReader(getResources()
					.getAssets().open("countrycode.json"));
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			StringBuilder sb = new StringBuilder();
			while ((lineTxt = bufferedReader.readLine()) != null) {
				sb.append(lineTxt);
			}

			JSONArray arr = new JSONArray(sb.toString()); // 获取最外层的JSONArray
			for (int i = 0; i < arr.length(); i++) {
				JSONObject son = arr.getJSONObject(i);
				String country = son.getString("country");
				String countryID = son.getString("code");
				Country item = new Country();
				item.country = country;
				item.countryID = countryID;
				countryList.add(item);
			}

		} catch (Exception e) {
			// Any read or parse failure is only logged; entries added before it stay in the list.
			e.printStackTrace();
		}

	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1600:
				hideProgressDialog();
				Intent data = getIntent();
				// Reuses the launching Intent as the result and adds the chosen name and code
				// under "country" and "code".
				CountryListActivity.this.setResult(RESULT_OK, data);
				data.putExtra("country", CountryName);
				data.putExtra("code", CountryCode);
				if (getIntent().getStringExtra("intent").equals("14")) {
					finish();
				} else {
					// In the save path the stored login info gets the new country and addPowerNum,
					// is saved, and the settings tab is refreshed before closing.
					if (getLoginInfo() != null) {
						getLoginInfo().userCountryName = CountryName;
						getLoginInfo().userCountry = CountryCode;
						getLoginInfo().addPowerNum = addPowerNum;
					}
					GalriTraCommon.saveLoginResult(CountryListActivity.this,
							getLoginInfo());
					StringsApp.getInstance().updateSettingTab();
					showToast(R.string.remark_friend_success);
					finish();
				}
				break;
			case 1601:
				hideProgressDialog();
				break;
			}
		};
	};

}
