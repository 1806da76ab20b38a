// Stand-in for the XMPP chat client's MultiUserChat: a group chat room kept by LocalChatServer (stubs/).
package com.xmpp.push.sns.muc;

import com.xmpp.push.sns.LocalChatServer;
import com.xmpp.push.sns.PacketListener;
import com.xmpp.push.sns.XMPPConnection;
import com.xmpp.push.sns.XMPPException;
import com.xmpp.push.sns.filter.PacketFilter;
import com.xmpp.push.sns.packet.Message;
import com.xmpp.push.sns.packet.Packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiUserChat {
	private final XMPPConnection connection;
	private final String room;
	private String nickname;

	/** room is the room's address, name@conference.service. */
	public MultiUserChat(XMPPConnection connection, String room) {
		this.connection = connection;
		this.room = room.toLowerCase();
	}

	/**
	 * Of the service itself: its conference service, conference.service. Of a conference service:
	 * the rooms it keeps, each as name@conference.service.
	 */
	public static Collection<HostedRoom> getHostedRooms(XMPPConnection connection, String serviceName)
			throws XMPPException {
		if (!connection.isConnected()) {
			throw new XMPPException("Not connected to server.");
		}
		List<HostedRoom> list = new ArrayList<>();
		// The conference service is made up here as conference. plus the service name, while the
		// real client asks the server for the service's items by service discovery.
		if (serviceName.equals(connection.getServiceName())) {
			list.add(new HostedRoom("conference." + serviceName, "Public Chatrooms"));
		} else {
			for (String r : LocalChatServer.get().roomsOf(serviceName)) {
				list.add(new HostedRoom(r, r.substring(0, r.indexOf('@'))));
			}
		}
		return list;
	}

	public String getRoom() {
		return room;
	}

	public String getNickname() {
		return nickname;
	}

	/** Creates the room and enters it as its first occupant. */
	public void create(String nickname) throws XMPPException {
		checkSignedIn();
		if (!LocalChatServer.get().createRoom(room)) {
			throw new XMPPException("Creation failed - room already exists: " + room);
		}
		join(nickname);
	}

	/** Enters the room (created when it doesn't exist yet). */
	public void join(String nickname) throws XMPPException {
		checkSignedIn();
		LocalChatServer.get().joinRoom(room, nickname, connection);
		this.nickname = nickname;
	}

	/** Enters the room; the local chat server keeps no earlier messages, so there is no history to send. */
	public void join(String nickname, String password, DiscussionHistory history, long timeout) throws XMPPException {
		// The password and timeout are ignored too, while the real client sends the password with
		// its join presence and waits up to timeout for the room's answer.
		join(nickname);
	}

	public boolean isJoined() {
		return LocalChatServer.get().isInRoom(room, connection);
	}

	public void leave() {
		LocalChatServer.get().leaveRoom(room, connection);
		nickname = null;
	}

	/** Asks user into the room; an invitation reaches a user only when signed in here. */
	public void invite(String user, String reason) {
		// This goes straight to user as a plain message with the reason as its body, while the
		// real client sends the invitation through the room inside a MUC user extension.
		Message m = new Message(user, Message.Type.normal);
		m.setFrom(room);
		m.setBody(reason);
		LocalChatServer.get().deliver(m, connection);
	}

	/** Removes the occupant of that nickname from the room. */
	public void kickParticipant(String nickname, String reason) throws XMPPException {
		checkSignedIn();
		if (!LocalChatServer.get().leaveRoom(room, nickname)) {
			throw new XMPPException("item-not-found: no occupant " + nickname + " in " + room);
		}
	}

	/** Closes the room for everybody. */
	public void destroy(String reason, String alternateJID) throws XMPPException {
		checkSignedIn();
		if (!LocalChatServer.get().destroyRoom(room)) {
			throw new XMPPException("item-not-found: " + room);
		}
		nickname = null;
	}

	public Message createMessage() {
		return new Message(room, Message.Type.groupchat);
	}

	public void sendMessage(String text) throws XMPPException {
		Message m = createMessage();
		m.setBody(text);
		sendMessage(m);
	}

	/** Sends to every occupant, this one too. */
	public void sendMessage(Message message) throws XMPPException {
		checkSignedIn();
		message.setTo(room);
		message.setType(Message.Type.groupchat);
		connection.sendPacket(message);
	}

	/** The listener gets the group chat messages of this room. */
	public void addMessageListener(PacketListener listener) {
		connection.addPacketListener(listener, new PacketFilter() {
			public boolean accept(Packet p) {
				return p instanceof Message && ((Message) p).getType() == Message.Type.groupchat
						&& room.equals(LocalChatServer.bare(p.getFrom()));
			}
		});
	}

	public void removeMessageListener(PacketListener listener) {
		connection.removePacketListener(listener);
	}

	private void checkSignedIn() throws XMPPException {
		if (!connection.isAuthenticated()) {
			throw new XMPPException("Not signed in to the server.");
		}
	}
}
