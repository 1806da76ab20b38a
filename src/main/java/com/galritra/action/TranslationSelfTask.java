/*
 * On a background thread, sends the message content to the translation service for the language
 * lan and parses the JSON reply. The outcome goes to the message table: the joined translation
 * with istranslat 1, or istranslat 3 on a refused reply, an empty message or any error. Afterwards
 * a broadcast asks the chat list to redraw, whatever the result.
 */
package com.galritra.action;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.MessageInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Translates the user's own text message into the other side's language, stores the translation
 * and asks the chat list to refresh.
 */
public class TranslationSelfTask extends AsyncTask<Object, Object, GalriTraState> {
	MessageInfo info;
	String lan;

	public TranslationSelfTask(MessageInfo info, String lan) {
		this.info = info;
		this.lan = lan;
	}

	@Override
	protected GalriTraState doInBackground(Object... params) {
		SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		MessageTable messageTable = new MessageTable(database);
		if (!StringHelper.isNullOrEmpty(info.content)) {
			try {
				JSONObject json = new JSONObject(GalriTraCommon.getGalriTraInfo().translation(info.content, lan));
				GalriTraState state = new GalriTraState();
				if (!json.isNull("state")) {
					JSONObject stateJson = json.getJSONObject("state");
					state.code = stateJson.optInt("code");
					state.errorMsg = stateJson.optString("errorMsg");
				}
				if (state.code == 0) {
					// Several translations are joined one per line, and each "emoji_" gets a "["
					// in front of it before saving.
					JSONArray array = json.getJSONObject("data").getJSONArray("translations");
					StringBuilder trans = new StringBuilder();
					for (int i = 0; i < array.length(); i++) {
						if (i > 0) {
							trans.append('\n');
						}
						trans.append(array.getJSONObject(i).getString("translatedText"));
					}
					info.content_trans = trans.toString().replace("emoji_", "[emoji_");
					info.setIstranslat(1);
					messageTable.updataContent_translat(info);
					messageTable.updataIstranslat(info);
				} else {
					info.setIstranslat(3);
					messageTable.updataIstranslat(info);
				}
				return state;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for empty content and for any exception, including a reply without "data" or
		// "translations". The message is marked failed and null is returned.
		info.setIstranslat(3);
		messageTable.updataIstranslat(info);
		return null;
	}

	@Override
	protected void onPostExecute(GalriTraState state) {
		StringsApp.getInstance().sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
	}
}
