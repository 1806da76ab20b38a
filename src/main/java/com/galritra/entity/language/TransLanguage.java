/*
 * Pairs a language code with its display name as a plain mutable bean; neither value is checked or
 * defaulted.
 */
package com.galritra.entity.language;

/**
 * A translation language offered by the server: its code (e.g. "en") and its display name.
 */
public class TransLanguage {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
