// Stand-in for the XMPP chat client's DeliveryReceipt: the extension telling that the message with an id arrived.
package com.xmpp.push.sns.packet;

public class DeliveryReceipt implements PacketExtension {
	public static final String ELEMENT = "received";
	public static final String NAMESPACE = "urn:xmpp:receipts";

	private final String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}
}
