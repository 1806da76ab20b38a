// Stand-in for the XMPP chat client's Packet: what is sent to and received from the chat server.
package com.xmpp.push.sns.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class Packet {
	private String packetID = UUID.randomUUID().toString();
	private String to;
	private String from;
	private final List<PacketExtension> extensions = new ArrayList<>();

	public String getPacketID() {
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public synchronized void addExtension(PacketExtension extension) {
		extensions.add(extension);
	}

	public synchronized Collection<PacketExtension> getExtensions() {
		return Collections.unmodifiableList(new ArrayList<>(extensions));
	}

	/** The first extension with that element name and namespace, or null. */
	public synchronized PacketExtension getExtension(String elementName, String namespace) {
		for (PacketExtension e : extensions) {
			if (e.getElementName().equals(elementName) && e.getNamespace().equals(namespace)) {
				return e;
			}
		}
		return null;
	}

	/** A copy with a new packet id, as the server hands a packet on. */
	public abstract Packet copy();

	protected void copyInto(Packet p) {
		p.to = to;
		p.from = from;
		p.extensions.addAll(getExtensions());
	}
}
