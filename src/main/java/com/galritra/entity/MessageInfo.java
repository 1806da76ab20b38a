/*
 * Extends SNSMessage and holds each stored column as a public field, so code can use either the
 * fields or the getters and setters. The String constructor reads only content, fromId, toId,
 * isRoom, sendTime, type, voiceTime and lan from the server JSON. Read, send and translation
 * states, pullTime and the local fields keep their defaults until they are set. rawPacketId is
 * assigned outside the try, so it is kept even when the message text is not valid JSON.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One chat message, as the chat server sends it (JSON) and as MessageTable keeps it (one column
 * per field).
 */
public class MessageInfo extends SNSMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String fromId;
	public String toId;
	public String sessionId;
	public String content;
	public long pullTime;
	public long sendTime;
	public int voiceTime;
	public int readState;
	public int sendState;
	public int type;
	public int isRoom;
	public String rawPacketId;
	public int istranslat;
	public String content_trans;
	public String voice_text;
	public String voice_text_trans;
	public String lan;
	/** Where a sent voice or file lies on this device. */
	public String localUrl;
	/** Marked for deletion in the chat's edit mode. */
	public boolean isDelete;
	/** The row id in MessageTable. */
	public int auto_id;
	/** The page of the chat history that the row was read in. */
	public int page;

	public MessageInfo() {
	}

	/** Reads a message of the chat server; a key that is absent keeps its default. */
	public MessageInfo(String message, String rawPacketId) {
		try {
			JSONObject object = new JSONObject(message);
			// With a null fallback, a missing text key stays null rather than becoming an empty
			// string; missing numeric keys give 0.
			content = object.optString("content", null);
			fromId = object.optString("fromId", null);
			toId = object.optString("toId", null);
			isRoom = object.optInt("isRoom");
			sendTime = object.optLong("sendTime");
			type = object.optInt("type");
			voiceTime = object.optInt("voiceTime");
			lan = object.optString("lan", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.rawPacketId = rawPacketId;
	}

	/**
	 * Returns the MessageTable row id widened to long; it stays 0 until auto_id is set.
	 */
	public long getId() {
		return auto_id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_trans() {
		return content_trans;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setPullTime(long pullTime) {
		this.pullTime = pullTime;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRawPacketId() {
		return rawPacketId;
	}

	public void setRawPacketId(String rawPacketId) {
		this.rawPacketId = rawPacketId;
	}

	public int getIstranslat() {
		return istranslat;
	}

	public void setIstranslat(int istranslat) {
		this.istranslat = istranslat;
	}

	public void setContent_trans(String content_trans) {
		this.content_trans = content_trans;
	}
}
