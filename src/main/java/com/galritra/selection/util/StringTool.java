/*
 * Null-tolerant checks and formatting for text shown on screen, plus lookups based on the default
 * locale.
 */
package com.galritra.selection.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

/** Small string helpers of the selection screens. */
public class StringTool {

    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, text made only of spaces counts as empty here.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isContains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** The system language code: zh, in or en. */
    public static String getSystemLan() {
        String language = Locale.getDefault().getLanguage();
        // Any language code containing "zh" or "in" comes back as it is; everything else, such as
        // "fr", becomes "en".
        if (isContains(language, "zh") || isContains(language, "in")) {
            return language;
        }
        return Locale.ENGLISH.getLanguage();
    }

    /** A badge count: more than 99 shows as 99+. */
    public static String getOrderNumber(int number) {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    /** A password is 6 to 20 characters long. */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static String formatDouble(double value, int scale) {
        // 2.675 at scale 2 rounds half up to 2.68, 3.0 becomes "3" once the zeros are stripped,
        // and toPlainString keeps 100 from printing as 1E+2.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static boolean isInteger(String str) {
        return str != null && str.matches("^-?\\d+$");
    }

    /** Keeps the first and the last four characters of a long string, with dots between. */
    public static String getMiddleString(String str) {
        if (TextUtils.isEmpty(str) || str.length() <= 8) {
            return str;
        }
        // "0123456789" becomes "0123...6789"; strings of up to eight characters are returned
        // unchanged.
        return str.substring(0, 4) + "..." + str.substring(str.length() - 4);
    }

    /** The name of the country whose currency has this code, or the code itself. */
    public static String getCountryName(String currency) {
        // The first locale that has a country and whose currency code matches, ignoring case,
        // wins. Locales without a currency throw or give null and are skipped, and null input
        // comes back null.
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                if (!TextUtils.isEmpty(locale.getCountry())
                        && Currency.getInstance(locale).getCurrencyCode().equalsIgnoreCase(currency)) {
                    return locale.getDisplayCountry();
                }
            } catch (Exception ignored) {
            }
        }
        return currency;
    }
}
