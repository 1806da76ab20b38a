// Stand-in for the XMPP chat client's HostedRoom: one entry of a service's room list (a conference service or a room).
package com.xmpp.push.sns.muc;

public class HostedRoom {
	private final String jid;
	private final String name;

	HostedRoom(String jid, String name) {
		this.jid = jid;
		this.name = name;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}
}
