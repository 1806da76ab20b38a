/*
 * Shows up to count recommended users, each row with an avatar, a verification badge, a country
 * flag, a category, a nickname, a signature and a status icon. The constructor loads an uppercase
 * country-code-to-name map from the countrycode.json asset, and getView looks up each user's code
 * in it to pick a flag. The layout variant is chosen by isWhite when a row is inflated, so
 * setIsWhite should be called before any rows are created.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Country;
import com.galritra.entity.Recommend;
import com.galritra.util.StringHelper;
import com.galritra.widget.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdapter extends BaseAdapter {
	LayoutInflater inflater;
	int count;
	List<Recommend> recommends;

	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions userOption;
	Map<String, String> country_map;
	Boolean isWhite;

	public RecommendAdapter(int count, List<Recommend> recommends, Context context) {
		this.count = count;
		this.recommends = recommends;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.country_map = new HashMap<String, String>();
		imageLoader = ImageLoader.getInstance();
		userOption = this.getUserOption();
		isWhite = false;
		getCountryInfor();
	}

	/**
	 * Affects only rows inflated after the call; recycled views keep their old layout.
	 */
	public void setIsWhite(Boolean iswhite) {
		isWhite = iswhite;
	}

	@Override
	public int getCount() {
		// Caps the row count at count; e.g. count 5 with 3 recommendations gives 3, and with 8
		// gives 5.
		if (count <= recommends.size()) {
			return count;
		} else {
			return recommends.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if (isWhite) {
				convertView = this.inflater.inflate(R.layout.chat_tab_recommend_item_white, null);
			} else {
				convertView = this.inflater.inflate(R.layout.chat_tab_recommend_item, null);
			}

		}
		Recommend recommend = recommends.get(position);
		CircleImageView imageView_head = (CircleImageView) convertView.findViewById(R.id.chat_tab_img_head);
		ImageView imageView_flag = (ImageView) convertView.findViewById(R.id.chat_tab_img_flag);
		TextView textView_name = (TextView) convertView.findViewById(R.id.chat_tab_img_text_name);
		TextView chat_tab_cat = (TextView) convertView.findViewById(R.id.chat_tab_cat);
		
		TextView textView_content = (TextView) convertView.findViewById(R.id.chat_tab_img_text_content);
		ImageView imageView_stu = (ImageView) convertView.findViewById(R.id.chat_tab_img_authstatus);

		if (!StringHelper.isNullOrEmpty(recommend.Faceimage)) {
			imageLoader.displayImage(recommend.Faceimage, imageView_head, this.userOption);
			// The badge shows only when authstatus is true and the user is not a system user, and
			// both avatar branches apply the same test.
			if(recommend.authstatus&&!GalritraCenter.getInstance().helper.isSystemUser(recommend.UserID)){
				imageView_head.isShowRZ(true);
			}else{
				imageView_head.isShowRZ(false);
			}
		} else {
			imageView_head.setImageResource(R.drawable.avatar_default);
			if(recommend.authstatus&&!GalritraCenter.getInstance().helper.isSystemUser(recommend.UserID)){
				imageView_head.isShowRZ(true);
			}else{
				imageView_head.isShowRZ(false);
			}
		}
		// Views are recycled without a reset, so an empty Category leaves the text
		// from an earlier row.
		if (!StringHelper.isNullOrEmpty(recommend.Category)) {
			chat_tab_cat.setText(recommend.Category);
		}
		
		if (!StringHelper.isNullOrEmpty(recommend.CountryCode)) {
			// Uppercases the code on the Recommend itself so it matches the uppercase map keys,
			// e.g. "us" becomes "US".
			recommend.CountryCode = recommend.CountryCode.toUpperCase();
		}
		if (!StringHelper.isNullOrEmpty(recommend.CountryCode)
				&& country_map.containsKey(recommend.CountryCode)) {
			// The map value, the country name, is passed to the helper to get the flag drawable.
			imageView_flag.setImageResource(GalritraCenter.getInstance().helper.getImage(country_map.get(recommend.CountryCode)));
			imageView_flag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the flag's space in the layout.
			imageView_flag.setVisibility(View.INVISIBLE);
		}
		if (!StringHelper.isNullOrEmpty(recommend.NickName)) {
			textView_name.setText(recommend.NickName);
		} else {
			// Cleared explicitly so a recycled row does not keep the previous nickname.
			textView_name.setText("");
		}
		if (!StringHelper.isNullOrEmpty(recommend.sign)) {
			textView_content.setText(recommend.sign);
		} else {
			textView_content.setText(context.getString(R.string.no_set));
		}
		if (recommend.authstatus) {
			// success
			imageView_stu.setImageResource(R.drawable.icon_stu_org);
		} else {
			// none
			imageView_stu.setImageResource(R.drawable.icon_stu_gray);
		}
		return convertView;
	}

	/**
	 * Reads the whole asset into one string, parses it as a JSON array of objects with "country"
	 * and "code" fields, and stores each uppercased code against its country name. Any failure is
	 * printed and swallowed, leaving the map with whatever entries were added before it.
	 */
	public void getCountryInfor() {
		try {
			InputStreamReader inputReader = new InputStreamReader(this.context.getResources().getAssets().open("countrycode.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			StringBuilder builder = new StringBuilder();
			String line = "";

			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			JSONArray objs = new JSONArray(builder.toString());
			for (int i = 0; i < objs.length(); i++) {

				JSONObject obj = objs.getJSONObject(i);
				Country country = new Country();
				country.country = obj.getString("country");
				country.countryID = obj.getString("code");
				// Codes that differ only in case collapse into one key, and the later entry wins.
				country.countryID = country.countryID.toUpperCase();
				country_map.put(country.countryID, country.country);
			}
			Country country = new Country();
			country.country = "OTHERS";
			country.countryID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the default avatar while loading and for an empty URI, and caches images in memory and
	 * on disk.
	 */
	private DisplayImageOptions getUserOption() {

		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.avatar_default).showImageOnLoading(R.drawable.avatar_default).cacheInMemory(true).cacheOnDisc(true).build();
	}

}
