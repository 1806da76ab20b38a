// Stand-in for the chat (XMPP) server, in this process: delivers packets to signed-in connections, keeps group chat rooms, and echoes a one-to-one message back to its sender as from the peer when that peer is not signed in here.
package com.xmpp.push.sns;

import com.xmpp.push.sns.packet.Message;
import com.xmpp.push.sns.packet.Packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalChatServer {
	private static final LocalChatServer INSTANCE = new LocalChatServer();

	private final List<XMPPConnection> sessions = new ArrayList<>();
	/** Room address (name@conference.service) to its occupants, nickname to connection. */
	private final Map<String, Map<String, XMPPConnection>> rooms = new LinkedHashMap<>();

	private LocalChatServer() {
	}

	public static LocalChatServer get() {
		return INSTANCE;
	}

	public static String bare(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	synchronized void signIn(XMPPConnection c) {
		if (!sessions.contains(c)) {
			sessions.add(c);
		}
	}

	synchronized void signOut(XMPPConnection c) {
		sessions.remove(c);
		for (Map<String, XMPPConnection> occupants : rooms.values()) {
			occupants.values().remove(c);
		}
	}

	/** Delivers the packet to the signed-in connections it is addressed to, and to nobody else. */
	public void deliver(Packet packet, XMPPConnection sender) {
		route(packet, sender, false);
	}

	/** Delivers the packet; see the class comment. */
	void route(Packet packet, XMPPConnection sender, boolean echo) {
		List<Packet> out = new ArrayList<>();
		List<XMPPConnection> to = new ArrayList<>();
		synchronized (this) {
			String target = bare(packet.getTo());
			Map<String, XMPPConnection> occupants = target == null ? null : rooms.get(target);
			if (occupants != null) {
				String nick = nickOf(occupants, sender);
				for (XMPPConnection c : occupants.values()) {
					Packet p = packet.copy();
					p.setFrom(target + "/" + nick);
					p.setTo(c.getUser());
					out.add(p);
					to.add(c);
				}
			} else {
				boolean online = false;
				for (XMPPConnection c : sessions) {
					if (c != sender && target != null && target.equals(bare(c.getUser()))) {
						out.add(packet.copy());
						to.add(c);
						online = true;
					}
				}
				if (echo && !online && target != null && packet instanceof Message && ((Message) packet).getBody() != null) {
					Packet back = packet.copy();
					back.setFrom(packet.getTo());
					back.setTo(sender.getUser());
					out.add(back);
					to.add(sender);
				}
			}
		}
		for (int i = 0; i < out.size(); i++) {
			to.get(i).receive(out.get(i));
		}
	}

	private static String nickOf(Map<String, XMPPConnection> occupants, XMPPConnection c) {
		for (Map.Entry<String, XMPPConnection> e : occupants.entrySet()) {
			if (e.getValue() == c) {
				return e.getKey();
			}
		}
		// A sender that is not in the room still gets through, named by the local part of its
		// address. An XMPP multi-user chat server rejects messages from non-occupants.
		String user = bare(c.getUser());
		return user == null ? "" : user.substring(0, Math.max(0, user.indexOf('@')));
	}

	/** Creates the room; false when it exists already. */
	public synchronized boolean createRoom(String room) {
		if (rooms.containsKey(room)) {
			return false;
		}
		rooms.put(room, new LinkedHashMap<String, XMPPConnection>());
		return true;
	}

	/** Enters the room under nickname, creating the room when it doesn't exist. */
	public synchronized void joinRoom(String room, String nickname, XMPPConnection c) {
		Map<String, XMPPConnection> occupants = rooms.get(room);
		if (occupants == null) {
			occupants = new LinkedHashMap<>();
			rooms.put(room, occupants);
		}
		occupants.values().remove(c);
		// A nickname already held by another connection is taken over silently. An XMPP conference
		// server refuses that join with a conflict error.
		occupants.put(nickname, c);
	}

	/** Removes the occupant; false when nobody of that nickname is in the room. */
	public synchronized boolean leaveRoom(String room, String nickname) {
		Map<String, XMPPConnection> occupants = rooms.get(room);
		return occupants != null && occupants.remove(nickname) != null;
	}

	public synchronized void leaveRoom(String room, XMPPConnection c) {
		Map<String, XMPPConnection> occupants = rooms.get(room);
		if (occupants != null) {
			occupants.values().remove(c);
		}
	}

	public synchronized boolean isInRoom(String room, XMPPConnection c) {
		Map<String, XMPPConnection> occupants = rooms.get(room);
		return occupants != null && occupants.containsValue(c);
	}

	/** Removes the room; false when it doesn't exist. */
	public synchronized boolean destroyRoom(String room) {
		return rooms.remove(room) != null;
	}

	/** The rooms kept under the given conference service (e.g. conference.service). */
	public synchronized List<String> roomsOf(String conferenceService) {
		List<String> list = new ArrayList<>();
		for (String room : rooms.keySet()) {
			if (room.endsWith("@" + conferenceService)) {
				list.add(room);
			}
		}
		return list;
	}
}
