/*
 * Keeps one chat connection for the service and reuses it across sign-ins. connect signs in, and
 * on failure starts a single background thread that retries after growing waits. receive sorts
 * incoming packets into system notices, room invitations and chat messages; onMessage stores each
 * chat message, updates its session and notifies. SnsMessageLisener sends and manages rooms over
 * the same connection.
 */
package com.galritra.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galritra.action.GetRoomMessage;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Session;
import com.galritra.receiver.ChatMessageNotifiy;
import com.galritra.receiver.PushChatMessage;
import com.galritra.receiver.SystemNotifiy;
import com.galritra.service.type.XmppType;
import com.xmpp.push.sns.LocalChatServer;
import com.xmpp.push.sns.PacketListener;
import com.xmpp.push.sns.SmackConfiguration;
import com.xmpp.push.sns.XMPPConnection;
import com.xmpp.push.sns.XMPPException;
import com.xmpp.push.sns.filter.PacketTypeFilter;
import com.xmpp.push.sns.muc.DiscussionHistory;
import com.xmpp.push.sns.muc.MultiUserChat;
import com.xmpp.push.sns.packet.Message;
import com.xmpp.push.sns.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The chat connection of SnsService: signs the user in to the chat server, sends the messages that
 * PushChatMessage hands it, and stores, broadcasts and notifies each message received.
 */
public class XmppManager {
	private static final String TAG = "XmppManager";
	/** The chat server's domain: user addresses are uid@XMPP_SERVICE. */
	public static final String XMPP_SERVICE = "galritra";
	private static final String RESOURCE = "android";

	private final SnsService snsService;
	private String username;
	private String password;
	private XMPPConnection connection;
	/**
	 * volatile, so a value set on one thread is seen by the thread that runs receive; empty means
	 * no chat is open.
	 */
	private volatile String currentChatWithJIDNode = "";
	private final SnsMessageLisener snsMessageLisener = new SnsMessageLisener();
	private PushChatMessage pushChatMessage;
	private ChatMessageNotifiy chatMessageNotifiy;
	private SystemNotifiy systemNotifiy;
	private Thread reconnection;

	public XmppManager(SnsService snsService, String username, String password) {
		this.snsService = snsService;
		this.username = username;
		this.password = password;
	}

	public SnsService getSnsService() {
		return snsService;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public SnsMessageLisener getSnsMessageLisener() {
		return snsMessageLisener;
	}

	/** The user whose chat is on screen: messages from them are neither counted unread nor notified. */
	public void setCurrentChatWithJIDNode(String nodeName) {
		currentChatWithJIDNode = nodeName == null ? "" : nodeName;
	}

	/** Connects and signs in, then fetches the room messages missed meanwhile. */
	public synchronized void connect() {
		// A connection that is already signed in is left as it is, so repeated calls do nothing.
		if (connection != null && connection.isAuthenticated()) {
			return;
		}
		try {
			if (pushChatMessage == null) {
				pushChatMessage = new PushChatMessage(this);
				chatMessageNotifiy = new ChatMessageNotifiy(snsService);
				systemNotifiy = new SystemNotifiy(snsService);
			}
			// The connection and its message listener are created once. Later calls reconnect the
			// same object, so the listener is never added twice.
			if (connection == null) {
				connection = new XMPPConnection(XMPP_SERVICE);
				connection.addPacketListener(new PacketListener() {
					public void processPacket(Packet packet) {
						receive((Message) packet);
					}
				}, new PacketTypeFilter(Message.class));
			}
			connection.connect();
			connection.login(username, password, RESOURCE);
			snsService.saveXmppType(XmppType.XMPP_STATE_AUTHENTICATION);
			// The missed room messages are fetched on the service's task submitter, not on this
			// thread.
			snsService.getTaskSubmitter().submit(new GetRoomMessage(this));
		} catch (XMPPException e) {
			Log.e(TAG, "connect failed", e);
			// Only an XMPPException leads to a retry; other exceptions reach the caller.
			snsService.saveXmppType(XmppType.XMPP_STATE_AUTHERR);
			startReconnectionThread();
		}
	}

	public synchronized void disconnect() {
		if (connection != null) {
			// The connection object stays, so a later connect reuses it together with its
			// listener.
			connection.disconnect();
		}
	}

	/** Runs after the missed messages are in: signing in is over. */
	public void runTask() {
		snsService.isStartLogin = false;
	}

	/** Connects again after a growing wait, unless a try is on its way or the connection is up. */
	public synchronized void startReconnectionThread() {
		// A thread that is already alive keeps its place. This also covers connect failing inside
		// that very thread.
		if (reconnection != null && reconnection.isAlive()) {
			return;
		}
		reconnection = new Thread() {
			@Override
			public void run() {
				int waiting = 0;
				while (!isInterrupted() && (connection == null || !connection.isAuthenticated())) {
					try {
						// The wait grows by ten seconds per try: 10 s, 20 s, 30 s and so on,
						// capped at 300 s from the 30th wait, since 10 + 29 * 10 = 300.
						Thread.sleep(Math.min(10 + waiting * 10, 300) * 1000L);
					} catch (InterruptedException e) {
						return;
					}
					// A cleared username ends the retries.
					if (username == null || username.length() == 0) {
						return;
					}
					snsService.saveXmppType(XmppType.XMPP_STATE_REAUTH);
					connect();
					waiting++;
				}
			}
		};
		// It is a daemon, so the thread never keeps the process alive by itself.
		reconnection.setDaemon(true);
		reconnection.start();
	}

	/**
	 * Takes the part of the bare address before '@', or the whole bare address if it has no '@';
	 * bare "1001@x" yields "1001", and a null from bare gives "".
	 */
	private static String node(String jid) {
		String bare = LocalChatServer.bare(jid);
		if (bare == null) {
			return "";
		}
		int at = bare.indexOf('@');
		return at < 0 ? bare : bare.substring(0, at);
	}

	/** A packet from the server: a chat message, a room's invitation or a system notice. */
	void receive(Message message) {
		String body = message.getBody();
		if (body == null) {
			return;
		}
		String from = message.getFrom() == null ? "" : message.getFrom();
		boolean fromRoom = from.contains("@conference.");
		// Headline messages are system notices: they are only notified, never stored.
		if (message.getType() == Message.Type.headline) {
			if (systemNotifiy != null) {
				systemNotifiy.notifiy(new NotifiyVo(body));
			}
			return;
		}
		// A normal message from a room address is treated as an invitation, and the room is joined
		// with no history.
		if (message.getType() == Message.Type.normal && fromRoom) {
			snsMessageLisener.joinRoom(node(from), null);
			return;
		}
		MessageInfo info = new MessageInfo(body, message.getPacketID());
		if (message.getType() == Message.Type.groupchat) {
			// In a room the sender is the part after '/'; with no '/', indexOf gives -1 and the
			// whole address is kept. Messages whose sender equals this user's name are dropped.
			String sender = from.substring(from.indexOf('/') + 1);
			if (sender.equals(username)) {
				return;
			}
			info.fromId = sender;
			info.toId = node(from);
			info.isRoom = 1;
		} else {
			// Anything else is taken as a direct message from the sender's node to this user.
			info.fromId = node(from);
			info.toId = username;
			info.isRoom = 0;
		}
		info.pullTime = System.currentTimeMillis();
		info.setSendState(1);
		onMessage(info);
	}

	private void onMessage(MessageInfo info) {
		// A room's session is keyed by the room, and a direct chat's session by the sender.
		String sessionId = info.isRoom == 1 ? info.toId : info.fromId;
		boolean onScreen = sessionId.equals(currentChatWithJIDNode);
		SQLiteDatabase db = DBHelper.getInstance(snsService).getWritableDatabase();
		new MessageTable(db).insert(info);
		SessionTable sessionTable = new SessionTable(db);
		Session session = sessionTable.query(sessionId);
		if (session == null) {
			session = new Session();
			session.setFromId(sessionId);
			session.setLoginId(username);
			session.setIsRoom(info.isRoom);
			session.setSendTime(info.sendTime);
			// A new session starts with 1 unread, or 0 when its chat is open. An existing one with
			// 3 unread becomes 4, or stays at 3 when open.
			session.setUnreadNum(onScreen ? 0 : 1);
			sessionTable.insert(session);
		} else {
			session.setSendTime(info.sendTime);
			if (!onScreen) {
				session.setUnreadNum(session.getUnreadNum() + 1);
			}
			sessionTable.update(session);
		}
		// Both broadcasts go out for every stored message, even when its chat is on screen; only
		// the notification depends on that.
		Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_CHAT_MESSAGE");
		intent.putExtra("com.galritra.extras_message", info);
		snsService.sendBroadcast(intent);
		snsService.sendBroadcast(new Intent(
				"com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
		if (!onScreen && chatMessageNotifiy != null) {
			chatMessageNotifiy.notifiy(info);
		}
	}

	/** A message as it travels to the other side. */
	static String toJson(MessageInfo msg) {
		JSONObject json = new JSONObject();
		// Null fields are left out, since put with a null value removes the key. A JSONException
		// is logged and the JSON built so far is returned.
		try {
			json.put("content", msg.content);
			json.put("fromId", msg.fromId);
			json.put("toId", msg.toId);
			json.put("isRoom", msg.isRoom);
			json.put("type", msg.type);
			json.put("sendTime", msg.sendTime);
			json.put("voiceTime", msg.voiceTime);
			json.put("lan", msg.lan);
			json.put("rawPacketId", msg.rawPacketId);
		} catch (JSONException e) {
			Log.e(TAG, "toJson", e);
		}
		return json.toString();
	}

	/**
	 * Sends messages and keeps the group chat rooms of the signed-in user.
	 */
	public class SnsMessageLisener {

		private String roomAddress(String roomName) {
			// Needs a connection; the room name, "@conference." and the connection's service name
			// make up the address.
			return roomName + "@conference." + connection.getServiceName();
		}

		/** Sends a message to a user, or to a room when groupName is given; true when it went out. */
		public boolean sendMessage(MessageInfo msg, String groupName) {
			if (connection == null || !connection.isAuthenticated()) {
				return false;
			}
			try {
				// A non-empty groupName sends to that room, joining it first with the username as
				// nickname.
				if (groupName != null && groupName.length() > 0) {
					MultiUserChat muc = new MultiUserChat(connection, roomAddress(groupName));
					if (!muc.isJoined()) {
						muc.join(username);
					}
					Message message = muc.createMessage();
					// The message's own rawPacketId becomes the packet id, and the body is the
					// JSON from toJson.
					message.setPacketID(msg.rawPacketId);
					message.setBody(toJson(msg));
					muc.sendMessage(message);
				} else {
					Message message = new Message(msg.toId + "@" + connection.getServiceName(),
							Message.Type.chat);
					message.setPacketID(msg.rawPacketId);
					message.setBody(toJson(msg));
					connection.sendPacket(message);
				}
				// Success marks the caller's MessageInfo as sent; failure returns false and leaves
				// its state alone.
				msg.setSendState(1);
				return true;
			} catch (Exception e) {
				Log.e(TAG, "sendMessage failed", e);
				return false;
			}
		}

		/** Creates the room and enters it; null when that fails. */
		public MultiUserChat createMUC(String groupName) {
			if (connection == null || !connection.isAuthenticated()) {
				return null;
			}
			MultiUserChat muc = new MultiUserChat(connection, roomAddress(groupName));
			try {
				// If creating throws, it joins the room instead; null comes back only when both
				// fail.
				muc.create(username);
			} catch (XMPPException e) {
				try {
					muc.join(username);
				} catch (XMPPException e1) {
					return null;
				}
			}
			return muc;
		}

		public void initMUC(String groupName, MultiUserChat muc, List<Login> users) {
			inviteUser(groupName, muc, users);
		}

		public void initMUCByUids(String groupName, MultiUserChat muc, List<String> uids) {
			if (uids == null) {
				return;
			}
			for (String uid : uids) {
				// The room name goes as the second argument of each invitation.
				muc.invite(uid + "@" + connection.getServiceName(), groupName);
			}
		}

		public boolean inviteUser(String roomName, MultiUserChat muc, List<Login> users) {
			if (muc == null || users == null) {
				return false;
			}
			// Returns true for any non-null list, even an empty one.
			for (Login user : users) {
				muc.invite(user.uid + "@" + connection.getServiceName(), roomName);
			}
			return true;
		}

		/** Enters the room; the date is when the messages kept for it start. */
		public boolean joinRoom(String roomName, Date date) {
			if (connection == null || !connection.isAuthenticated()) {
				return false;
			}
			try {
				DiscussionHistory history = new DiscussionHistory();
				// A date replays the room messages since then; null asks for none at all.
				if (date != null) {
					history.setSince(date);
				} else {
					history.setMaxStanzas(0);
				}
				new MultiUserChat(connection, roomAddress(roomName)).join(username, null, history,
						SmackConfiguration.getPacketReplyTimeout());
				return true;
			} catch (XMPPException e) {
				return false;
			}
		}

		public boolean kickParticipant(MultiUserChat muc, String uid) {
			try {
				// Any exception counts as failure; the uid is passed as given, with an empty
				// reason.
				muc.kickParticipant(uid, "");
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean destoryRoom(String roomName) {
			if (connection == null || !connection.isAuthenticated()) {
				return false;
			}
			try {
				// Destroys the room with an empty reason and no other room named.
				new MultiUserChat(connection, roomAddress(roomName)).destroy("", null);
				return true;
			} catch (XMPPException e) {
				return false;
			}
		}

		public boolean exitRoom(String roomName) {
			if (connection == null || !connection.isAuthenticated()) {
				return false;
			}
			// Leaves through a new room object for the address and reports true once that call
			// returns.
			new MultiUserChat(connection, roomAddress(roomName)).leave();
			return true;
		}
	}
}
