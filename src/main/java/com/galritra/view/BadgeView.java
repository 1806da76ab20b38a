/*
 * Exposes the library BadgeView under the app's package with the two usual view constructors, so
 * that layouts can name it there.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The count badge on a tab: com.jauker.widget.BadgeView under the app's name.
 */
public class BadgeView extends com.jauker.widget.BadgeView {
	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
