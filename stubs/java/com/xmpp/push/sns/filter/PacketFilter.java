// Stand-in for the XMPP chat client's PacketFilter: picks the received packets a listener or collector gets.
package com.xmpp.push.sns.filter;

import com.xmpp.push.sns.packet.Packet;

public interface PacketFilter {
	boolean accept(Packet packet);
}
