/*
 * Builds app upgrade details through the static valueOf factory. It reads the version name and
 * code, a list of change notes, a force flag and a package URL from a WeakJSONObject.
 */
package com.galritra.entity;

import com.galritra.util.WeakJSONArray;
import com.galritra.util.WeakJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AppUpgradeInfo {
	public String versionName;
	public int versionCode;
	public String[] changes;
	public boolean isForce;
	public String packageUrl;

	public AppUpgradeInfo() {

	}

	/**
	 * Returns null for null input. Otherwise JSONException is declared rather than caught, so a
	 * failure from any getter reaches the caller and no partial object is returned.
	 */
	public static AppUpgradeInfo valueOf(WeakJSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		AppUpgradeInfo info = new AppUpgradeInfo();
		info.versionName = jsonObject.getString("versionName");
		info.versionCode = jsonObject.getInt("versionCode");
		WeakJSONArray weakJSONArray = jsonObject.getWeakJSONArray("changes");
		List<String> stringList = new ArrayList<>();
		// Copies "changes" one element at a time into a list, then into a String[]. An empty array
		// gives a zero-length array.
		for (int i = 0; i < weakJSONArray.length(); i++) {
			stringList.add(weakJSONArray.getString(i));
		}
		info.changes = stringList.toArray(new String[0]);
		info.isForce = jsonObject.getBoolean("isForce");
		info.packageUrl = jsonObject.getString("packageUrl");
		return info;
	}
}
