// Stand-in for the Alipay SDK's PayTask (billing): every payment answers unpaid ("6001", cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus that later payments answer with. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	/** Answers at once with the keys resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		// Unlike the Alipay SDK, no payment page opens; orderInfo and isShowPayLoading are
		// ignored.
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
		return result;
	}
}
