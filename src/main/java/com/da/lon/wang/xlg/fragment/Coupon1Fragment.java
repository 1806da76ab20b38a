/*
 * Lists the coupons available for the current order and returns the chosen one to the hosting
 * activity. initView reads the user id, device id and user key from preferences and ids and
 * data_store from the arguments. It binds the list to an empty backing list, then calls getDatas.
 * A successful response replaces that list's contents in place, and tapping an item returns its id
 * with result code 2 and finishes the activity.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.CouponAdapter;
import com.da.lon.wang.xlg.bean.CouponBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

//优惠券红包列表
public class Coupon1Fragment extends BaseFragment {
	
	
	private Context context = null;
	private String user_id = null;
	private String deviceId = null;
	private String user_key = null;
	private String ids = null;
	private String data_store = null;
	
	/**
	 * Coupon2Fragment uses the same code with the same couponId extra, so the caller can handle
	 * both pages alike.
	 */
	private int resultCode = 2;
	
	private View view;
	private ListView couponListView;
	private ArrayList<CouponBean.couponlist> datas;
	private CouponAdapter adapter;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupon1Fragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupon1Fragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ouka_coupon1_fragment, null);
		return view;
	}

	@Override
	protected void RefreshData() {
		
	}

	@Override
	protected void initView() {
		context = getActivity();
		user_id = PreferenceUtils.getInstance().getSettingStr("user_id",
				"");
		deviceId = PreferenceUtils.getInstance().getSettingStr(
				"device_id", "");
		user_key = PreferenceUtils.getInstance().getSettingStr("user_key",
				"");
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		ids = getArguments().getString("ids");
		data_store = getArguments().getString("data_store");
		datas = new ArrayList<CouponBean.couponlist>();
		couponListView = (ListView)view.findViewById(R.id.coupon_lv);
		// The adapter holds datas itself, so datas must stay the same object; updates use clear
		// and addAll rather than reassigning it.
		adapter = new CouponAdapter(context, datas);
		couponListView.setAdapter(adapter);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				CouponBean.couponlist coupon = datas.get(position);
				String couponId = coupon.getId();
				Intent intent = new Intent();
				intent.putExtra("couponId", couponId);
				getActivity().setResult(resultCode, intent);
				getActivity().finish();
			}
		});
		getDatas();
	}

	private void getDatas() {
		HttpLoader http = new HttpLoader(context,
				"https://api.shop.example/cartnew-coupnlist",
				CouponBean.class);
		AjaxParams params = new AjaxParams();
		String tokenSalt = "YOUR_CART_COUPNLIST_TOKEN_SALT";
		String token = XLGDataUtils.encrypt2MD5(tokenSalt);
		
		params.put("token", token);
		params.put("deviceId", deviceId);
		params.put("version", "21");
		params.put("ids", ids);
		// data_store is sent only when non-empty, while ids is always put, even if it is null.
		if (data_store != null && !"".equals(data_store)) {
			params.put("data_store", data_store);
		}
		params.put("id", user_id);
		params.put("user_key", user_key);
		
		http.loadData(params);
		
		http.setManagerListener(new HttpLoader.OnWebLoadListener<CouponBean>() {
			
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void onSuccess(CouponBean bean) {
				dismissDialog();
				// A null bean or a non-matching code only dismisses the dialog and leaves the
				// current list unchanged.
				if(bean!=null && "000000".equals(bean.getCode())){
					try {
						if(bean.getResult()!=null&&bean.getResult().getCouponlist()!=null && datas!=null && adapter!=null) {
							// Clearing before addAll makes the list show exactly the latest
							// response instead of appending to the old entries.
							datas.clear();
							datas.addAll(bean.getResult().getCouponlist());
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnError(String err) {
				dismissDialog();
			}
		});
	}
}
