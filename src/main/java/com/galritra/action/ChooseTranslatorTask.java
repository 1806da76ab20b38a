/*
 * Invites a translator, found by username, into a chat and finishes the setup once the translator
 * accepts. The constructor registers a broadcast receiver before the task runs. doInBackground
 * looks up the translator and sends an invitation notice, and the receiver then waits for accept,
 * reject or room-creation results. On accept, doChoice either adds the translator to an existing
 * product room or broadcasts a request to create a group room; the success broadcast for that room
 * triggers renaming, session setup, system messages and opening the chat. Every ending path calls
 * unregisterOnce, so the receiver lives for one invitation only.
 */
package com.galritra.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTranslatorTask extends AsyncTask<Object, Object, Object> {

	private Context mcontext;
	private Login other_user;
	private SendMsgHelper sendMsgHelper;
	private MessageInfo msg;
	/**
	 * isProductChat adds the translator to productRoomId. Otherwise isCreatRoom builds a new room
	 * with other_user. When both are false, an accept only ends the flow.
	 */
	private boolean isCreatRoom,isProductChat;// 判断创建群聊还是产品聊天
	private SQLiteDatabase db;
	/**
	 * When true, once the new room exists, the chat history with other_user is copied into it and
	 * a subtype 1 system message carrying other_user's uid is posted.
	 */
	private Boolean iscopy = true;
	private String Trans_username;
	private String productRoomId;
	/**
	 * Set only when the username lookup returns code 0. It stays null otherwise, and onPostExecute
	 * uses that to end the flow at once.
	 */
	private Login choosenTranslator;// 选择的翻译者
	/**
	 * Set in doChoice to the current time in milliseconds as text. It stays null until then, so a
	 * create-success broadcast that arrives earlier is ignored.
	 */
	private String roomname;
	/**
	 * Guards unregisterOnce so the receiver is unregistered at most once; Android throws when a
	 * receiver that is not registered is unregistered.
	 */
	private boolean mRegistered;

	/**
	 * Renames the newly created room. On a zero result code it starts GetRoomProductTask for the
	 * room and the translator's uid.
	 */
	class ChaneRoomNameTask extends AsyncTask<Object, Object, LoginResult> {

		String roomChangName;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected LoginResult doInBackground(Object... params) {

			// Example: own userName "A" and other user "B" give "(" + translation label + ")A,B".
			roomChangName = "("+ mcontext.getString(R.string.translation) +")" + GalriTraCommon.getLoginResult(mcontext).userName + "," + other_user.userName;
			try {
				return GalriTraCommon.getGalriTraInfo().updateRoomInfo(roomname, roomChangName);
			} catch (GalriTraException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			if (result != null) {
				if (result.mState.code == 0) {
					new GetRoomProductTask(mcontext, roomname,choosenTranslator.uid).execute();
				}
			}
		}
	}

	public ChooseTranslatorTask(Context context, String transUsername, boolean isCreatRoom, boolean isProductChat,
			Login other_user, MessageInfo msg, String roomId, boolean iscopy) {
		this.isCreatRoom = isCreatRoom;
		this.isProductChat = isProductChat;
		this.other_user = other_user;
		this.msg = msg;
		this.iscopy = iscopy;
		this.mcontext = context;
		this.productRoomId = roomId;
		this.Trans_username = transUsername;
		sendMsgHelper = new SendMsgHelper(context);
		db = DBHelper.getInstance(context).getWritableDatabase();

		// Registering here, before execute, means an accept broadcast cannot arrive unheard.
		// mReceiver is a field initializer, so it already exists when the constructor body runs.
		initRegister();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// 检索是否存在
		try {
			LoginResult result = GalriTraCommon.getGalriTraInfo().searchName(Trans_username);
			// A non-zero code leaves choosenTranslator null. isCreatRoom sends notice 93 with
			// other_user's name. Otherwise notice 91 carries the room's changeName, or an empty
			// name when the room or its name is absent.
			if (result.mState.code == 0) {

				choosenTranslator = result.mLogin;
				if (isCreatRoom) {
					GalriTraCommon.getGalriTraInfo().sendNotice(choosenTranslator.uid, other_user.userName, 93);
				} else {
					// 发送通知确认翻译者ok
					RoomTable roomTable = new RoomTable(db);
					Room r = roomTable.query(productRoomId);
					String roomChangName = "";
					if (r != null && !StringHelper.isNullOrEmpty(r.changeName)) {
						roomChangName = r.changeName;
					}
					GalriTraCommon.getGalriTraInfo().sendNotice(choosenTranslator.uid, roomChangName, 91);
				}
			}
		} catch (GalriTraException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// No translator was found, so no accept or reject can ever match, and the receiver is
		// dropped now. When a translator was found, the receiver stays registered.
		if (choosenTranslator == null) {
			unregisterOnce();
		}
	}

	/**
	 * Synchronized because doChoice on a background thread and the receiver on the main thread can
	 * both call it.
	 */
	private synchronized void unregisterOnce() {
		if (mRegistered) {
			mRegistered = false;
			mcontext.unregisterReceiver(mReceiver);
		}
	}

	private void initRegister() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.galritra_create_muc_success_action");
		filter.addAction("com.galritra.galritra_action_create_failed");
		filter.addAction("translator_accept_quest");
		filter.addAction("translator_reject_quest");
		mcontext.registerReceiver(mReceiver, filter);
		mRegistered = true;
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, android.content.Intent intent) {
			if (intent.getAction().equals("com.galritra.galritra_create_muc_success_action")) {
				// Ignored until doChoice has set roomname and a translator was found.
				if (roomname == null || choosenTranslator == null) {
					return;
				}
				// 修改房间名
				new ChaneRoomNameTask().execute();

				// Runs on a background thread because it writes the database and calls the
				// network. The order is: create the local session, send notice 95, post the
				// subtype 2 message naming the translator, open the room as owner, and then
				// optionally copy the history.
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						initSession(roomname);

						try {
							GalriTraCommon.getGalriTraInfo().sendNotice(choosenTranslator.uid, roomname, 95);
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
						JSONObject message_obj = new JSONObject();
						try {
							message_obj.put("subtype", 2);
							message_obj.put("uname", GalriTraCommon.getLoginResult(mcontext).userName);
							String tname = "";
							// The full name is used only when both first and last name are
							// non-empty, so "Ana" and "Li" give "Ana Li". If either is missing,
							// userName is used.
							if (!StringHelper.isNullOrEmpty(choosenTranslator.firstName) && !StringHelper.isNullOrEmpty(choosenTranslator.lastName)) {
								tname = choosenTranslator.firstName + " " + choosenTranslator.lastName;
							} else {
								tname = choosenTranslator.userName;
							}
							message_obj.put("tname", tname);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(mcontext, ChatMainActivity.class);
						intent.putExtra("room", roomname);
						intent.putExtra("isRoom", 1);
						intent.putExtra("isOwner", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendMsgHelper.sendOutSystemMessage(message_obj.toString(), roomname,
								1);
						mcontext.startActivity(intent);
						if (iscopy) {
							SQLiteDatabase sdb = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
							MessageTable messageTable = new MessageTable(sdb);
							messageTable.copyMsg(other_user.uid, roomname);
							JSONObject jo = new JSONObject();
							try {
								jo.put("subtype", 1);
								jo.put("toid", other_user.uid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							sendMsgHelper.sendOutSystemMessage(jo.toString(), roomname, 1);
						}
						return null;
					}
				}.execute();
				// Called right after the task is queued, not after it finishes. The queued task
				// goes on using the fields.
				unregisterOnce();
			} else if (intent.getAction().equals("com.galritra.galritra_action_create_failed")) {
				unregisterOnce();
			} else if (intent.getAction().equals("translator_accept_quest")) {
				// 翻译者接受请求
				NotifiyVo notifiyVo = (NotifiyVo) intent.getSerializableExtra("translator_accept_quest");
				// Only an accept from the invited translator counts. Other accepts are ignored and
				// the receiver stays registered.
				if (notifiyVo != null) {
					Login u = notifiyVo.getUser();
					if (u != null && choosenTranslator != null && u.uid.equals(choosenTranslator.uid)) {
						new AsyncTask<Object, Object, Object>() {

							@Override
							protected Object doInBackground(Object... params) {
								doChoice();
								return null;
							}
						}.execute();

					}
				}

			} else if (intent.getAction().equals("translator_reject_quest")) {
				NotifiyVo rejectVo = (NotifiyVo) intent.getSerializableExtra("translator_reject_quest");
				Login ru = rejectVo != null ? rejectVo.getUser() : null;
				// A missing rejectVo or user is treated as coming from the chosen translator. Only
				// a different uid is ignored.
				if (choosenTranslator == null || (ru != null && !choosenTranslator.uid.equals(ru.uid))) {
					return;
				}
				// System message 303 carries the translator's userName as tname. It goes to the
				// product room with 1, or directly to other_user with 0.
				Map<String, String> map = new HashMap<String, String>();
				map.put("tname", choosenTranslator.userName);
				String toid = "";
				String roomId = "";
				if (isProductChat) {
					roomId = productRoomId;
					sendMsgHelper.sendSystemMsg(roomId, 1,
							303, map);
				} else if (isCreatRoom) {
					toid = other_user.uid;
					sendMsgHelper.sendSystemMsg(toid, 0,
							303, map);

				}
				// The refresh and unregister happen even when neither chat mode is set.
				context.sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
				unregisterOnce();
			}
		}
	};

	/**
	 * Runs on a background thread after an accept. Any exception is printed and ends the flow
	 * through unregisterOnce.
	 */
	private void doChoice() {
		try {
			if (choosenTranslator == null) {
				return;
			}
			if (isProductChat) {
				// 选择翻译者
				GalriTraState state = GalriTraCommon.getGalriTraInfo().InsertRoomUserForProduct(productRoomId,
						choosenTranslator.uid, "3");
				if (state != null && state.code == 0) {
					new GetRoomProductTask(mcontext, productRoomId).execute();
					JSONObject message_obj = new JSONObject();
					try {
						message_obj.put("subtype", 2);
						message_obj.put("uname", GalriTraCommon.getLoginResult(mcontext).userName);
						String tname = "";
						if (!StringHelper.isNullOrEmpty(choosenTranslator.firstName)
								&& !StringHelper.isNullOrEmpty(choosenTranslator.lastName)) {
							tname = choosenTranslator.firstName + " " + choosenTranslator.lastName;
						} else {
							tname = choosenTranslator.userName;
						}
						message_obj.put("tname", tname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendMsgHelper.sendOutSystemMessage(message_obj.toString(), productRoomId,
							1);

					Intent refreshIntent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
					mcontext.sendBroadcast(refreshIntent);
					initSession(productRoomId);
					try {
						GalriTraCommon.getGalriTraInfo().sendNotice(choosenTranslator.uid, productRoomId, 96);
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
				}
				unregisterOnce();
			} else {
				if (isCreatRoom) {
					Intent intent = new Intent("com.galritra.create_galritra_muc_action");
					roomname = String.valueOf(System.currentTimeMillis());
					intent.putExtra("groupname", roomname);
					List<Login> listlogin = new ArrayList<Login>();
					listlogin.add(other_user);
					listlogin.add(choosenTranslator);
					// The receiver stays registered here. The create-success or create-failed
					// broadcast ends the flow.
					intent.putExtra("userlist", (Serializable) listlogin);
					mcontext.sendBroadcast(intent);
				} else {
					unregisterOnce();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			unregisterOnce();
		}
	}

	/**
	 * If the room has no session row, a new one is inserted with send time 0, isRoom 1,
	 * istranslation 0 and the current uid. If a row exists, only istranslation is reset to 0. A
	 * null or empty room id inserts nothing.
	 */
	private void initSession(String roosmId) {

		SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		SessionTable sessionTable = new SessionTable(db);
		Session room = sessionTable.queryRoom(roosmId);
		if (room == null) {
			if (!StringHelper.isNullOrEmpty(roosmId)) {
				room = new Session();
				room.setFromId(roosmId);
				room.setSendTime(0);
				room.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
				room.setIsRoom(1);
				room.setIstranslation(0);
				sessionTable.insert(room);
			}
		} else {
			// 初始化一下translation
			room.setIstranslation(0);
			sessionTable.update_istranslation(room);
		}
	}
}
