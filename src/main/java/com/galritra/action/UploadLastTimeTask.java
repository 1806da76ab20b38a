/*
 * Reports the newest received message time to the server. It first calls ChangeCacheTime for the
 * current uid and ignores any failure. It then reads the last received message and uploads its
 * send time through UpdateOrAddLastTime. The upload happens only when that time is not older than
 * the value saved per uid in the "the_last_msg_time_to_upload" preferences.
 */
package com.galritra.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.MessageInfo;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

import java.io.UnsupportedEncodingException;

public class UploadLastTimeTask extends AsyncTask<Object, Object, Object> {
	@Override
	protected Object doInBackground(Object... params)
			throws UnsupportedEncodingException {
		try {
			GalriTraCommon.getGalriTraInfo().ChangeCacheTime(GalriTraCommon.getUid(StringsApp.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		MessageTable messageTable = new MessageTable(database);
		MessageInfo info = messageTable.queryLastReceve();
		if(info != null){
			Long sendTime = info.getSendTime();
			SharedPreferences sharedPreferences = StringsApp.getInstance().getSharedPreferences("the_last_msg_time_to_upload", Context.MODE_PRIVATE);
			Long thistime = sharedPreferences.getLong(GalriTraCommon.getUid(StringsApp.getInstance()), 0L);
			// Equal times pass too, so a saved 1000 and a sendTime of 1000 upload again. With no
			// saved value the default 0 lets the first message through.
			if(thistime <= sendTime){
				// The time is saved before the upload, so a failed upload still leaves the newer
				// time stored.
				sharedPreferences.edit().putLong(GalriTraCommon.getUid(StringsApp.getInstance()), sendTime).apply();
				try {
					GalriTraCommon.getGalriTraInfo().UpdateOrAddLastTime(GalriTraCommon.getUserId(StringsApp.getInstance()), String.valueOf(sendTime));
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
