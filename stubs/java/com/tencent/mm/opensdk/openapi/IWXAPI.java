// Stand-in for the WeChat SDK's IWXAPI: the sign-in and pay entry point (no WeChat app here, so no payment is ever made).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the request to WeChat; the answer would come back through WeChat's own callback. */
	boolean sendReq(PayReq req);
}
