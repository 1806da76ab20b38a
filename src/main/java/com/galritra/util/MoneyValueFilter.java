/*
 * Judges each edit by the whole text it would leave in the field.
 */
package com.galritra.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an amount field hold only digits with at most two decimals, so that what it holds always
 * parses as a number (a lone "." or a second point is refused).
 */
public class MoneyValueFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("(\\d+(\\.\\d{0,2})?)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text is built from what lies before dstart, the new part, then what lies after dend:
        // "12.3" plus "4" gives "12.34" and passes, while plus "5" gives "12.345" and fails.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit; returning "" drops the inserted text.
        return MONEY.matcher(result).matches() ? null : "";
    }
}
