/*
 * Shows one activity group page for the id passed in the "id" extra. onCreate builds the views and
 * then calls getDatas, which sends a token and that id through HttpLoader while a dialog is shown.
 * A response with code "000000" fills info, the activity list and the group list, sets the title
 * and attaches a NewPartyLvAdapter. The share button acts only after info has been filled.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.NewPartyLvAdapter;
import com.da.lon.wang.xlg.bean.PartyFragmentBean;
import com.da.lon.wang.xlg.bean.PartyInfoResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.ToastUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.widget.MyGridView;
import com.galritra.selection.widget.ShareView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class NewPartyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener {

	protected PartyInfoResultBean.PartyInfo info;
	/**
	 * Holds the activity entries and group entries for the list. They are empty until a successful
	 * response replaces them with the server's lists, which may be null.
	 */
	private ArrayList<PartyFragmentBean.PartyResult.PartyResultList> datas;
	private ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList> groupDatas;
	/** list */
	private PullToRefreshListView partyLv;
	/** 活动标题图片 */
	ImageView party_info_img;
	/** 商品列表 */
	MyGridView party_info_gridview;
	/** 活动标题 */
	TextView party_info_title;
	TextView party_info_rq;
	TextView party_info_xl;
	TextView party_info_xp;
	CheckBox party_info_jg;
	ArrayList<PartyFragmentBean.PartyResult.PartyResultList.PartyResultProList> list;
	
	
	/**
	 * Top bar back and share buttons.
	 */
	ImageButton party_into_top_left,party_info_top_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_party_info_activity);
		
		datas = new ArrayList<PartyFragmentBean.PartyResult.PartyResultList>();
		groupDatas = new ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList>();
		/** 接受传来的id */
		String id  = getIntent().getStringExtra("id");
		initView();
		// Data is loaded after initView because the response callback writes to party_info_title
		// and partyLv.
		getDatas(id);
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		party_into_top_left = (ImageButton) findViewById(R.id.party_into_top_left);
		party_info_top_right = (ImageButton) findViewById(R.id.party_info_top_right);
		party_info_title = (TextView) findViewById(R.id.party_info_title);
		
		/** 列表 */
		partyLv = (PullToRefreshListView) findViewById(R.id.ocoffee_newparty_lv);
		// Pull gestures are turned off, so onRefresh is left empty.
		partyLv.setMode(PullToRefreshBase.Mode.DISABLED);
		partyLv.setOnRefreshListener(this);
		
		party_into_top_left.setOnClickListener(this);
		party_info_top_right.setOnClickListener(this);
	}
	
	
	/**
	 * 
	 * 访问网络获取数据
	 * @param id
	 */
	private void getDatas(String id){
		try {
			HttpLoader<PartyFragmentBean> httpLoader = new HttpLoader<PartyFragmentBean>(NewPartyActivity.this,"https://api.shop.example/Activity-groupList",PartyFragmentBean.class);
			AjaxParams params = new AjaxParams();
			// The token is the MD5 digest that XLGDataUtils produces for the fixed key string.
			params.put("token",XLGDataUtils.encrypt2MD5("YOUR_GROUP_LIST_TOKEN_KEY"));
			params.put("activity_group_id",id);
			httpLoader.loadData(params);
			httpLoader.setManagerListener(new HttpLoader.OnWebLoadListener<PartyFragmentBean>() {

				// Held per listener and rebuilt on every successful response.
				private NewPartyLvAdapter adapter;

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String result) {
					dismissDialog();
				}

				@Override
				public void onSuccess(PartyFragmentBean bean) {
					dismissDialog();
					// Only code "000000" with a non-null result counts as success. Any other code
					// shows the server's message, and a null bean only closes the dialog.
					if (bean != null && "000000".equals(bean.getCode()) && bean.getResult() != null) {
						info = bean.getResult().getInfo();
						datas = bean.getResult().getActivity_list();
						groupDatas = bean.getResult().getActivitys_group_list();
						// Skipped if info is null. The outer try would not catch a throw here,
						// because the callback runs later.
						if (info != null && info.getName() != null){
							party_info_title.setText(info.getName());
						}
						// Only datas is checked here; groupDatas goes to the adapter as received.
						if(datas!=null){
							adapter = new NewPartyLvAdapter(NewPartyActivity.this, datas, groupDatas);
							partyLv.setAdapter(adapter);
						}
					} else if (bean != null) {
						ToastUtils.showShort(NewPartyActivity.this, bean.getMessage());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.party_into_top_left:
			finish();
			break;
		case R.id.party_info_top_right:
			// Sharing is offered only once a response has filled info.
			if (info != null){
				new ShareView(NewPartyActivity.this).show();
			}
			break;

		default:
			break;
		}
	}

}
