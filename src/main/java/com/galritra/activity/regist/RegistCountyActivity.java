/*
 * Loads a country list from the bundled countryphone.json asset into both a list and a name-keyed
 * map, adds six extra entries whose names carry a leading "#", sorts everything with
 * CountryPinyinComparator and shows it in a ListView with a letter side bar. Touching a side-bar
 * letter scrolls to the adapter's position for that section, and tapping a row puts the chosen
 * CountryPhone into the launching intent under "regist_return_county" and finishes with RESULT_OK.
 * getCountryInforPhone must run before the extras, the sort and initView, because all three read
 * the collections it fills.
 */
package com.galritra.activity.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.NewCountryListAdapter;
import com.galritra.entity.CountryPhone;
import com.galritra.view.sidebarbychinese.CountryPinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistCountyActivity extends SwipeBackActivity {
	private SideBar sideBar;
	private TextView dialog;
	private NewCountryListAdapter adapter;
	private CountryPinyinComparator pinyinComparator;
	ListView listView;
	//国家代码实体列表
	List<CountryPhone> countryPhoneList = new ArrayList<>();
	//国家代码实体数据
	Map<String,CountryPhone> countryphoneMap = new HashMap<>();

	/**
	 * Order matters: the asset is parsed first, then the extras are built from the map, then the
	 * list is sorted, and only then is the adapter created on that sorted list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_country_layout);
		setNavigationTitle(getString(R.string.choose_country));
		getCountryInforPhone();
		pinyinComparator = new CountryPinyinComparator();
		// If the asset could not be read or parsed to any entry, the list stays empty, so the
		// extras and the sort are skipped and an empty list is shown.
		if(countryPhoneList != null && !countryPhoneList.isEmpty()){
			// Each extra is a new CountryPhone that copies Phone and countryID from the map entry
			// under the plain name, while its displayed name gets the "#" prefix the comparator
			// and adapter see.
			countryPhoneList.add(addUseCountry("#China",countryphoneMap.get("China").Phone,countryphoneMap.get("China").countryID));
			countryPhoneList.add(addUseCountry("#Indonesia",countryphoneMap.get("Indonesia").Phone,countryphoneMap.get("Indonesia").countryID));
			countryPhoneList.add(addUseCountry("#Vietnam",countryphoneMap.get("Vietnam").Phone,countryphoneMap.get("Vietnam").countryID));
			countryPhoneList.add(addUseCountry("#Nigeria",countryphoneMap.get("Nigeria").Phone,countryphoneMap.get("Nigeria").countryID));
			countryPhoneList.add(addUseCountry("#Russia",countryphoneMap.get("Russia").Phone,countryphoneMap.get("Russia").countryID));
			countryPhoneList.add(addUseCountry("#India",countryphoneMap.get("India").Phone,countryphoneMap.get("India").countryID));
			// Sorting after the extras are added lets the comparator place them together with the
			// parsed countries.
			Collections.sort(countryPhoneList,pinyinComparator);
		}
		initView();
	}
	
	
	private void initView() {
		//获取侧边栏
		sideBar = (SideBar)findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		//设置 显示
		sideBar.setTextView(dialog);
		//设置触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The first character of the touched letter, as an int, is the section passed to
				// the adapter; -1 means no row for that section, so the list stays where it is.
				int position = adapter.getPositionForSection((int)s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
				
			}
		});
		listView = (ListView)findViewById(R.id.country_list);
		adapter = new NewCountryListAdapter(this,countryPhoneList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The intent that started this screen is reused as the result data; the extra is
				// put on that same object before finish delivers the result.
				Intent intent = RegistCountyActivity.this.getIntent();
				RegistCountyActivity.this.setResult(Activity.RESULT_OK, intent);
				// Position i indexes countryPhoneList directly, the same list the adapter was
				// built with.
				intent.putExtra("regist_return_county",countryPhoneList.get(i));
				RegistCountyActivity.this.finish();
			}
		});

	}

	/**
	 * Reads the asset line by line into one string, parses it as an object with a "data" array and
	 * turns each element into a CountryPhone added to both collections. Any failure (missing
	 * asset, bad JSON, missing key) is only printed, and entries parsed before it stay in place.
	 */
	public void getCountryInforPhone(){
		try{
			InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open("countryphone.json"));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null){
				sb.append(line);
			}
			JSONObject jsonObject = new JSONObject(sb.toString());
			JSONArray jsonArray =  jsonObject.getJSONArray("data");
			for(int i = 0 ;i<jsonArray.length();i++){
				// The root variable is reused for each element, since the root object is no longer
				// needed once the array is taken.
				jsonObject = jsonArray.getJSONObject(i);
				CountryPhone countryPhone = new CountryPhone();
				countryPhone.country = jsonObject.getString("countryname");
				countryPhone.countryID = jsonObject.getString("countrycode");
				countryPhone.Phone = jsonObject.getString("phonesymbol");
				// A repeated countryname replaces the earlier map entry, while the list keeps both
				// rows.
				countryphoneMap.put(countryPhone.country,countryPhone);
				countryPhoneList.add(countryPhone);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a standalone entry without touching the list or map; the caller decides where it
	 * goes.
	 */
	public CountryPhone addUseCountry(String countrys,String phone,String countryId){
		CountryPhone country = new CountryPhone();
		country.country = countrys;
		country.Phone=phone;
		country.countryID = countryId;
		return country;
	}

	/**
	 * Answers false to the base activity's hook, so this screen is not marked as needing a login.
	 */
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
