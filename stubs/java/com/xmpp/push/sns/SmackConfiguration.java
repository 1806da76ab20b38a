// Stand-in for the XMPP chat client's SmackConfiguration: how long a request waits for the chat server.
package com.xmpp.push.sns;

public final class SmackConfiguration {
	private SmackConfiguration() {
	}

	/** Milliseconds. */
	public static int getPacketReplyTimeout() {
		// Fixed here; in Smack it can be changed with setPacketReplyTimeout.
		return 5000;
	}
}
