/*
 * Shows the friend search screen: a pull-to-refresh list and a country row. Tapping the row starts
 * CountryListActivity for a result. When it returns RESULT_OK, the chosen country sets the flag
 * image through the helper's image lookup and is kept in country.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;

public class O2OSearchFriendActivity extends OChatBaseActivity implements
		OnClickListener {
	Context mContext = this;
	/**
	 * Request code that onActivityResult matches, so only the country picker's reply updates the
	 * flag.
	 */
	private static final int GET_COUNTRY_ACTIVITY_REQUEST = 1001;
	LinearLayout country_layout;
	ImageView img_flag;
	PullToRefreshListView listView;
	
	String location;
	String country;
	String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		setNavigationTitle(R.string.about_nav_title);

		initViews();
	}

	private void initViews() {
		country_layout = (LinearLayout) findViewById(R.id.country_layout);
		country_layout.setOnClickListener(this);
		img_flag = (ImageView) findViewById(R.id.country_flag);
		listView = (PullToRefreshListView)findViewById(R.id.search_friend_listview);
		// PULL_FROM_END means only pulling up at the bottom of the list starts a refresh gesture.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.country_layout:
			Intent intent = new Intent(mContext, CountryListActivity.class);
			intent.putExtra("intent", "14");
			startActivityForResult(intent, GET_COUNTRY_ACTIVITY_REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result code and the request code must match; a cancelled picker leaves the flag
		// and country unchanged.
		if (resultCode == RESULT_OK
				&& requestCode == GET_COUNTRY_ACTIVITY_REQUEST) {

			// The same "country" extra drives both the flag lookup and the stored value.
			img_flag.setImageResource(GalritraCenter.getInstance().helper
					.getImage(data.getStringExtra("country")));
			country = data.getStringExtra("country");
		}
	}
	
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
