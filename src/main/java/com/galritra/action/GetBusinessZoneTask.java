/*
 * Fetches the current user's business-zone status in the background, stores two flags in shared
 * preferences, and sends the result out again as a sticky broadcast. doInBackground builds an
 * Intent whose extras come from the server JSON's "state" and "data" objects. If the network check
 * fails, the response is empty or parsing fails, the Intent comes back with no extras or only some
 * of them. onPostExecute treats any missing extra as false, and it commits the flags before it
 * sends the refresh broadcast.
 */
package com.galritra.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.galritra.StringsApp;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessZoneTask extends AsyncTask<Object, Object, Intent> {
	private Context context;
	private String uid;

	public GetBusinessZoneTask(Context context, String uid) {
		super();
		this.uid = uid;
		this.context = context;
	}

	@Override
	protected Intent doInBackground(Object... params) {
		Intent intent = new Intent();
		// When there is no network, the empty Intent goes straight to onPostExecute, which then
		// stores false for both flags.
		if (GalriTraCommon.verifyNetwork(context)) {
			try {
				String data = GalriTraCommon.getGalriTraInfo().updateShangquan(
						GalriTraCommon.getUserId(context));
				// An empty string is handled the same as null: no extras are added.
				if (data != null && !"".equals(data)) {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject datajson = jsonObject.getJSONObject("data");
					JSONObject statejson = jsonObject.getJSONObject("state");
					// Extras are added in this order, so a JSONException on a later key leaves the
					// earlier ones set. For example, errorMsg and code can be present while IsNew
					// is missing.
					intent.putExtra("errorMsg", statejson.getString("errorMsg"));
					intent.putExtra("code", statejson.getInt("code"));
					intent.putExtra("IsNew", datajson.getBoolean("IsNew"));
					intent.putExtra("NewSharingCount",
							datajson.getInt("NewSharingCount"));
					intent.putExtra("UserImage",
							datajson.getString("UserImage"));
				}
			} catch (GalriTraException e) {
				// Only errorMsg is set here, so onPostExecute reads the defaults 0 and false.
				intent.putExtra("errorMsg", e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	@Override
	protected void onPostExecute(Intent intent) {
		SharedPreferences.Editor ed_user = StringsApp.getInstance().getSharedPreferences(
				"FOUNDTAB_ACTIVITY_SHAREPREFRENCE",
				Context.MODE_MULTI_PROCESS).edit();
		// The count defaults to 0 when absent, so a failed fetch stores false. A count of 3 stores
		// true.
		if (intent.getIntExtra("NewSharingCount", 0) > 0) {
			ed_user.putBoolean("NewSharingCount", true);
		} else {
			ed_user.putBoolean("NewSharingCount", false);
		}
		if (intent.getBooleanExtra("IsNew", false)) {
			ed_user.putBoolean("IsNew", true);
		} else {
			ed_user.putBoolean("IsNew", false);
		}
		// commit() writes synchronously, so the flags are saved before any receiver reacts to the
		// broadcast below.
		ed_user.commit();
		intent.setAction("O2OFOUNDTAB_ACTIVITY_REFRESH");
		StringsApp.getInstance().updateFoundTab();
		// Removes any sticky Intent still held for this action before this one is sent.
		context.removeStickyBroadcast(intent);
		context.sendStickyBroadcast(intent);
	}
}
