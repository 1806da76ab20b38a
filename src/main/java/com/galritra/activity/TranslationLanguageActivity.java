/*
 * Lets the user pick a target language for translation. On open it shows the cached list and time
 * stamp from shared preferences, then a background task asks the server for languages with that
 * stamp. A response with code 0, a different time and a non-empty list overwrites both cache
 * entries and refills the list in place. Tapping a row saves that language's code under the
 * current uid and closes the screen.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.adapter.TranslationLanguageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.language.TransLanguage;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class TranslationLanguageActivity extends SwipeBackActivity {

	private ListView ChooseLanList;
	private RelativeLayout ImageRight;
	private TextView TitleText;
	private TranslationLanguageAdapter adapter;
	private String mlan;
	/**
	 * The same list instance is shared with the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<TransLanguage> lanList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_chang);
		mlan = GalriTraCommon.getTranslationLanguage();
		initContentView();
		ChooseLanList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						languageChange(position);
					}
				});

		initData();
	};

	protected void initContentView() {
		TitleText = (TextView) findViewById(R.id.nav_header_title);
		TitleText.setText(getString(R.string.trans_language));
		ImageRight = (RelativeLayout) findViewById(R.id.nav_header_right_btn);
		ImageRight.setVisibility(View.VISIBLE);
		ChooseLanList = (ListView) findViewById(R.id.language_change);
		adapter = new TranslationLanguageAdapter(this, mlan, lanList);
		ChooseLanList.setAdapter(adapter);
		try {
			dateTime = GalritraCenter
					.getInstance()
					.sharedHelper
					.getString(
							"transtion_language_TRANSTION_LANGUAGE",
							"transtion_lanTI__ENSTION_LANGUAGE");
			// An empty stored stamp becomes "0" before it is sent; if the stored list is missing
			// or not valid JSON, the exception is caught, the list stays empty and the task below
			// still runs.
			if (dateTime.equals("")) {
				dateTime = "0";
			}
			String langListJson = GalritraCenter
					.getInstance()
					.sharedHelper
					.getString(
							"transtion_language_TRANSTION_LANGUAGE",
							"transtion_langLIST_RANSTION_LANGUAGE");
			lanList.addAll(Arrays.asList(JSONHelper.parseArray(new JSONArray(
					langListJson), TransLanguage.class)));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the cache is shown, so the network result only replaces the list when it
		// brings something new.
		new GetLanListTask().execute();

	}

	protected void languageChange(int pos) {
		// The tap position indexes lanList directly, the same list the adapter shows.
		saveLanguageToPreferences(lanList.get(pos).getCode());
		finish();
	}

	protected void saveLanguageToPreferences(String languageCode) {
		SharedPreferences sharedPre = StringsApp
				.getInstance()
				.getSharedPreferences(
						"transtion_language_TRANSTION_LANGUAGE",
						Activity.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sharedPre.edit();
		// Keyed by the current uid, so each user on the device keeps a separate choice.
		edit.putString(GalriTraCommon.getUid(StringsApp.getInstance()),
				languageCode);
		// commit writes synchronously, so the choice is stored before finish closes the screen.
		edit.commit();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	/**
	 * Assigned in initContentView before the task starts, so the task sends the cached stamp.
	 */
	private String dateTime = "0";

	private class GetLanListTask extends
			AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... arg0)
				throws UnsupportedEncodingException {
			try {
				// Any exception becomes null, which onPostExecute treats as no update.
				return GalriTraCommon.getGalriTraInfo().GetTargetLanguage(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringHelper.isNullOrEmpty(result)) {
				return;
			}
			OstateNomalEntity languagesResult = new OstateNomalEntity(
					result);
			if (languagesResult.code != 0) {
				return;
			}
			String time = languagesResult.data.optString("time");
			// Example: cached stamp "5" and a response time of "5" keep the current list
			// untouched.
			if (time.equals(dateTime)) {
				return;
			}
			JSONArray langs = languagesResult.data
					.optJSONArray("list");
			if (langs == null || langs.length() == 0) {
				return;
			}
			// Stamp and list are stored together, so the next start sends this time and shows this
			// list.
			GalritraCenter
					.getInstance()
					.sharedHelper
					.putString(
							"transtion_language_TRANSTION_LANGUAGE",
							"transtion_lanTI__ENSTION_LANGUAGE",
							time);
			GalritraCenter
					.getInstance()
					.sharedHelper
					.putString(
							"transtion_language_TRANSTION_LANGUAGE",
							"transtion_langLIST_RANSTION_LANGUAGE",
							langs.toString());
			lanList.clear();
			lanList.addAll(Arrays.asList(JSONHelper.parseArray(langs,
					TransLanguage.class)));
			adapter.notifyDataSetChanged();
		}
	}

	private void initData() {

	}

	@Override
	protected void onNavRightBtnClick() {
		
	}

}
