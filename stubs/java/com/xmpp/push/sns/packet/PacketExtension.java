// Stand-in for the XMPP chat client's PacketExtension: an extra element a packet carries.
package com.xmpp.push.sns.packet;

public interface PacketExtension {
	String getElementName();

	String getNamespace();
}
