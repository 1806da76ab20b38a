// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that registers the app id and keeps each pay request unpaid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return id != null && !id.isEmpty();
			}

			/** No WeChat app stands behind this: the request is taken, nothing is paid and no answer comes. */
			@Override
			public boolean sendReq(PayReq req) {
				Log.d("WXAPI", "pay request for app " + registered + ", prepay " + (req == null ? null : req.prepayId)
						+ ": no WeChat here, left unpaid");
				return req != null && registered != null;
			}
		};
	}
}
