/*
 * Rejects an edit when the text it would produce has more digits after the first dot than
 * decimalDigits.
 */
package com.galritra.selection.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses input that would leave more than the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit. For example, with decimalDigits 2,
        // typing "5" after "12.34" gives "12.345": the dot is at 2, and 6 - 2 - 1 = 3 > 2, so ""
        // is returned and the edit is dropped. Returning null keeps the edit as typed.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > decimalDigits) {
            return "";
        }
        return null;
    }
}
