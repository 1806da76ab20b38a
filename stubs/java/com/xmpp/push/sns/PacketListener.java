// Stand-in for the XMPP chat client's PacketListener: told of each packet the connection receives that its filter accepts.
package com.xmpp.push.sns;

import com.xmpp.push.sns.packet.Packet;

public interface PacketListener {
	void processPacket(Packet packet);
}
