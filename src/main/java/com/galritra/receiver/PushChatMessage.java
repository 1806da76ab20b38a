/*
 * Listens for local broadcasts that ask for chat messages to be sent or for group rooms to be
 * created, joined, invited to, kicked from, deleted or left. Each room request goes to the backend
 * API from GalriTraCommon.getGalriTraInfo() first, then to the XMPP multi-user chat layer through
 * XmppManager's message listener, then to the local SQLite tables. The outcome is reported back as
 * broadcast intents. Most room operations check the network, run on a new thread, and fall back to
 * a failure broadcast when the server state is not success or a GalriTraException is thrown. The
 * receiver is registered on construction and unregistered by the service-stop broadcast.
 */
package com.galritra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.MessageVideoInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.service.XmppManager;
import com.galritra.util.LogHelper;
import com.xmpp.push.sns.ServiceDiscoveryManager;
import com.xmpp.push.sns.XMPPException;
import com.xmpp.push.sns.muc.HostedRoom;
import com.xmpp.push.sns.muc.MultiUserChat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sending side is driven by pushMessage, and every other request arrives through the receiver
 * registered in init. All of them share xmppManager for context, connection and listener access.
 */
public class PushChatMessage implements PushMessage {
	private static final String TAG = "PushChatMessage";
	/**
	 * These action strings are the contract with whoever sends the broadcasts. An action only
	 * reaches onReceive if registerReceiver adds it to the filter.
	 */
	public static final String ACTION_SEND_MESSAGE = "com.galritra.com.galritra.sns.push.ACTION_SEND_MESSAGE";
	public static final String ACTION_SEND_STATE = "com.galritra.com.galritra.sns.push.ACTION_SEND_STATE";
	public static final String CREATE_MUC_ACTION = "com.galritra.create_galritra_muc_action";
	public static final String JOIN_MUC_ACTION = "com.galritra.join_galritra_muc_action";
	public static final String INVITE_MUC_ACTION = "com.galritra.invite_galritra_muc_action";
	public static final String KICK_MUC_ACTION = "com.galritra.kick_galritra_muc_action";
	public static final String DELETE_MUC_ACTION = "com.galritra.delete_galritra_muc_action";
	public static final String CREATE_PRODUCT_MUC_ACTION="com.galritra.create_galritra_product_muc_action";
	public static final String GET_MUC_LIST_ACTION = "com.galritra.get_galritra_muc_list_action";
	public static final String EXIT_MUC_ACTION="com.galritra.exit_galritra_muc_action";
	public static final String INVITE_MUC_ACTION_FOR_EVENT="com.galritra.invite_muc_action_for_event";
	/**
	 * The same key carries the outgoing MessageInfo in ACTION_SEND_MESSAGE and the updated message
	 * in the ACTION_SEND_STATE broadcast.
	 */
	public static final String EXTRAS_MESSAGE = "com.galritra.extras_messae";
	public static final String ADD_ROOM_LISTENER = "com.galritra.invite_mADD_dfROsOM_dfsdNdfsf_event";

	/**
	 * Supplies the service Context used for every broadcast, database and receiver call, plus the
	 * XMPP connection and message listener.
	 */
	private XmppManager xmppManager;
	/**
	 * Kept as a field so that unregisterReceiver can remove the exact instance that was
	 * registered.
	 */
	private BroadcastReceiver broadcastReceiver;
	
	/**
	 * Dispatches on the intent action. pushMessage and addRoomListener run inline on the receiving
	 * thread, while the other room operations start their own threads.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.e(TAG, "MyBroadcast:onReceive()");
			final String action = intent.getAction();
			
			if (ACTION_SEND_MESSAGE.equals(action)) {
				MessageInfo msg = (MessageInfo) intent
						.getSerializableExtra(EXTRAS_MESSAGE);
				String groupName = intent.getStringExtra("groupname");
				// A null message is not an instance of MessageVideoInfo. It still produces the
				// refresh broadcast, but the null check below stops it from being pushed.
				if (!(msg instanceof MessageVideoInfo)) {
					Intent refreshUIintent = new Intent("com.galritra.galritra_action_refresh_session");
					refreshUIintent.putExtra("message", msg);
					// A sticky broadcast is kept by the system, so a receiver that registers later
					// still gets the last refresh intent.
					context.sendStickyBroadcast(refreshUIintent);
				}
				if (msg != null) {
					pushMessage(msg, groupName);
				}
			} else if ("com.galritra.com.galritra.sns.service.ACTION_SERVICE_STOP".equals(action)) {
				// After this no further actions reach this instance, because the receiver is no
				// longer registered.
				unregisterReceiver();
			} else if (CREATE_MUC_ACTION.equals(action)) {
				String roomName = intent.getStringExtra("groupname");
				List<Login> users = (List<Login>) intent
						.getSerializableExtra("userlist");
				// Only when both roomId and goodsId are present is the full form used, with
				// isSendBroadcast false. Otherwise the group name serves as room id and the goods
				// id is empty.
				if (intent.hasExtra("roomId") && intent.hasExtra("goodsId")) {
					String roomId = intent.getStringExtra("roomId");
					String goodsId = intent.getStringExtra("goodsId");
					createRoom(roomName, roomId, goodsId, users, false);
				} else {
					createRoom(roomName, users);
				}
			} else if (INVITE_MUC_ACTION.equals(action)) {
				String groupName = intent.getStringExtra("groupname");
				List<Login> userlist = (List<Login>) intent
						.getSerializableExtra("userlist");
				inviteUser(groupName, userlist);
			} else if (KICK_MUC_ACTION.equals(action)) {
				String roomName = intent.getStringExtra("groupname");
				String userId = intent.getStringExtra("uid");
				List<Login> logins = (List<Login>) intent
						.getSerializableExtra("logins");
				// A logins list takes precedence over the single uid extra, and the uid is ignored
				// when both are sent.
				if (logins != null) {
					kickParticipant(roomName, logins);
				} else {
					kickParticipant(roomName, userId);
				}
			} else if (DELETE_MUC_ACTION.equals(action)) {
				String roomName = intent.getStringExtra("groupname");
				int isOwer = intent.getIntExtra("isOwner", 0);
				boolean isSend = intent.getBooleanExtra("isSend", true);
				// Only isOwner equal to 1 destroys the room; any other value, including a missing
				// extra that defaults to 0, leaves it instead. isSend defaults to true. Note that
				// exit_Room with false also deletes the session row, while exitRoom keeps it but
				// always broadcasts.
				if (isOwer == 1) {// 创建者删除房间
					if (isSend) {
						deleteRoom(roomName);
					} else {
						deleteRoom(roomName, false);
					}
				} else {// 群成员退出房间
					if (isSend) {
						exitRoom(roomName);
					} else {
						exit_Room(roomName, false);
					}
				}
			} else if (EXIT_MUC_ACTION.equals(action)) {

			} else if (INVITE_MUC_ACTION_FOR_EVENT.equals(action)) {
				String roomName = intent.getStringExtra("groupname");
				List<Login> userlist = (List<Login>) intent.getSerializableExtra("userlist");
				inviteUserforEvent(roomName, userlist);
			} else if (ADD_ROOM_LISTENER.equals(action)) {
				String roomId = intent.getStringExtra("roomId");
				List<String> uids = (List<String>) intent.getSerializableExtra("uids");
				// Runs on the receiving thread with no network check, unlike createRoom.
				addRoomListener(roomId, uids);
			} else if (GET_MUC_LIST_ACTION.equals(action)) {
			}
		}
	}

	public PushChatMessage(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		// Registration happens in the constructor, so the receiver is live as soon as the object
		// exists, and xmppManager must already return its service.
		init();
	}

	private void init() {
		LogHelper.d(TAG, "init()");
		broadcastReceiver = new MyBroadcastReceiver();
		registerReceiver();
	}

	private void registerReceiver() {
		LogHelper.d(TAG, "registerReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SEND_MESSAGE);
		filter.addAction(CREATE_MUC_ACTION);
		filter.addAction(JOIN_MUC_ACTION);
		filter.addAction(INVITE_MUC_ACTION);
		filter.addAction(KICK_MUC_ACTION);
		filter.addAction(DELETE_MUC_ACTION);
		filter.addAction("com.galritra.com.galritra.sns.service.ACTION_SERVICE_STOP");
		filter.addAction(CREATE_PRODUCT_MUC_ACTION);
		filter.addAction(INVITE_MUC_ACTION_FOR_EVENT);
		filter.addAction(ADD_ROOM_LISTENER);
		filter.addAction(GET_MUC_LIST_ACTION);
		// Registered against the service context. unregisterReceiver uses the same context, which
		// it needs to find the receiver.
		GalriTraCommon.registerNotExported(xmppManager.getSnsService(), broadcastReceiver, filter);
	}

	private void unregisterReceiver() {
		LogHelper.d(TAG, "unregisterReceiver()");
		xmppManager.getSnsService().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void pushMessage(MessageInfo msg, String groupName) {
		boolean b = false;
		try {
			b = xmppManager.getSnsMessageLisener().sendMessage(msg, groupName);
		} catch (Exception e) {
		}

		// A failed send forces state 0, and a successful one keeps whatever state the message
		// already carried. For example, a state of 2 with b false becomes 0, and with b true it
		// stays 2.
		msg.setSendState(!b ? 0 : msg.sendState);
		LogHelper.d(TAG, "pushMessage():" + b);
		sendCast(msg);
	}

	/**
	 * Persists the message's send state, broadcasts ACTION_SEND_STATE to the UI, and starts
	 * reconnection when the state is 0.
	 */
	private void sendCast(MessageInfo msg) {
		// A database failure is only logged. The state broadcast below is still sent, so the UI
		// and the stored row can disagree.
		try {
			SQLiteDatabase db = DBHelper.getInstance(
					xmppManager.getSnsService()).getWritableDatabase();
			new MessageTable(db).updataSendStatus(msg);
		} catch (Exception e) {
				Log.e(TAG, "update msg in database failed: ", e);
		}
		
		
		LogHelper.d(TAG, "sendBroadcast()");
		Intent intent = new Intent(ACTION_SEND_STATE);
		intent.putExtra(EXTRAS_MESSAGE, msg);
		xmppManager.getSnsService().sendBroadcast(intent);
		
		
		
		
		// 发送失败时尝试重连
		if (msg.getSendState() == 0) {
			Log.e("pushMessage", " 发送消息 直接失败,反馈 连接 通话服务器失败  ----------> "  + " 之后 尝试重连 ");
			xmppManager.startReconnectionThread();
		}
	}

	/**
	 * The room name doubles as the room id, the goods id is empty, and isSendBroadcast is true,
	 * which the full form does not read.
	 */
	private void createRoom(String roomId, List<Login> userList) {
		createRoom(roomId, roomId, "", userList, true);
	}
	/**
	 * 创建聊天
	 * @param roomName 房间名称
	 * @param roomId 房间id
	 * @param goodsId 商品 
	 * @param userList 用户列表
	 * @param isSendBroadcast  未使用
	 */
	private void createRoom(final String roomName, final String roomId,
			final String goodsId, final List<Login> userList,
			final boolean isSendBroadcast) {
		// Without network the failure broadcast goes out at once on the calling thread, and no
		// thread is started.
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					MultiUserChat muc = null;
					String user = "";
					// Joins the uids with commas and no trailing comma. For uids a, b and c this
					// gives "a,b,c"; an empty list gives "".
					for (int i = 0; i < userList.size(); i++) {
						if (i == userList.size() - 1) {
							user += userList.get(i).uid;
						} else
							user += userList.get(i).uid + ",";
					}
					// 1.创建聊天室请求网络
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo()
								.createRoom(roomName, roomId, goodsId, user);
						// Success here is the nested state code equal to the string "0", whereas
						// the other operations compare the integer state.code with 0.
						if (state != null && "0".equals(state.getState().getCode())) {
							// The XMPP room is named by roomId. roomName only goes to the backend
							// and into the create-success extra.
							String groupName = roomId;
							muc = xmppManager.getSnsMessageLisener().createMUC(
									groupName);
							// A null MultiUserChat falls through to the failure broadcast even
							// though the server call already succeeded.
							if (muc != null) {// 创建成功
								Session session = new Session();
								// The session is marked as a room owned by this user, with no
								// unread messages and the current time as send time.
								session.setIsRoom(1);
								session.setSendTime(System.currentTimeMillis());
								session.setFromId(groupName);
								session.setUnreadNum(0);
								session.isOwner = 1;
								Intent intent = new Intent("com.galritra.galritra_create_muc_success_action");
								intent.putExtra("session", session);
								intent.putExtra("roomName", roomName);
								xmppManager.getSnsService().sendBroadcast(
										intent);
								// 3.发送邀请加入房间
								xmppManager.getSnsMessageLisener().initMUC(
										groupName, muc, userList);
								// Sent only after the invitations. The return skips the failure
								// block that follows.
								Intent successIntent = new Intent("com.galritra.galritra_action_create_success");
								successIntent.putExtra("group", groupName);
								xmppManager.getSnsService().sendBroadcast(successIntent);
								return;
							}
						}
						
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					{// 创建失败
						Intent intent = new Intent(
								"com.galritra.galritra_action_create_failed");
						xmppManager.getSnsService().sendBroadcast(intent);
					}
				}

			}.start();
		} else {
			Intent intent = new Intent("com.galritra.galritra_action_create_failed");
			xmppManager.getSnsService().sendBroadcast(intent);
		}
	}

	/**
	 * Asks the server to add the users, then sends XMPP invitations into the existing room. Both
	 * steps must succeed for the success broadcasts.
	 */
	private void inviteUser(final String roomName, final List<Login> userList) {
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					MultiUserChat muc = null;
					String user = "";
					for(int i=0;i<userList.size();i++){
						if(i==userList.size()-1){
							user+=userList.get(i).uid;
						}else
							user+=userList.get(i).uid+",";
					}
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo()
								.inviteUsers(roomName,user);
						if (state != null && state.code == 0) {
							muc = new MultiUserChat(xmppManager.getConnection(), roomName+"@conference."+xmppManager.getConnection().getServiceName());
							boolean isInvite = xmppManager.getSnsMessageLisener().inviteUser(roomName, muc, userList);
							if(isInvite){
								//邀请成功后，发送一个通知adapter刷新数据的广播
								Intent ad_intent =new Intent("com.galritra.galritra_clear_refresh_adapter");
								xmppManager.getSnsService().sendBroadcast(ad_intent);
								
								Intent intent = new Intent("com.galritra.com_galritra_invited_success_action");
								// The cast is needed because putExtra takes a Serializable and the
								// parameter is typed only as List.
								intent.putExtra("userlist", (Serializable)userList);
								xmppManager.getSnsService().sendBroadcast(intent);
								
								return ;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					{// 邀请失败
						Intent intent = new Intent(
								"com.galritra.com_galritra_invited_failed_action");
						xmppManager.getSnsService().sendBroadcast(intent);
					}
				}

			}.start();
		}else{
			Intent intent = new Intent("com.galritra.com_galritra_invited_failed_action");
			xmppManager.getSnsService().sendBroadcast(intent);
		}
	}
	/**
	 * 拉人加入房间
	 * @param roomName
	 * @param userList
	 */
	private void inviteUserforEvent(final String roomName, final List<Login> userList) {
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					MultiUserChat muc = null;
					String user = "";
					for(int i=0;i<userList.size();i++){
						if(i==userList.size()-1){
							user+=userList.get(i).uid;
						}else
							user+=userList.get(i).uid+",";
					}
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().inviteUsersForEvent(roomName,user);
						if (state != null && state.code == 0) {
							muc = new MultiUserChat(xmppManager.getConnection(), roomName+"@conference."+xmppManager.getConnection().getServiceName());
							boolean isInvite = xmppManager.getSnsMessageLisener().inviteUser(roomName, muc, userList);
							// joinRoom runs before isInvite is checked, so the local user joins
							// the room even when the invitation step reports false.
							xmppManager.getSnsMessageLisener().joinRoom(roomName, FeatureFunction.getTimeDate(System.currentTimeMillis()));
							Log.d("inviteUserforEvent 2",isInvite + roomName+"@conference."+xmppManager.getConnection().getServiceName());
							if(isInvite){
								//邀请成功后，发送一个通知adapter刷新数据的广播
								
								
								Intent ad_intent =new Intent("com.galritra.galritra_clear_refresh_adapter");
								xmppManager.getSnsService().sendBroadcast(ad_intent);
								
								Intent intent = new Intent("CHAT_EVENT_JOIN_ROOM_SUCCESS");
								intent.putExtra("userlist", (Serializable)userList);
								xmppManager.getSnsService().sendBroadcast(intent);
								
								return ;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					{// 邀请失败
						Intent intent = new Intent(
								"com.galritra.com_galritra_invited_failed_action");
						xmppManager.getSnsService().sendBroadcast(intent);
					}
				}

			}.start();
		}else{
			Intent intent = new Intent("com.galritra.com_galritra_invited_failed_action");
			xmppManager.getSnsService().sendBroadcast(intent);
		}
	}

	/**
	 * Removes one member from the server, from the XMPP room and from the local member table.
	 */
	private void kickParticipant(final String roomName, final String uid) {
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					boolean isSuccess = false;
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().kickParticipant(roomName, uid);
						if (state != null && state.code == 0) {
							Log.d("kickParticipant 1 ", "");
							MultiUserChat muc = new MultiUserChat(xmppManager.getConnection(), roomName+"@conference."+xmppManager.getConnection().getServiceName());
							// isSuccess is only logged. After the server accepts, the local row is
							// deleted and success is broadcast whatever the XMPP kick returned.
							isSuccess = xmppManager.getSnsMessageLisener().kickParticipant(muc, uid);
							SQLiteDatabase db = null;
							Log.d("kickParticipant 2 ", isSuccess+"");
							Log.d("kickParticipant 3 ", "");
							db = DBHelper.getInstance( xmppManager.getSnsService()).getWritableDatabase();
							RoomUserTable roomUserTable = new RoomUserTable(db);
							roomUserTable.delete(roomName, uid);
							xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_success_action"));
							Log.d("kickParticipant 4 ", "");
							return;
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_failed_action"));
				}
			}.start();
		}else{
			xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_failed_action"));
		}
	}
	/**
	 * The server receives the whole list in one call, and then each login is kicked over XMPP and
	 * deleted locally one by one.
	 */
	private void kickParticipant(final String roomName, final List<Login> logins) {
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					boolean isSuccess = false;
					String uid = "";
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().kickParticipant(roomName, logins);
						if (state != null && state.code == 0) {
							Log.d("kickParticipant 1 ", "");
							for(Login log:logins){
							 uid = log.uid;
							
							// A new MultiUserChat and database handle are obtained on each pass of
							// the loop, once per login.
							MultiUserChat muc = new MultiUserChat(xmppManager.getConnection(), roomName+"@conference."+xmppManager.getConnection().getServiceName());
							isSuccess = xmppManager.getSnsMessageLisener().kickParticipant(muc, uid);
							SQLiteDatabase db = null;
							Log.d("kickParticipant 2 ", isSuccess+"");
							Log.d("kickParticipant 3 ", "");
							db = DBHelper.getInstance( xmppManager.getSnsService()).getWritableDatabase();
							RoomUserTable roomUserTable = new RoomUserTable(db);
							roomUserTable.delete(roomName, uid);
							}
							// An empty list passes the server call but skips the loop and this
							// branch, so it ends with the kick-failed broadcast.
							if (!logins.isEmpty()) {
								xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_success_action"));
								Log.d("kickParticipant 4 ", "");
								return;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_failed_action"));
				}
			}.start();
		}else{
			xmppManager.getSnsService().sendBroadcast(new Intent("com.galritra.com_galritra_kick_failed_action"));
		}
	}

	private void deleteRoom(final String roomId) {
		// The one-argument form always reports the outcome by broadcast.
		deleteRoom(roomId, true);
	}

	/**
	 * The server delete comes first, then the XMPP destroy. Member and room rows are removed
	 * locally only when the destroy succeeds. With issendBroadcast false, neither the success nor
	 * the failure broadcast is sent.
	 */
	private void deleteRoom(final String roomId, final boolean issendBroadcast) {
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					boolean isSccess = false;
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo()
								.deleteRoom(roomId);
						if (state != null && state.code == 0) {
							isSccess = xmppManager.getSnsMessageLisener()
									.destoryRoom(roomId);
							SQLiteDatabase db = null;
							if (isSccess) {
								db = DBHelper.getInstance(
										xmppManager.getSnsService()).getWritableDatabase();
								RoomUserTable roomUserTable = new RoomUserTable(db);
								roomUserTable.delete(roomId);
								RoomTable roomTable = new RoomTable(db);
								roomTable.delete(roomId);
								if (issendBroadcast) {
									xmppManager
										.getSnsService()
										.sendBroadcast(
												new Intent(
														"com.galritra.galritra_delete_room_success"));
								}
								return;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					if (issendBroadcast) {
						xmppManager
								.getSnsService()
								.sendBroadcast(
										new Intent(
												"com.galritra.galritra_delete_room_failed"));
					}
					return;
				}

			}.start();
		} else {
			if (issendBroadcast) {
				xmppManager.getSnsService().sendBroadcast(
						new Intent("com.galritra.galritra_delete_room_failed"));
			}
		}
	}
	/**
	 * Follows the same steps as exitRoom, but also deletes the session row for the room, and its
	 * broadcasts depend on issendBroadcast.
	 */
	private void exit_Room(final String roomId,final boolean issendBroadcast){
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {
			new Thread() {
				@Override
				public void run() {
					boolean isSccess = false;
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().exitRoom(roomId);
						if (state != null && state.code == 0) {
							// The local tables are cleared only when both the server and the XMPP
							// exit succeed. Otherwise the room stays stored locally.
							isSccess = xmppManager.getSnsMessageLisener().exitRoom(roomId);
							Log.e("Pushchatmessage", "success :"+isSccess);
							SQLiteDatabase db = null;
							if (isSccess) {
								db = DBHelper.getInstance(
										xmppManager.getSnsService()).getWritableDatabase();
								RoomUserTable roomUserTable = new RoomUserTable(db);
								roomUserTable.delete(roomId);
								RoomTable roomTable = new RoomTable(db);
								roomTable.delete(roomId);
								//退出房间,删除session
								SessionTable sessionTable=new SessionTable(db);
								sessionTable.delete(roomId);
								if (issendBroadcast) {
									xmppManager.getSnsService().sendBroadcast(
													new Intent("com.galritra.galritra_delete_room_success"));
								}
								return;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					if (issendBroadcast) {
						xmppManager.getSnsService().sendBroadcast(
										new Intent("com.galritra.galritra_delete_room_failed"));
					}
					return;
				}
			}.start();
		} else {
			if (issendBroadcast) {
				xmppManager.getSnsService().sendBroadcast(
						new Intent("com.galritra.galritra_delete_room_failed"));
			}
		}
	
	}

	/**
	 * 退出房间
	 * @param roomId
	 */
	private void exitRoom(final String roomId){
		if (GalriTraCommon.verifyNetwork(xmppManager.getSnsService())) {

			new Thread() {
				@Override
				public void run() {
					boolean isSccess = false;
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().exitRoom(roomId);
						if (state != null && state.code == 0) {
							isSccess = xmppManager.getSnsMessageLisener().exitRoom(roomId);
							SQLiteDatabase db = null;
							if (isSccess) {
								db = DBHelper.getInstance(
										xmppManager.getSnsService()).getWritableDatabase();
								RoomUserTable roomUserTable = new RoomUserTable(db);
								roomUserTable.delete(roomId);
								RoomTable roomTable = new RoomTable(db);
								roomTable.delete(roomId);
								xmppManager.getSnsService().sendBroadcast(
												new Intent("com.galritra.galritra_delete_room_success"));
								return;
							}
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
					xmppManager.getSnsService().sendBroadcast(
										new Intent("com.galritra.galritra_delete_room_failed"));
					return;
				}

			}.start();
		} else {
			xmppManager.getSnsService().sendBroadcast(
					new Intent("com.galritra.galritra_delete_room_failed"));
		}
	}
	/**
	 * 获取到xmpp连接下所有的所属服务的会议室
	 * 
	 * @return list 房间列表
	 * @throws XMPPException
	 */
	public List<Room> getConferenceRoom() throws XMPPException {
		// Runs network discovery on the caller's thread. It returns null without a connection and
		// an empty list when the server reports no hosted entries.
		if (xmppManager.getConnection() == null) {
			return null;
		}
		List<Room> rooms = new ArrayList<Room>();
		ServiceDiscoveryManager serviceDiscoveryManager = new ServiceDiscoveryManager(
				xmppManager.getConnection());
		// The top-level query is sent twice, once for the emptiness check and once for iteration.
		// Each entry's JID is then queried again for its own rooms.
		if (MultiUserChat.getHostedRooms(xmppManager.getConnection(),
				xmppManager.getConnection().getServiceName()).isEmpty()) {
			return rooms;
		} else {
			Collection<HostedRoom> serviceNames = MultiUserChat
					.getHostedRooms(xmppManager.getConnection(), xmppManager
							.getConnection().getServiceName());
			for (HostedRoom service : serviceNames) {
				Collection<HostedRoom> hostrooms = MultiUserChat
						.getHostedRooms(xmppManager.getConnection(),
								service.getJid());
				for (HostedRoom room : hostrooms) {
					if (room.getJid().indexOf("@") > 0) {
						Room r = new Room();
						// The stored name is the full room JID, not the bare room name.
						r.roomName = room.getJid() + "";
						rooms.add(r);
					}
				}
			}
		}
		return rooms;
	}
	/**
	 * 创建房间时,为邀请人加入到房间提供了监听 ;
	 * @param roomId
	 * @param uids
	 */
	private void addRoomListener(String roomId,List<String> uids){
		try {
			String groupName = roomId;
			MultiUserChat muc = xmppManager.getSnsMessageLisener().createMUC(groupName);
			if (muc != null) {// 创建成功
				Session session = new Session();
				session.setIsRoom(1);
				session.setSendTime(System.currentTimeMillis());
				session.setFromId(groupName);
				session.setUnreadNum(0);
				session.isOwner = 1;
				Intent intent = new Intent(
						"com.galritra.galritra_create_muc_success_action");
				intent.putExtra("session", session);
				xmppManager.getSnsService().sendBroadcast(intent);
				// 3.发送邀请加入房间
				xmppManager.getSnsMessageLisener().initMUCByUids(groupName, muc, uids);
				// 4.发送创建成功广播
				Intent i = new Intent(
						"com.galritra.galritra_action_create_success");
				i.putExtra("group", groupName);
				xmppManager.getSnsService().sendBroadcast(i);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
