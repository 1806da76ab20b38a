// Stand-in for the XMPP chat client's XMPPException: a failed request to the chat server.
package com.xmpp.push.sns;

public class XMPPException extends Exception {
	public XMPPException(String message) {
		super(message);
	}
}
