// Stand-in for the XMPP chat client's ServiceDiscoveryManager: the service discovery of one connection (rooms are listed by MultiUserChat.getHostedRooms).
package com.xmpp.push.sns;

public class ServiceDiscoveryManager {
	private final XMPPConnection connection;

	public ServiceDiscoveryManager(XMPPConnection connection) {
		this.connection = connection;
	}
}
