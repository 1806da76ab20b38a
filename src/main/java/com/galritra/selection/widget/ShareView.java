/*
 * Builds a plain-text send intent and shows the system chooser from the activity it holds. The
 * listener returned by getListener drops that activity, after which show does nothing.
 */
package com.galritra.selection.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galritra.BuildConfig;
import com.galritra.selection.LifeListener;

/**
 * Shares a product or the app through the apps on the device that can send text; the chooser
 * is not shown once its screen is gone.
 */
public class ShareView {
    private Activity activity;

    public ShareView(Activity activity) {
        this.activity = activity;
    }

    /** Shares the app's store page. */
    public void show() {
        // With no title or text, the shared content is only the store page address built from the
        // application id.
        show(null, null, "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID, null);
    }

    public void show(String title, String text, String url, String imageUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        for (String part : new String[]{title, text, url}) {
            if (!TextUtils.isEmpty(part)) {
                // Empty parts are skipped and the rest are joined by newlines: title "A", no text
                // and url "u" give "A\nu".
                content.append(content.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content.toString());
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public LifeListener getListener() {
        return () -> activity = null;
    }
}
