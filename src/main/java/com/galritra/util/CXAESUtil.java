/*
 * Encrypts a string with AES and returns the ciphertext as hex text.
 */
package com.galritra.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made of the given key's UTF-8 bytes, cut or padded
 * with zeros to 16; the result is upper-case hex.
 */
public class CXAESUtil {

	public static String encrypt(String key, String clearText) throws Exception {
		// Longer keys are cut to 16 bytes; a 5-byte key gets 11 zero bytes added.
		byte[] raw = Arrays.copyOf(key.getBytes("UTF-8"), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		byte[] encrypted = cipher.doFinal(clearText.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(encrypted.length * 2);
		for (byte b : encrypted) {
			// A negative byte prints as its unsigned value, so every byte becomes exactly two
			// digits; 20 bytes of text pad to 32 and give 64 characters.
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
