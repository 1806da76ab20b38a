/*
 * Shows an alert whose OK button has no listener and so only closes it. The two HTML variants
 * parse their text with Html.fromHtml and then pass the result to show, so they look the same.
 */
package com.galritra.activity.silk;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * The notices of the silk screens: a message with an OK button. The silk power notices come as
 * HTML (coloured numbers).
 */
public class SilkDialog {

	public static void show(Context context, CharSequence message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** The silk power that an action added, as HTML. */
	public static void showAddSilkDialog(Context context, String html) {
		show(context, Html.fromHtml(html));
	}

	/** The silk power that an action changed, as HTML. */
	public static void showChangedSilkDialog(Context context, String html) {
		show(context, Html.fromHtml(html));
	}
}
