/*
 * Translates a chat message's text on a background thread and saves the result. doInBackground
 * sends info.content to the translation service and reads the JSON state block. When code is 0 it
 * joins the translatedText entries, stores them in content_trans and writes translation flag 1
 * through MessageTable. Empty content or a thrown exception writes flag 3 instead. onPostExecute
 * always broadcasts the chat refresh action, whatever the outcome.
 */
package com.galritra.action;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslationTask extends AsyncTask<Object,Object,GalriTraState> {
	MessageInfo info;

	public TranslationTask(MessageInfo info) {
		this.info = info;
	}

	@Override
	protected GalriTraState doInBackground(Object... params) {
		if (!StringHelper.isNullOrEmpty(info.content)) {
			try {
				String jsonString = GalriTraCommon.getGalriTraInfo().translation(info.content);
				JSONObject json = new JSONObject(jsonString);
				GalriTraState state = new GalriTraState();
				// If the response has no state object, or its fields are null, code keeps the
				// default that GalriTraState gives it.
				if (!json.isNull("state")) {
					JSONObject state_json = json.getJSONObject("state");
					if (!state_json.isNull("code")) {
						state.code = state_json.getInt("code");
					}
					if (!state_json.isNull("errorMsg")) {
						state.errorMsg = state_json.getString("errorMsg");
					}
				}
				if (state.code == 0) {
					JSONObject data = json.getJSONObject("data");
					JSONArray array = data.getJSONArray("translations");
					String trans_content = "";
					// Each entry is followed by a newline, so "a" and "b" give "a\nb\n", and the
					// trim below turns that into "a\nb".
					for (int i = 0; i < array.length(); i++) {
						JSONObject trans_json = array.getJSONObject(i);
						trans_content += trans_json.getString("translatedText") + "\n";
					}
					if (trans_content.length() > 0)
						trans_content = trans_content.substring(0, trans_content.length() - 1);
					// Puts a bracket before each emoji marker, so "hi emoji_12" becomes "hi
					// [emoji_12".
					trans_content = trans_content.replace("emoji_", "[emoji_");
					info.content_trans = trans_content;
					info.setIstranslat(1);
					SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
					MessageTable messageTable = new MessageTable(database);
					messageTable.updataContent_translat(info);
					messageTable.updataIstranslat(info);
				}
				// A nonzero code returns here without changing the stored flag.
				return state;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		info.setIstranslat(3);
		SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		MessageTable messageTable = new MessageTable(database);
		messageTable.updataIstranslat(info);
		return null;
	}
	@Override
	protected void onPostExecute(GalriTraState state) {
		Intent intent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
		StringsApp.getInstance().sendBroadcast(intent);
	}

}
