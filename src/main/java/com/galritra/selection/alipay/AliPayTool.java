/*
 * Runs an Alipay payment off the main thread and reports the outcome to a listener. pay() starts a
 * thread that calls the blocking PayTask.payV2, wraps the result map in a Message and posts it to
 * mHandler. handleMessage maps resultStatus either to onPaySuccess or to onPayFail with a fixed
 * message text. The Handler uses the no-argument constructor, so it binds to the looper of the
 * thread that builds this object, and that thread must have a looper.
 */
package com.galritra.selection.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliPayTool {

	public interface PaySuccessListener {
		void onPaySuccess(String resultStatus);
		void onPayFail(String orderStatus, String resultStatus);
	}

	private static final int SDK_PAY_FLAG = 1;
	private Activity activity;
	private PaySuccessListener listener;

	public AliPayTool(Activity activity, PaySuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Routes every non-success outcome to onPayFail; it does nothing once unregisterListener has
	 * cleared the listener.
	 */
	private void show(String orderStatus, String resultStatus) {
		if (listener != null) {
			listener.onPayFail(orderStatus, resultStatus);
		}
	}

	/**
	 * Clearing the listener makes any result that arrives later get dropped silently instead of
	 * calling back into a finished screen.
	 */
	public void unregisterListener() {
		listener = null;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					int status = -1;
					// A code not listed below leaves status at -1 and is reported as a failure;
					// for example, "6004" gives -1, which leads to onPayFail.
					switch (resultStatus) {
						case "9000":
							//支付成功
							status = 0;
							break;
						case "8000":
							//支付结果确认中
							status = 1;
							break;
						case "6001":
							//用户中途取消
							status = 2;
							break;
						case "6002":
							//网络连接出错
							status = 3;
							break;
						case "4000":
							//订单支付失败
							status = 4;
							break;
					}
					switch (status) {
						case -1:
							//失败
							show("\u652f\u4ed8\u5931\u8d25", resultStatus);
							break;
						case 0:
							//成功
							if (listener != null) {
								listener.onPaySuccess(resultStatus);
							}
							break;
						case 1:
							//支付结果确认中
							show("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", resultStatus);
							break;
						case 2:
							//取消了支付
							show("\u53d6\u6d88\u4e86\u652f\u4ed8", resultStatus);
							break;
						case 3:
							//网络连接出错
							show("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519", resultStatus);
							break;
						case 4:
							//支付失败
							show("\u652f\u4ed8\u5931\u8d25", resultStatus);
							break;
					}
					break;
				}
			}
		}
	};
	/**
	 * Each call starts its own thread, and the result comes back asynchronously through mHandler.
	 * Listener callbacks therefore run on the handler's looper thread, not on the pay thread.
	 */
	public void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Collects the names of all installed packages and checks them for the Alipay package; any
	 * exception gives false.
	 */
	private boolean isInstallAlipay() {
		boolean isContain = false;
		try {
			PackageManager manager = activity.getPackageManager();
			//获取所有已安装程序的包信息
			List<PackageInfo> pkgList = manager.getInstalledPackages(0);
			List<String> pNames = new ArrayList<>();
			if(pkgList != null){
				for (int i = 0; i < pkgList.size(); i ++){
					PackageInfo pI = pkgList.get(i);
					pNames.add(pI.packageName);
				}
			}
			if(pNames.contains("com.alipay.android.app")){
				isContain = true;
			}
		}catch (Exception e){

		}
		return isContain;
	}
}
