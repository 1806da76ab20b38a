/*
 * Drives buying from a product page: without a user key it opens login; otherwise it adds the item
 * to the server cart and uses the returned cart ids either to check out straight into a web page
 * or to ask the server whether a delivery-choice screen or the order screen comes next. A separate
 * path submits flash-sale orders. Every server call goes through HttpLoader with form parameters
 * and a token and reports back on a listener. The shared DialogUtil shows progress for the cart
 * and payment-type calls. getCoordinates reads the device's last known position apart from the
 * purchase flow.
 */
package com.da.lon.wang.xlg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.activity.EditAddressActivity;
import com.da.lon.wang.xlg.activity.OrderActivity;
import com.da.lon.wang.xlg.activity.TakeTypeChoiseActivity;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.bean.CheckBean;
import com.da.lon.wang.xlg.bean.OrderInfoResultBean;
import com.da.lon.wang.xlg.bean.TakeGoodsTypeBean;
import com.da.lon.wang.xlg.bean.TakeTypeIdsBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.view.ProductsPopupWindow;
import com.da.lon.wang.xlg.view.ProductsShowMessagesPopupWindow;

import net.tsz.afinal.http.AjaxParams;

/**
 * 购物车工具
 */
public class BuyUtil {

	/**
	 * Progress dialog shown while the add-to-cart and payment-type requests are in flight.
	 */
	DialogUtil dialogUtil;

	/**
	 * Used for every Intent and request; seckillMakeOrder also casts it to Activity, so flash-sale
	 * callers must pass an Activity.
	 */
	Context context;

	/**
	 * Holds the current stock-shortage popup, so a new one can first dismiss the old one.
	 */
	private ProductsShowMessagesPopupWindow productsShowMessagesPopupWindow;

	public BuyUtil(Context context) {
		super();
		this.context = context;
		this.dialogUtil = new DialogUtil(context);
	}

	/**
	 * 未登录时跳转登录页面，否则加入购物车并进入下单流程
	 */
	public void buyClick(String pid, String value, String productsModelAttr, boolean isCoffee, String fhtype,
			String kefuPhone, View view, PopupWindow popupWindow, final ProductsPopupWindow.CallBack3 callBack) {
		// An empty or null user key means nobody is logged in, and the login screen is told not to
		// go to home afterwards.
		if (TextUtils.isEmpty(MyApplication.getUserKey())) {
			Intent intent = new Intent(context, ChooseLoginActivity.class);
			intent.putExtra("isGotoHome", false);
			context.startActivity(intent);
		} else {
			TypeChoise(pid, value, productsModelAttr, isCoffee, fhtype, kefuPhone,
					view, popupWindow, callBack);
		}
	}

	/**
	 * 加入购物车(type为3)，成功后根据商品类型进入结算
	 */
	private void TypeChoise(final String pid, final String value, final String products_model_attr, final boolean isCoffee,
			final String fhtype,
			final String kefuPhone, final View view,
			final PopupWindow popupWindow, final ProductsPopupWindow.CallBack3 callBack) {
		// The quantity comes from a stored preference, not a parameter; when it is empty, no
		// request is made at all.
		String countStr = PreferenceUtils.getInstance().getSettingStr("count", "");
		try {
			if (!"".equals(countStr)) {
				String address = "http://api.shop.example/cartnew-AjaxAdd";
				HttpLoader<TakeGoodsTypeBean> loader = new HttpLoader<TakeGoodsTypeBean>(context, address,
						TakeGoodsTypeBean.class, 15 * 1000);
				AjaxParams params = new AjaxParams();
				// Each endpoint's token is XLGDataUtils.encrypt2MD5 applied to a fixed key joined
				// with the action name, here AjaxAdd.
				params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CART_SECRET" + "AjaxAdd"));
				params.put("id", MyApplication.getUserId_2());
				params.put("pid", pid);
				params.put("type", "3");
				params.put("user_key", MyApplication.getUserKey());
				params.put("count", countStr);
				params.put("value", value);
				params.put("products_model_attr", products_model_attr);
				params.put("fhtype", fhtype);

				loader.loadData(params);
				loader.setManagerListener(new HttpLoader.OnWebLoadListener<TakeGoodsTypeBean>() {

					@Override
					public void OnStart() {
						dialogUtil.showDialog();
					}

					@Override
					public void OnError(String arg0) {
						dialogUtil.dismissDialog();
					}

					@Override
					public void onSuccess(TakeGoodsTypeBean entity) {
						dialogUtil.dismissDialog();
						// Code 000000 is treated as success, and the returned ids name the cart
						// rows to check out.
						if (entity != null && "000000".equals(entity.getCode())) {
							TakeTypeIdsBean result = entity.getResult();
							if (result != null) {
								String ids = result.getIds();
								// Coffee items skip the delivery question and go straight to
								// checkout; other items ask the server about delivery and pass
								// needCoordinates through.
								if (isCoffee) {
									buyCoffee(ids);
								} else {
									getTakeGoodsType(ids, result.getNeedCoordinates());
								}
								// The product popup closes only on success with a result; on any
								// other outcome it stays open.
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
							}
						} else if (entity != null && "000002".equals(entity.getCode())
								&& entity.getMessage().contains("库存不足")) {
							// A 000002 code whose message mentions stock shortage replaces any
							// open shortage popup with a new one centred on the given view.
							closeShowMessagesPopupWindow();
							productsShowMessagesPopupWindow = new ProductsShowMessagesPopupWindow(context, kefuPhone,
									callBack);
							productsShowMessagesPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

						} else if (entity != null) {
							// Any other code just shows the server message.
							ToastUtils.showShort(context, entity.getMessage());
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 咖啡商品直接结算，成功后打开返回的页面
	 */
	public void buyCoffee(String ids) {
		try {
			String url = "http://api.shop.example/cartnew-checkout";
			HttpLoader<CheckBean> checkLoader = new HttpLoader<CheckBean>(context, url, CheckBean.class, 60 * 1000);
			AjaxParams params = new AjaxParams();
			params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CART_SECRET" + "checkout"));
			params.put("user_key", MyApplication.getUserKey());
			params.put("id", MyApplication.getUserId_2());
			params.put("ids", ids);
			params.put("addid", "1");
			params.put("area_type", "1");
			params.put("version", "21");
			params.put("data_store", "1");

			// Unlike the cart calls, this request shows no progress dialog and does nothing on
			// error.
			checkLoader.setManagerListener(new HttpLoader.OnWebLoadListener<CheckBean>() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String arg0) {

				}

				@Override
				public void onSuccess(CheckBean entity) {
					// On success, the result string is the page address passed to WebViewActivity
					// along with flag 1800.
					if (entity != null && entity.getCode().equals("000000")) {
						Intent intent = new Intent(context, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getResult());
						bundle.putInt("flag", 1800);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if (entity != null) {
						Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			checkLoader.loadData(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购物车是否需要配送和自提页面 参数(ids，needCoordinates)
	 */
	public void getTakeGoodsType(final String ids, final String needCoordinates) {
		try {
			// Null or empty ids make this call do nothing.
			if (ids != null && !"".equals(ids)) {
				String address = "http://api.shop.example/cartnew-checked_payment";
				HttpLoader<OrderInfoResultBean> loader = new HttpLoader<OrderInfoResultBean>(context, address,
						OrderInfoResultBean.class);
				AjaxParams params = new AjaxParams();
				params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CART_SECRET" + "checked_payment"));
				params.put("id", MyApplication.getUserId_2());
				params.put("user_key", MyApplication.getUserKey());
				params.put("ids", ids);
				params.put("needCoordinates", needCoordinates);
				loader.loadData(params);
				loader.setManagerListener(new HttpLoader.OnWebLoadListener<OrderInfoResultBean>() {

					@Override
					public void OnStart() {
						dialogUtil.showDialog();
					}

					@Override
					public void OnError(String arg0) {
						dialogUtil.dismissDialog();
					}

					@Override
					public void onSuccess(OrderInfoResultBean entity) {
						dialogUtil.dismissDialog();
						// Requires code 000000 and a non-null result; is_dw then decides the next
						// screen.
						if (entity != null && "000000".equals(entity.getCode()) && entity.getResult() != null) {
							Intent intent = null;
							Bundle bundle = new Bundle();
							bundle.putString("ids", ids);
							bundle.putString("needCoordinates", needCoordinates);

							String is_dw = entity.getResult().getIs_dw();
							// is_dw 1 opens the delivery-type choice screen and 0 opens the order
							// screen, both carrying ids and needCoordinates; any other value, or
							// null, starts nothing.
							if ("1".equals(is_dw)) {
								intent = new Intent(context, TakeTypeChoiseActivity.class);
								intent.putExtras(bundle);
							} else if ("0".equals(is_dw)) {
								intent = new Intent(context, OrderActivity.class);
								intent.putExtras(bundle);
							}
							if (intent != null) {
								context.startActivity(intent);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前地理坐标
	 */
	public double[] getCoordinates() {
		// Stays {0, 0} when no position is found, so callers cannot tell a missing fix from a real
		// latitude and longitude of zero.
		double[] doubles = new double[2];

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// A null provider skips every lookup, and the zero array is returned.
		String provider = getProvider(locationManager);
		Location location = null;
		if (provider != null) {
			// 获取坐标
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				double lat = location.getLatitude();
				double lan = location.getLongitude();
				doubles[0] = lat;
				doubles[1] = lan;
			}
		}

		LocationListener listener = new LocationListener() {

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			}

			@Override
			public void onProviderEnabled(String arg0) {
			}

			@Override
			public void onProviderDisabled(String arg0) {
			}

			@Override
			public void onLocationChanged(Location arg0) {
			}
		};
		// 没有读到位置时，循环获取3次
		int count = 0;
		// Up to three more tries, each registering the listener and re-reading the last known
		// position at once, with no wait between tries.
		while (location == null && count < 3) {
			if (provider != null) {
				// Uses a 1000 ms minimum interval and 0 m distance; the listener's callbacks are
				// all empty, so readings reach this method only through getLastKnownLocation.
				locationManager.requestLocationUpdates(provider, 1000, 0, listener);
				location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					double lat = location.getLatitude();
					double lan = location.getLongitude();
					doubles[0] = lat;
					doubles[1] = lan;
				}
			}
			count++;
		}
		// Unregisters the listener whether or not a position was found, so no updates outlive the
		// call.
		locationManager.removeUpdates(listener);

		return doubles;
	}

	/**
	 * 获取最好的定位
	 */
	private String getProvider(LocationManager locationManager) {
		// 构建位置查询条件
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 定位精度: 粗略
		criteria.setAltitudeRequired(false);// 不需要高度信息
		criteria.setBearingRequired(false);// 不需要方位信息
		criteria.setCostAllowed(true);// 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
		// true limits the choice to enabled providers; null means none matches the criteria.
		return locationManager.getBestProvider(criteria, true);
	}

	public void closeShowMessagesPopupWindow() {
		// Does nothing when no popup exists or it is already hidden.
		if (productsShowMessagesPopupWindow != null && productsShowMessagesPopupWindow.isShowing()) {
			productsShowMessagesPopupWindow.dismiss();
		}
	};

	/************************** 限时秒杀Item Start ******************************/
	/**
	 * 秒杀商品购买
	 * 
	 * @param defaultId
	 *            商品货号
	 * @param shopId
	 *            商品id
	 * @param view
	 * @param popupWindow
	 */
	public void buyClickForSeckill(final String defaultId, final int shopId,
			final int isCard, final String value, final String attrId, final boolean isCoffee,
			final String fhtype,
			final View view, final ProductsPopupWindow popupWindow, final ProductsPopupWindow.CallBack3 callBack) {
		// Same login gate as buyClick, but without the isGotoHome extra.
		if (TextUtils.isEmpty((MyApplication.getUserKey()))) {
			Intent intent = new Intent(context, ChooseLoginActivity.class);
			context.startActivity(intent);
		} else {
			seckillMakeOrder(defaultId, shopId,
			isCard, value, attrId, isCoffee,
			fhtype, view, popupWindow, callBack);
		}
	};

	/**
	 * 提交限时购订单
	 * 
	 * @param defaultId
	 *            商品货号
	 * @param shopId
	 *            商品id
	 */
	private void seckillMakeOrder(final String defaultId, final int shopId,
			final int isCard, final String value, final String attrId, final boolean isCoffee,
			final String fhtype,
			final View view, final PopupWindow popupWindow, final ProductsPopupWindow.CallBack3 callBack) {
		try {
			String url = "http://api.shop.example/ActivitySeckill-spikeProcessing";
			HttpLoader<CheckBean> checkLoader = new HttpLoader<CheckBean>(context, url, CheckBean.class, 60 * 1000);
			AjaxParams params = new AjaxParams();
			params.put("token",
					XLGDataUtils.encrypt2MD5("YOUR_SECKILL_SECRET" + "spikeProcessing"));
			params.put("id", MyApplication.getUserId_2());
			// Identifies the user only by id; isCard is not sent and is used only if the address
			// screen opens.
			params.put("shop_id", String.valueOf(shopId));
			params.put("fhtype", fhtype);
			params.put("attr_id", attrId);
			params.put("product_number", defaultId);

			checkLoader.setManagerListener(new HttpLoader.OnWebLoadListener<CheckBean>() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String arg0) {

				}

				@Override
				public void onSuccess(CheckBean entity) {
					if (entity != null && entity.getCode().equals("000000")) {
						Intent intent = new Intent(context, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getResult());
						bundle.putInt("flag", 1800);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if (entity != null && entity.getCode().equals("444444")) {
						Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, EditAddressActivity.class);
						intent.putExtra("key", 0);
						intent.putExtra("pro_type", String.valueOf(isCard));
						intent.putExtra("defult_address", "1");
						((Activity) context).startActivityForResult(intent, 1);
					} else if (entity != null) {
						Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			checkLoader.loadData(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	/************************** 限时秒杀Item End ******************************/
}
