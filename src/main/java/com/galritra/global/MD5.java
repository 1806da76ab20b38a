/*
 * Hashes the UTF-8 bytes of a string. Each byte is masked to 0-255 and written as two hex digits,
 * which gives 32 characters.
 */
package com.galritra.global;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {
	public String get32MD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Wraps checked exceptions, which the standard MD5 and UTF-8 names are not expected to
			// raise.
			throw new RuntimeException(e);
		}
	}

	/** Upper-case hex of the MD5 of the text. */
	public String getMD5ofStr(String str) {
		return get32MD5Str(str).toUpperCase();
	}
}
