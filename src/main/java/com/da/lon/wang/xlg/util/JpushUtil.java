/*
 * True for null, empty or whitespace-only text.
 */
package com.da.lon.wang.xlg.util;

public class JpushUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
