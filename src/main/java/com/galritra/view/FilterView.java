/*
 * Holds the chosen country, category and seller type for a search filter, and stays hidden until a
 * screen shows it. Tapping a row starts a picker activity through the host activity with one of
 * three request codes. The host must pass its onActivityResult arguments to doOnResoult, which
 * stores the result and shows its text. Reset clears the choice and tells the listener; confirm
 * hides the panel and reports the current choice.
 */
package com.galritra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.FilterViewActivity;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.entity.Category;
import com.galritra.entity.Country;

/**
 * The filter panel of the search screens: country, category and (for suppliers, type 2) the
 * seller type, each picked on its own screen; "confirm" hands the choice to the listener, "reset"
 * clears it. The activity forwards its results to doOnResoult.
 */
public class FilterView extends LinearLayout implements View.OnClickListener {
	/**
	 * These request codes go to startActivityForResult, and doOnResoult tells the three pickers
	 * apart by them, so they must stay distinct from the host activity's own codes.
	 */
	public static final int REQUEST_COUNTRY = 0x301;
	public static final int REQUEST_CATEGORY = 0x302;
	public static final int REQUEST_SHOP = 0x303;

	public interface OnSelectChangeListener {
		void onReset();

		void onChange(Country country, Category category, int shopType);
	}

	private Activity activity;
	private OnSelectChangeListener listener;
	/**
	 * Defaults to 1 (products), so the seller-type row stays hidden until setType(2) is called.
	 */
	private int type = 1;
	private Country country;
	private Category category;
	private int shopType;
	private TextView countryText, categoryText, shopText;
	private View shopRow;

	public FilterView(Context context) {
		this(context, null);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.filter_view, this, true);
		countryText = (TextView) findViewById(R.id.filter_country);
		categoryText = (TextView) findViewById(R.id.filter_category);
		shopText = (TextView) findViewById(R.id.filter_shop);
		shopRow = findViewById(R.id.filter_shop_row);
		findViewById(R.id.filter_country_row).setOnClickListener(this);
		findViewById(R.id.filter_category_row).setOnClickListener(this);
		shopRow.setOnClickListener(this);
		findViewById(R.id.filter_reset).setOnClickListener(this);
		findViewById(R.id.filter_confirm).setOnClickListener(this);
		// The panel starts hidden and confirm hides it again, so the host must show it when the
		// user opens the filter.
		setVisibility(GONE);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnSelectChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 1 filters products, 2 suppliers; only suppliers have a seller type.
	 */
	public void setType(int type) {
		this.type = type;
		shopRow.setVisibility(type == 2 ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.filter_country_row) {
			// setActivity must be called before any row is tapped, because every picker is started
			// from that activity and its result returns to that activity's onActivityResult.
			Intent intent = new Intent(activity, CountryListActivity.class);
			intent.putExtra("intent", "14");
			intent.putExtra("isShowCurrentCountry", false);
			activity.startActivityForResult(intent, REQUEST_COUNTRY);
		} else if (id == R.id.filter_category_row) {
			Intent intent = new Intent(activity, FilterCategoryLv4Activity.class);
			intent.putExtra("isAll", true);
			// The current category goes to the picker; it is null until one has been chosen.
			intent.putExtra("category", category);
			activity.startActivityForResult(intent, REQUEST_CATEGORY);
		} else if (id == R.id.filter_shop_row) {
			Intent intent = new Intent(activity, FilterViewActivity.class);
			intent.putExtra("type", 3);
			activity.startActivityForResult(intent, REQUEST_SHOP);
		} else if (id == R.id.filter_reset) {
			// Clears the stored choice and its texts but leaves the panel visible; only confirm
			// hides it.
			country = null;
			category = null;
			shopType = 0;
			countryText.setText("");
			categoryText.setText("");
			shopText.setText("");
			if (listener != null) {
				listener.onReset();
			}
		} else if (id == R.id.filter_confirm) {
			setVisibility(GONE);
			if (listener != null) {
				// Product filters (type 1) always report 0, even when a seller type was picked
				// earlier.
				listener.onChange(country, category, type == 2 ? shopType : 0);
			}
		}
	}

	public void doOnResoult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or one that returns no data, leaves the previous choice as it was.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_COUNTRY) {
			// A new Country is built from the picker's "country" name and "code" extras each time.
			country = new Country();
			country.country = data.getStringExtra("country");
			country.countryID = data.getStringExtra("code");
			countryText.setText(country.country);
		} else if (requestCode == REQUEST_CATEGORY) {
			category = (Category) data.getSerializableExtra("category");
			// A null category in the result clears the text and also replaces the earlier choice
			// with null.
			categoryText.setText(category == null ? "" : category.CategoryName);
		} else if (requestCode == REQUEST_SHOP) {
			shopType = data.getIntExtra("shop", 0);
			// The seller type is shown as its number; a missing extra gives 0, the same value
			// reset sets.
			shopText.setText(String.valueOf(shopType));
		}
	}
}
