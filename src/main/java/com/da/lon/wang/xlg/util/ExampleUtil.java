/*
 * Accepts a non-empty string made only of characters in VALID's class; null and empty strings are
 * rejected.
 */
package com.da.lon.wang.xlg.util;

import java.util.regex.Pattern;

/**
 * Checks a push alias or tag: letters, digits, _, -, @, !, #, $, ... as the push service accepts.
 */
public class ExampleUtil {
    private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTagAndAlias(String s) {
        return s != null && VALID.matcher(s).matches();
    }
}
