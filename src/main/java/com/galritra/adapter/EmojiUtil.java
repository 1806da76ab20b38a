/*
 * Scans text with a regex and lays an ImageSpan over each match whose text names a drawable
 * resource. Matches with no such resource stay as plain text.
 */
package com.galritra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows each emoji name in a text (emoji_12 ...) as the drawable of that name. */
public class EmojiUtil {
    /**
     * Matches "emoji_" followed by up to three digits. So "emoji_" alone matches, and so do the
     * first three digits of a longer run.
     */
    private static final String EMOJI_REGEX = "emoji_[\\d]{0,3}";

    public static SpannableString getExpressionString(Context context, String text) {
        return getExpressionString(context, text, EMOJI_REGEX);
    }

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        // Null text yields an empty spannable instead of failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            // Looked up by name at run time; 0 means there is no drawable of that name.
            int id = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            // A 20dp square, for example 40px at density 2.
            int size = (int) (context.getResources().getDisplayMetrics().density * 20);
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
