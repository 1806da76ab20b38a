/*
 * Translates a voice message into the language passed to the constructor and records progress in
 * MessageTable. doInBackground first stores flag 2, then needs info.lan: without it the flag
 * becomes 3 and a state with code -1 is returned. Otherwise translation_voice gets the content,
 * info.lan and the constructor's lan. Code 0 stores the audio URL and both texts with flag 4, and
 * code 600010 is stored as the flag itself. Empty content or an exception stores 3 and returns
 * null. onPostExecute broadcasts a chat refresh only for a non-null state.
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

public class TranslationVoiceSelfTask extends AsyncTask<Object,Object,GalriTraState> {
	MessageInfo info;
	String lan;

	public TranslationVoiceSelfTask(MessageInfo info,String lan) {
		this.info = info;
		this.lan = lan;
	}

	@Override
	protected GalriTraState doInBackground(Object... params) {
		// Written before the request, so the stored flag is 2 while the call runs.
		info.setIstranslat(2);
		SQLiteDatabase database = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		MessageTable messageTable = new MessageTable(database);
		messageTable.updataIstranslat(info);
		GalriTraState state;
		if(StringHelper.isNullOrEmpty(info.lan)){
			state = new GalriTraState();
			state.code = -1;
			info.setIstranslat(3);
			messageTable.updataIstranslat(info);
			return state;
		}
		if (!StringHelper.isNullOrEmpty(info.content)) {
			try {
				String jsonString = GalriTraCommon.getGalriTraInfo().translation_voice(info.content, info.lan, lan);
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
					// Line breaks are removed only from OriginalContent, so "hello\nworld" becomes
					// "helloworld". TargetContent is kept as returned.
					voice_text = voice_text.replace("\n", "");
					// For voice messages content_trans holds the translated audio URL, not text.
					info.content_trans = url;
					info.voice_text = voice_text;
					info.voice_text_trans = voice_trans_text;
					info.setIstranslat(4);
					messageTable.updataVoice_trans(info);
					messageTable.updataIstranslat(info);
				}
				else if(state.code==600010){
					info.setIstranslat(600010);
					messageTable.updataIstranslat(info);
				}
				return state;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		info.setIstranslat(3);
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
