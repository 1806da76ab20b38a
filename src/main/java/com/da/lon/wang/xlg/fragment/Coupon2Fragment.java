/*
 * Lets the user type a voucher code and redeem it against the current order. initView loads the
 * same identity values and arguments as Coupon1Fragment and hooks the confirm button. onClick
 * sends those values plus the typed code. If the server accepts, its message is shown, and the
 * coupon id from the response is returned with result code 2 before the activity finishes.
 * Otherwise only the message is shown and the page stays open.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CouponSnBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxParams;

//优惠券代金券
public class Coupon2Fragment extends BaseFragment implements View.OnClickListener {

	private Context context = null;
	private String user_id = null;
	private String deviceId = null;
	private String user_key = null;
	private String ids = null;
	private String data_store = null;
	
	/**
	 * Coupon1Fragment returns the same code with the same couponId extra, so the caller treats
	 * both pages alike.
	 */
	private int resultCode = 2;
	
	private View view;
	private EditText couponEditText;
	private Button couponButton;
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupon2Fragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupon2Fragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ouka_coupon2_fragment, null);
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
		// getArguments() must be non-null, the same precondition as in Coupon1Fragment.
		ids = getArguments().getString("ids");
		data_store = getArguments().getString("data_store");
		couponEditText = (EditText)view.findViewById(R.id.ouka_coupon_et);
		couponButton = (Button)view.findViewById(R.id.ouka_coupon_sure);
		couponButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ouka_coupon_sure:
			try {
				String coupn = couponEditText.getText().toString();
				// Blank or whitespace-only input never reaches the server; it only shows a prompt.
				// Non-blank input is sent as typed, without trimming.
				if (coupn!=null&&coupn.trim().length()>0) {
					HttpLoader couponHttpLoader = new HttpLoader(context,
							"https://api.shop.example/cartnew-couponsn",
							CouponSnBean.class);
					AjaxParams params = new AjaxParams();
					String tokenSalt = "YOUR_CART_COUPONSN_TOKEN_SALT";
					String token = XLGDataUtils.encrypt2MD5(tokenSalt);
					params.put("token", token);
					params.put("deviceId", deviceId);
					params.put("version", "21");
					params.put("ids", ids);
					if (data_store != null && !"".equals(data_store)) {
						params.put("data_store", data_store);
					}
					params.put("id", user_id);
					params.put("user_key", user_key);
					params.put("coupon_sn", coupn);

					couponHttpLoader.loadData(params);

					couponHttpLoader
							.setManagerListener(new HttpLoader.OnWebLoadListener<CouponSnBean>() {

								public void OnStart() {
									showDialog();
								};

								@Override
								public void OnError(String err) {
									dismissDialog();
								}

								@Override
								public void onSuccess(CouponSnBean result) {
									dismissDialog();
									// Success needs all three checks. A matching code without a
									// result object falls to the else branch, which only shows the
									// message.
									if (result != null
											&& "000000".equals(result.getCode())
											&& result.getResult() != null) {
										Toast.makeText(context,
												result.getMessage(),
												Toast.LENGTH_SHORT).show();
										String couponId = result.getResult().getCoupon();
										Intent intent = new Intent();
										intent.putExtra("couponId", couponId);
										getActivity().setResult(resultCode, intent);
										getActivity().finish();
									} else if (result != null) {
										Toast.makeText(context,
												result.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});

				} else {
					Toast.makeText(context, "请输入代金券号！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}
}
