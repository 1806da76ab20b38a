// Stand-in for the XMPP chat client's PacketTypeFilter: accepts the packets of one class, e.g. Message.
package com.xmpp.push.sns.filter;

import com.xmpp.push.sns.packet.Packet;

public class PacketTypeFilter implements PacketFilter {
	private final Class<? extends Packet> type;

	public PacketTypeFilter(Class<? extends Packet> type) {
		this.type = type;
	}

	@Override
	public boolean accept(Packet packet) {
		return type.isInstance(packet);
	}
}
