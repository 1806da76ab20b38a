// Stand-in for the XMPP chat client's Message packet: a chat or group chat message with a text body.
package com.xmpp.push.sns.packet;

public class Message extends Packet {
	public enum Type {
		normal, chat, groupchat, headline, error
	}

	private Type type = Type.normal;
	private String body;

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public Message copy() {
		Message m = new Message();
		copyInto(m);
		m.type = type;
		m.body = body;
		return m;
	}
}
