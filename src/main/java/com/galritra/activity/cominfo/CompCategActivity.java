/*
 * Shows the nested category lists passed in the "categroy" extra in a ListView through
 * CompCategAdapter, and closes at once when that extra is absent.
 */
package com.galritra.activity.cominfo;

import android.os.Bundle;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.CompCategAdapter;
import com.galritra.entity.Category;

import java.util.List;

public class CompCategActivity extends SwipeBackActivity {

	private ListView comp_cate_listview;
	private List<List<Category>> categorySpArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check runs before setContentView, so with no extra the activity finishes without
		// inflating a layout, and the return skips the rest of onCreate.
		if (getIntent().getSerializableExtra("categroy")==null) {
			this.finish();
			return;
		}
		categorySpArray = (List<List<Category>>) getIntent().getSerializableExtra("categroy");
		setContentView(R.layout.comp_categroy_layout);
		comp_cate_listview = (ListView) findViewById(R.id.comp_cate_listview);
		comp_cate_listview.setAdapter(new CompCategAdapter(CompCategActivity.this, categorySpArray));
		setNavigationTitle(R.string.com_info_car);
	}

	@Override
	protected boolean isLoginRequired() {
		// Tells the base class that this screen needs a logged-in user.
		return true;
	}

}
