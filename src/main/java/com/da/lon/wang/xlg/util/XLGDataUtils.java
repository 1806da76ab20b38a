/*
 * Stateless static helpers; getUrlParam and getDateToString return fallback values instead of
 * throwing on the inputs they guard.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.galritra.selection.util.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XLGDataUtils {

    public static String encrypt2MD5(String text) {
        return MD5Utils.getMD532(text);
    }

    /** The value of name in a query string "a=1&b=2" (a leading part up to '?' is skipped), "" when absent. */
    public static String getUrlParam(String params, String name) {
        if (params == null) {
            return "";
        }
        // Without '?' indexOf gives -1, so +1 starts at 0 and the whole string is parsed. Example:
        // "x?a=1&b=2" with name b gives "2"; a pair like "=3" is skipped because eq must be above
        // 0.
        for (String pair : params.substring(params.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dipToPixel(int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5. The system display density is used.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Formats a time given in seconds since 1970. */
    public static String getDateToString(String seconds, String pattern) {
        try {
            // Seconds are multiplied by 1000 to get Date's milliseconds; text that is not a number
            // comes back unchanged.
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
