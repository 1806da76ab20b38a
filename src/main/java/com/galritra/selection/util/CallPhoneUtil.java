/*
 * Both methods return at once on a null or empty argument, then start the dialer or a mail
 * composer with a tel: or mailto: URI. FLAG_ACTIVITY_NEW_TASK lets them be called with a context
 * that is not an activity.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the dialer with a number, or the mail app with an address.
 */
public class CallPhoneUtil {

    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) return;
        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMail(Context context, String mail) {
        if (TextUtils.isEmpty(mail)) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
