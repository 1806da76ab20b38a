/*
 * Shows the detail of one activity (its name, its image and a grid of products), loaded from the
 * server for the id passed in the launching intent. Four sort controls, three text views and a
 * price check box, each restyle the header so the selected one is drawn in the highlight color.
 * Each then calls getAndShowData with an order code, and every successful load replaces the grid
 * adapter with the new result. The loaded result is kept in bean, which the share button checks
 * before opening a share view. Tapping a product stores its number in preferences and opens
 * ProductsActivity.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.PartyInfoAdapter;
import com.da.lon.wang.xlg.bean.PartyFragmentBean;
import com.da.lon.wang.xlg.bean.PartyInfoResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshScrollView;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.widget.MyGridView;
import com.galritra.selection.widget.ShareView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class PartyInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	ImageButton party_into_top_left;// 返回
	ImageButton party_info_top_right;// 分享
	TextView party_info_title;// title
	TextView party_info_rq;// 人气
	TextView party_info_xl;
	TextView party_info_xp;
	CheckBox party_info_jg;// 价格
	ImageView party_info_img;
	private PartyInfoResultBean.PartyInfoBean bean;
	MyGridView party_info_gridview;
	ArrayList<PartyFragmentBean.PartyResult.PartyResultList.PartyResultProList> list;
	PartyInfoAdapter adapter;

	private DialogUtil dialogUtil;

	private PullToRefreshScrollView tp_scllv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.party_info_activity);
		Utils.setBasicUI(this);
		// initView must run first: it creates dialogUtil, which the load callbacks use, and binds
		// every view restyled below.
		initView();
		// Starts with the first text control highlighted and the price control showing its neutral
		// drawable, matching the order code 0 requested below.
		party_info_rq.setTextColor(Color.parseColor("#FF3E47"));
		party_info_xl.setTextColor(Color.parseColor("#333333"));
		party_info_xp.setTextColor(Color.parseColor("#333333"));
		party_info_jg.setTextColor(Color.parseColor("#333333"));
		Drawable defaultDrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
		// A drawable passed to setCompoundDrawables is drawn only with explicit bounds, so its own
		// minimum size is used.
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
		party_info_jg.setCompoundDrawables(null, null, defaultDrawable, null);
		getAndShowData("0");
	}

	/**
	 * @param sort order code sent to the server as "order"
	 */
	private void getAndShowData(String sort) {
		// The id is read from the intent on every call, so each re-sort requests the same
		// activity.
		String id = getIntent().getStringExtra("id");
		HttpLoader loader = new HttpLoader<PartyInfoResultBean>(this,
				"http://api.shop.example/Activity-detail", PartyInfoResultBean.class);
		AjaxParams params = new AjaxParams();
		params.put("token", XLGDataUtils.encrypt2MD5("YOUR_ACTIVITY_TOKEN_SECRET"));
		params.put("activity_id", id);
		params.put("order", sort);
		loader.loadData(params);
		loader.setManagerListener(new HttpLoader.OnWebLoadListener<PartyInfoResultBean>() {


			@Override
			public void OnStart() {
				// OnStart shows the progress dialog, and both OnError and onSuccess dismiss it, so
				// every finished request hides it again.
				dialogUtil.showDialog();
			}

			@Override
			public void OnError(String error) {
				dialogUtil.dismissDialog();
			}

			@Override
			public void onSuccess(PartyInfoResultBean data) {
				dialogUtil.dismissDialog();
				if (data != null) {
					// Only a response whose code check passes is shown; any other response leaves
					// the screen as it was.
					if ("000000".endsWith(data.getCode())) {
						// bean is overwritten by each accepted result, even a null one; a null
						// result returns early and also keeps the share button from acting.
						bean = data.getResult();
						if (bean == null) {
							return;
						}
						if (bean.getInfo() != null) {
							// Title and image are updated only when the info carries a name; info
							// without a name leaves both as the previous load set them.
							if (bean.getInfo().getName() != null) {
								party_info_title.setText(bean.getInfo().getName());
								MyApplication.loadImageByPicasso(PartyInfoActivity.this, bean.getInfo().getImg_url(), null, party_info_img, 0, 0, 0);
							}
						}
						if (bean.getList() != null) {
							// A new adapter is built for each result instead of refilling the old
							// one, so the grid shows exactly the latest sort. A null product list
							// keeps the previous grid.
							adapter = new PartyInfoAdapter(PartyInfoActivity.this, bean.getList());
							party_info_gridview.setAdapter(adapter);
						}
					}
				}
			}
		});
	}

	private void initView() {
		dialogUtil = new DialogUtil(this);
		tp_scllv = (PullToRefreshScrollView) findViewById(R.id.tp_scllv);
		// Pulling is disabled, so the view only scrolls.
		tp_scllv.setMode(PullToRefreshBase.Mode.DISABLED);
		party_into_top_left = (ImageButton) findViewById(R.id.party_into_top_left);
		party_info_top_right = (ImageButton) findViewById(R.id.party_info_top_right);
		party_info_title = (TextView) findViewById(R.id.party_info_title);
		party_info_rq = (TextView) findViewById(R.id.party_info_rq);
		party_info_xl = (TextView) findViewById(R.id.party_info_xl);
		party_info_xp = (TextView) findViewById(R.id.party_info_xp);
		party_info_jg = (CheckBox) findViewById(R.id.party_info_jg);
		party_info_img = (ImageView) findViewById(R.id.party_info_img);
		party_info_gridview = (MyGridView) findViewById(R.id.party_info_gridview);
		party_into_top_left.setOnClickListener(this);
		party_info_top_right.setOnClickListener(this);
		party_info_rq.setOnClickListener(this);
		party_info_xl.setOnClickListener(this);
		party_info_xp.setOnClickListener(this);
		// The price control is a check box, so it reports through onCheckedChanged rather than
		// onClick and toggles between two order codes.
		party_info_jg.setOnCheckedChangeListener(this);
		party_info_img.setOnClickListener(this);
		party_info_gridview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.party_into_top_left:
			finish();
			break;
		case R.id.party_info_top_right:
			// Sharing is offered only after a result has been loaded into bean.
			if (bean != null) {
				new ShareView(PartyInfoActivity.this).show();
			}
			break;
		// Each of the three text sort cases highlights its own control, greys the others, resets
		// the price drawable to its neutral image and reloads with its own code: 0, 1 or 2.
		case R.id.party_info_rq:
			party_info_rq.setTextColor(Color.parseColor("#FF3E47"));
			party_info_xl.setTextColor(Color.parseColor("#333333"));
			party_info_xp.setTextColor(Color.parseColor("#333333"));
			party_info_jg.setTextColor(Color.parseColor("#333333"));
			Drawable defaultDrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
			party_info_jg.setCompoundDrawables(null, null, defaultDrawable, null);
			getAndShowData("0");
			break;
		case R.id.party_info_xl:
			party_info_rq.setTextColor(Color.parseColor("#333333"));
			party_info_xl.setTextColor(Color.parseColor("#FF3E47"));
			party_info_xp.setTextColor(Color.parseColor("#333333"));
			party_info_jg.setTextColor(Color.parseColor("#333333"));
			Drawable defaultDrawable1 = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
			defaultDrawable1.setBounds(0, 0, defaultDrawable1.getMinimumWidth(), defaultDrawable1.getMinimumHeight());
			party_info_jg.setCompoundDrawables(null, null, defaultDrawable1, null);
			getAndShowData("1");
			break;
		case R.id.party_info_xp:
			party_info_rq.setTextColor(Color.parseColor("#333333"));
			party_info_xl.setTextColor(Color.parseColor("#333333"));
			party_info_xp.setTextColor(Color.parseColor("#FF3E47"));
			party_info_jg.setTextColor(Color.parseColor("#333333"));
			Drawable defaultDrawable2 = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
			defaultDrawable2.setBounds(0, 0, defaultDrawable2.getMinimumWidth(), defaultDrawable2.getMinimumHeight());
			party_info_jg.setCompoundDrawables(null, null, defaultDrawable2, null);
			getAndShowData("2");
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking sorts with code 4 and the second price drawable; unchecking sorts with code 3
		// and the third. In both states the price control keeps the highlight color.
		if (isChecked) {
			party_info_rq.setTextColor(Color.parseColor("#333333"));
			party_info_xl.setTextColor(Color.parseColor("#333333"));
			party_info_xp.setTextColor(Color.parseColor("#333333"));
			party_info_jg.setTextColor(Color.parseColor("#FF3E47"));
			Drawable checkedDrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic2);
			checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
			party_info_jg.setCompoundDrawables(null, null, checkedDrawable, null);
			getAndShowData("4");
		} else {
			party_info_rq.setTextColor(Color.parseColor("#333333"));
			party_info_xl.setTextColor(Color.parseColor("#333333"));
			party_info_xp.setTextColor(Color.parseColor("#333333"));
			party_info_jg.setTextColor(Color.parseColor("#FF3E47"));
			Drawable checkedDrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic3);
			checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
			party_info_jg.setCompoundDrawables(null, null, checkedDrawable, null);
			getAndShowData("3");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The product number reaches ProductsActivity through preferences, not intent extras, and
		// the CID setting is overwritten before the number is stored.
		PreferenceUtils.getInstance().SetSettingString("CID","");
		Intent intent=new Intent(PartyInfoActivity.this, ProductsActivity.class);
		PreferenceUtils.getInstance().SetSettingString("product_number",
				((PartyInfoResultBean.PartyProduct) parent.getItemAtPosition(position)).getProduct_number());
		startActivity(intent);
	}
}
