/*
 * Shows a read-only preview of company information passed as a NewComInfo in the "cominfo" extra.
 * onCreate inflates the layout and binds every view in initView before setDate fills them, and
 * setDate depends on that order. Each field shows its value, falls back to a placeholder string,
 * or hides its widget and reveals a matching "none" text. Labels and categories appear as chips in
 * two DynamicLoadingLayouts whose adapters hide the delete control. Certification images appear in
 * a grid.
 */
package com.galritra.activity.cominfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.MatchInfoGridViewAdapter;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.NewComInfo;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComPreViewActivity extends SwipeBackActivity {
	private NewComInfo ComInfo;
	private GalritraCenter center = GalritraCenter.getInstance();
	private ImageView com_pre_img, com_pre_coutry_img;
	private MyGridView com_pre_grideview;
	private TextView com_pre_name, com_pre_coutry_name, com_pre_coutry_ca, com_pre_addr, com_pre_notag, com_pre_nocategry,com_pre_nocl;
	private TextView com_pre_phone;
	private DynamicLoadingLayout com_pre_labeltag_layout, com_pre_labelclass_layout;
	/**
	 * Both chip adapters are built over lists owned here; setDate fills those lists in place and
	 * then notifies the adapters.
	 */
	private AddCatAdapter<String> labelAdapter;
	private List<String> labelList;
	private MatchInfoGridViewAdapter Gadapter;
	private AddCatAdapter<String> categroyAdapter;
	private List<String> categroyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_preview_main);
		setNavigationTitle(R.string.photo_preview);
		initView();
		ComInfo = (NewComInfo) getIntent().getSerializableExtra("cominfo");
		// If the extra is missing, ComInfo is null and setDate leaves every view as inflated.
		setDate();
	}

	private void initView() {
		com_pre_img = (ImageView) findViewById(R.id.com_pre_img);
		com_pre_name = (TextView) findViewById(R.id.com_pre_name);
		labelList = new ArrayList<String>();
		// Anonymous adapter that shows each item's toString and hides the delete control, so chips
		// cannot be removed on this screen.
		labelAdapter = new AddCatAdapter<String>(this, labelList) {

			@Override
			public <T> void convert(ViewHolder holder, T t, int position) {
				holder.tv.setText(t.toString());
				holder.delet.setVisibility(View.GONE);
			}
		};
		com_pre_labeltag_layout = (DynamicLoadingLayout) findViewById(R.id.com_pre_labeltag_layout);
		com_pre_labeltag_layout.setDividerWidth(dipToPx(this, 10));
		com_pre_labeltag_layout.setDividerHeight(dipToPx(this, 20));
		com_pre_labeltag_layout.setAdapter(labelAdapter);
		com_pre_coutry_img = (ImageView) findViewById(R.id.com_pre_coutry_img);
		com_pre_coutry_name = (TextView) findViewById(R.id.com_pre_coutry_name);
		com_pre_coutry_ca = (TextView) findViewById(R.id.com_pre_coutry_ca);
		com_pre_name = (TextView) findViewById(R.id.com_pre_name);
		categroyList = new ArrayList<String>();
		categroyAdapter = new AddCatAdapter<String>(this, categroyList) {

			@Override
			public <T> void convert(ViewHolder holder, T t, int position) {
				holder.tv.setText(t.toString());
				holder.delet.setVisibility(View.GONE);
			}
		};

		com_pre_labelclass_layout = (DynamicLoadingLayout) findViewById(R.id.com_pre_labelclass_layout);
		com_pre_labelclass_layout.setDividerWidth(dipToPx(this, 10));
		com_pre_labelclass_layout.setDividerHeight(dipToPx(this, 20));
		com_pre_labelclass_layout.setAdapter(categroyAdapter);
		com_pre_addr = (TextView) findViewById(R.id.com_pre_addr);
		com_pre_phone = (TextView) findViewById(R.id.com_pre_phone);
		com_pre_grideview = (MyGridView) findViewById(R.id.com_pre_grideview);
		com_pre_notag = (TextView) findViewById(R.id.com_pre_notag);
		com_pre_nocategry = (TextView) findViewById(R.id.com_pre_nocategry);
		com_pre_nocl= (TextView) findViewById(R.id.com_pre_nocl);
	}

	private void setDate() {
		if (ComInfo != null) {

			// Loads the face image through the shared helper with the universal image loader and
			// its product image options.
			GalritraCenter.getInstance().helper.setOconnectDefaultImage(ComInfo.getFaceimage(), com_pre_img,
					ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
			if (StringHelper.isNullOrEmpty(ComInfo.getSupname())) {
				com_pre_name.setText(getString(R.string.com_pre_noname));
			} else {
				com_pre_name.setText(ComInfo.getSupname());
			}
			// A non-empty label list fills the chips; an empty one hides the chip layout and shows
			// com_pre_notag instead.
			if (ComInfo.getCompanyLable().size() > 0) {
				labelList.addAll(ComInfo.getCompanyLable());
				labelAdapter.notifyDataSetChanged();
			} else {
				com_pre_labeltag_layout.setVisibility(View.GONE);
				com_pre_notag.setVisibility(View.VISIBLE);
			}
			if (!StringHelper.isNullOrEmpty(ComInfo.getCountry())) {
				// center.helper.getImage maps the country string to a drawable resource ID for the
				// flag; with no country, both the flag and the name are hidden.
				Drawable drawable = getResources().getDrawable(center.helper.getImage(ComInfo.getCountry(), this));
				com_pre_coutry_img.setImageDrawable(drawable);
				com_pre_coutry_name.setText(ComInfo.getCountry());
			} else {
				com_pre_coutry_img.setVisibility(View.GONE);
				com_pre_coutry_name.setVisibility(View.GONE);
			}

			// A missing state shows the com_pre_nodq placeholder instead of hiding the view.
			if (StringHelper.isNullOrEmpty(ComInfo.getState())) {
				com_pre_coutry_ca.setText(getString(R.string.com_pre_nodq));
			} else {
				com_pre_coutry_ca.setText(ComInfo.getState());
			}
			// Categories follow the same rule as labels: chips when present, otherwise the layout
			// is hidden and com_pre_nocategry is shown.
			if (ComInfo.getCategory().size() > 0) {
				categroyList.addAll(ComInfo.getCategory());
				categroyAdapter.notifyDataSetChanged();
			} else {
				com_pre_labelclass_layout.setVisibility(View.GONE);
				com_pre_nocategry.setVisibility(View.VISIBLE);
			}

			if (StringHelper.isNullOrEmpty(ComInfo.getAddress())) {
				com_pre_addr.setText(getString(R.string.com_pre_no));
			} else {
				com_pre_addr.setText(ComInfo.getAddress());
			}
			if (StringHelper.isNullOrEmpty(ComInfo.getPhone())) {
				com_pre_phone.setText(getString(R.string.com_pre_no));
			} else {
				// Joins the dialing prefix and the number, so 86 and 12345 give "86 - 12345".
				com_pre_phone.setText(ComInfo.getPhonesymbol() + " - " + ComInfo.getPhone());
			}

			if (!StringHelper.isNullOrEmpty(ComInfo.getComfirimage())) {
				// Splits the certification images on commas, so "a.jpg,b.jpg" gives two grid
				// cells; the list from Arrays.asList is fixed-size and cannot grow or shrink.
				List<String> imagelist = Arrays.asList(ComInfo.getComfirimage().split(","));
				Gadapter = new MatchInfoGridViewAdapter(this, imagelist);
				com_pre_grideview.setAdapter(Gadapter);
			} else {
				com_pre_grideview.setVisibility(View.GONE);
				com_pre_nocl.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
