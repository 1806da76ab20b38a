/*
 * Reads a state in two ways. The JSONObject constructor fills code and errorMsg with optInt and
 * optString, so missing keys give 0 and an empty string, which counts as success. When a whole
 * answer is read into this class, the nested State is filled instead, and its code is a String.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "state" object of a server answer: code 0 means success, errorMsg tells why not.
 */
public class GalriTraState implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String errorMsg;

	public GalriTraState() {
	}

	public GalriTraState(JSONObject json) {
		code = json.optInt("code");
		errorMsg = json.optString("errorMsg");
	}

	/** The "state" object when a whole answer is read into this class (GalriTraInfo.createRoom). */
	private State state;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Its String code is separate from the int code above; nothing here converts one into the
	 * other.
	 */
	public static class State implements Serializable {
		private static final long serialVersionUID = 1L;
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
