/*
 * Turns text into its MD5 digest, written as lower-case hex.
 */
package com.galritra.selection.util;

import java.security.MessageDigest;

public class MD5Utils {

    /** The 32-character lower-case hex MD5 of the text. */
    public static String getMD532(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as "ff";
                // the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
