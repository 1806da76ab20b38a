/*
 * Lets the buyer choose, for the goods whose ids arrive in the launching Intent, between delivery
 * and picking up at one of the stores the server returns. Each time the screen starts, onStart
 * reads ids and needCoordinates from the extras, and getStoreInfo posts them with the stored
 * credentials and the current location. A successful reply fills datas and a new list adapter. The
 * header button goes to OrderActivity for delivery through onClick. Row actions come back through
 * click, where the view's tag indexes datas either to open a map at that store or to go to
 * OrderActivity for it.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.TakeGoodsChoiseAdapter;
import com.da.lon.wang.xlg.bean.OrderInfoResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.BuyUtil;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class TakeTypeChoiseActivity extends BaseActivity implements TakeGoodsChoiseAdapter.CallBack,View.OnClickListener{
	ListView list;
	TextView title;
	private ImageButton topButton;
	TakeGoodsChoiseAdapter adapter;
	ArrayList<OrderInfoResultBean.Str_result> datas;
	/**
	 * Credentials are read from preferences once, when the activity object is constructed, so
	 * later changes to the stored values are not seen by this instance.
	 */
	String user_id=PreferenceUtils.getInstance().getSettingStr("user_id", "");
	String deviceId=PreferenceUtils.getInstance().getSettingStr("device_id", "");
	String user_key=PreferenceUtils.getInstance().getSettingStr("user_key", "");
	/**
	 * Empty until onStart copies the extras; both next-step paths forward it unchanged to
	 * OrderActivity.
	 */
	String ids="";
	String needCoordinates="";
	ArrayList<ArrayList<Bitmap>> images;
	BuyUtil util;
	DialogUtil dialogUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_type_choise);
		try {
			list=(ListView) findViewById(R.id.choise_list);
			// The header's button is wired to onClick in getHeader, so it always takes the
			// delivery path; the choise_take case in click is reached only through the CallBack
			// interface.
			list.addHeaderView(getHeader());
			title=(TextView) findViewById(R.id.title);
			title.setText("下列商品可自提,请选择自提点");
			images=new ArrayList<ArrayList<Bitmap>>();			
			topButton = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
			topButton.setOnClickListener(this);
			datas=new ArrayList<OrderInfoResultBean.Str_result>();
			dialogUtil=new DialogUtil(this);
			util=new BuyUtil(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		// With no extras, ids keeps its previous value (empty on the first start), and
		// getStoreInfo then only records the location.
		if(bundle!=null){
			ids=bundle.getString("ids");
			needCoordinates=bundle.getString("needCoordinates");
		}
		getStoreInfo(ids,needCoordinates);
	}

	/**
	 * ListView的头
	 * @return
	 */
	private View getHeader(){
		View view=LayoutInflater.from(this).inflate(R.layout.choise_header, null);
		Button button=(Button) view.findViewById(R.id.choise_take);
		button.setOnClickListener(this);
		return view;
	}
	
	/**
	 * 获取自提点信息
	 * @param ids
	 * @param needCoordinates
	 */
	public void getStoreInfo(final String ids,final String needCoordinates){
		// Index 0 is used as latitude and index 1 as longitude, matching the setters below; the
		// same array is later handed to the adapter.
		final double[] coordinates=util.getCoordinates();
		//记录当前位置
		MyApplication.getInstance().setLatitude(coordinates[0]);
		MyApplication.getInstance().setLongitude(coordinates[1]);
		// The location is stored in the application even when there is nothing to look up; null or
		// empty ids skips the request.
		if(ids==null||"".equals(ids)){
			return;
		}
		HttpLoader<OrderInfoResultBean> loader=new HttpLoader<OrderInfoResultBean>(this,"https://api.shop.example/cartnew-checked_payment",OrderInfoResultBean.class);
		AjaxParams params=new AjaxParams();
		// The token comes from XLGDataUtils.encrypt2MD5 applied to a constant, so it is the same
		// on every request.
		params.put("token", XLGDataUtils.encrypt2MD5("CART_TOKEN_SECRET"));
		params.put("id", user_id);
		params.put("ids", ids);
		params.put("needCoordinates", needCoordinates);
		params.put("user_key", user_key);
		params.put("deviceId", deviceId);
		params.put("latitude", coordinates[0]+"");
		params.put("longitude", coordinates[1]+"");
		loader.loadData(params);
		loader.setManagerListener(new HttpLoader.OnWebLoadListener<OrderInfoResultBean>() {			
			@Override
			public void OnStart() {
				dialogUtil.showDialog();
			}			
			@Override
			public void OnError(String error) {
				dialogUtil.dismissDialog();
			}			
			@Override
			public void onSuccess(OrderInfoResultBean result) {
				// Only code "000000" counts as success; a null result or any other code leaves
				// datas and the current list as they were.
				dialogUtil.dismissDialog();
				if(result==null)return;
				if(!"000000".equals(result.getCode()))return;
				datas=result.getResult().getStr_result();
				// A new adapter is built on every successful load, so coming back to the screen
				// refreshes the store list.
				if(datas!=null){
					adapter=new TakeGoodsChoiseAdapter(getApplicationContext(), datas, coordinates, TakeTypeChoiseActivity.this);
					list.setAdapter(adapter);
				}
			}
		});
	}
	
	/**
	 * 显示地图选择
	 */
	public void showMapChoise(){
		BuyUtil util=new BuyUtil(this);
		// This opens the map choice dialog at the device's current position, not at a store's
		// position as a row tap does.
		double[] coordinates=util.getCoordinates();
		boolean baidu=XLGDataUtils.isInstallApp(this, "com.baidu.BaiduMap");
		boolean gaode=XLGDataUtils.isInstallApp(this, "com.autonavi.minimap");
		WebViewUtil webViewUtil=new WebViewUtil(this);
		webViewUtil.showMapChooseDialog(this,baidu,gaode, coordinates[0], coordinates[1],"目的地");
	}
	@Override
	public void click(View view) {
		switch (view.getId()) {
		case R.id.choise_location:
			//定位
			boolean baidu=XLGDataUtils.isInstallApp(this, "com.baidu.BaiduMap");
			boolean gaode=XLGDataUtils.isInstallApp(this, "com.autonavi.minimap");
			// The dialog gets one flag per map app, telling which of the two is installed; the
			// store's lat and lng strings are parsed as doubles.
			if(baidu||gaode){
				WebViewUtil webViewUtil=new WebViewUtil(this);
				// The view's tag must hold an Integer that indexes datas.
				int i=(Integer)view.getTag();
				webViewUtil.showMapChooseDialog(this,baidu,gaode,Double.parseDouble(datas.get(i).getLat()),Double.parseDouble(datas.get(i).getLng()),"目的地");
			}else{
				Toast.makeText(this, "你尚未安装任何第三方地图软件，请先安装！", 2000).show();
			}
			break;
		case R.id.choise_take:
			//下一步
			Intent intent=new Intent(this,OrderActivity.class);
			int i=(Integer)view.getTag();
			String store_id=datas.get(i).getStore_id();
			Bundle bundle=new Bundle();
			bundle.putString("ids", ids);
			bundle.putString("data_store", store_id);
			bundle.putString("needCoordinates", needCoordinates);
			// area_type "1" together with a real store id marks self pickup; onClick sends "0"
			// with data_store "-1" for delivery.
			bundle.putString("area_type", "1");
			intent.putExtras(bundle);
			// The screen is registered with MyApplication rather than finished, so it stays in the
			// back stack while the order is placed.
			MyApplication.addActivity(TakeTypeChoiseActivity.this);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen without setting a result.
		case R.id.ouka_home_buyer_left:
			finish();
			break;
		case R.id.choise_take:
			//下一步
			Intent intent=new Intent(this,OrderActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("ids", ids);
			//商品快递
			bundle.putString("data_store", "-1");
			bundle.putString("needCoordinates", needCoordinates);
			bundle.putString("area_type", "0");
			intent.putExtras(bundle);
			MyApplication.addActivity(TakeTypeChoiseActivity.this);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
