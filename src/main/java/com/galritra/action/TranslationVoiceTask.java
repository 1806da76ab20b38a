/*
 * Requests a voice translation using only the message's own lan and saves the outcome in
 * MessageTable. If info.lan is empty it stores flag 3 and returns a state with code -1 without
 * calling the service. Otherwise translation_voice gets the content and lan. On code 0 the audio
 * URL goes to content_trans, OriginalContent with newlines removed goes to voice_text,
 * TargetContent goes to voice_text_trans, and the flag becomes 4. Code 600010 is written as the
 * flag value, and other nonzero codes leave the flag unchanged. Empty content or any exception
 * writes 3. onPostExecute sends the refresh broadcast only when a state was returned.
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

import org.json.JSONObject;

public class TranslationVoiceTask extends AsyncTask<Object,Object,GalriTraState> {
	MessageInfo info;

	public TranslationVoiceTask(MessageInfo info) {
		this.info = info;
	}

	@Override
	protected GalriTraState doInBackground(Object... params) {
		GalriTraState state;
		// Unlike TranslationVoiceSelfTask, no flag 2 is written first, so the row keeps its
		// earlier flag until the request finishes.
		if(StringHelper.isNullOrEmpty(info.lan)){
			state = new GalriTraState();
			state.code = -1;
			info.setIstranslat(3);
			SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
			MessageTable messageTable = new MessageTable(database);
			messageTable.updataIstranslat(info);
			return state;
		}
		if (!StringHelper.isNullOrEmpty(info.content)) {
			try {
				String jsonString = GalriTraCommon.getGalriTraInfo().translation_voice(info.content, info.lan);
				JSONObject json = new JSONObject(jsonString);
				state = new GalriTraState();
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
					String url = data.getString("TargetAudioFileURL");
					String voice_text = data.getString("OriginalContent");
					String voice_trans_text = data.getString("TargetContent");
					voice_text = voice_text.replace("\n", "");
					info.content_trans = url;
					info.voice_text = voice_text;
					info.voice_text_trans = voice_trans_text;
					info.setIstranslat(4);
					SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
					MessageTable messageTable = new MessageTable(database);
					messageTable.updataVoice_trans(info);
					messageTable.updataIstranslat(info);
				}
				else if(state.code==600010){
					info.setIstranslat(600010);
					SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
					MessageTable messageTable = new MessageTable(database);
					messageTable.updataIstranslat(info);
				}
				// Every parsed response returns its state here. A null return comes only from the
				// flag-3 fallback below, and it suppresses the broadcast.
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
		if(state==null)
			return;
		if (state.code == 0) {
			Intent intent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
			StringsApp.getInstance().sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
			StringsApp.getInstance().sendBroadcast(intent);
		}
	}

}
