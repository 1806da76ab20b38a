/*
 * Calls changeAppChatLang for the constructor's uid on a background thread and prints any
 * exception. It always returns null, and onPostExecute does nothing.
 */
package com.galritra.action;

import android.os.AsyncTask;

import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;

public class UploadTranslationLanTask extends AsyncTask<Object,Object,GalriTraState> {
	String uid;
	public UploadTranslationLanTask(String uid){
		this.uid  = uid;
	}
	@Override
	protected GalriTraState doInBackground(Object... params) {
		try {
			GalriTraCommon.getGalriTraInfo().changeAppChatLang(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(GalriTraState state) {
	}

}
