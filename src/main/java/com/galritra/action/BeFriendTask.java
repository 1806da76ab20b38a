/*
 * Sends a befriend request for one uid on a background thread. It then always sends a sticky
 * contacts-refresh broadcast, even when the uid is empty or the request throws.
 */
package com.galritra.action;

import android.content.Intent;
import android.os.AsyncTask;

import com.galritra.StringsApp;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

public class BeFriendTask extends AsyncTask<Object, Object, Object>{
	
	String uid = "";
	
	
	public BeFriendTask(String uid) {
		super();
		this.uid = uid;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// A null or empty uid skips the network call. Errors are only printed.
		if(!StringHelper.isNullOrEmpty(uid)){
			try {
				GalriTraCommon.getGalriTraInfo().beFriend(uid);
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Intent intent = new Intent("ContactsTab_refresh_and_update");
		StringsApp.getInstance().sendStickyBroadcast(intent);
		super.onPostExecute(result);
	}
	
}
