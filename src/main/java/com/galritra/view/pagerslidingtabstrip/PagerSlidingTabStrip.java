/*
 * Subclass of the com.astuetz PagerSlidingTabStrip that adds nothing: each constructor passes its
 * arguments straight on, so all behaviour and XML attributes come from the library.
 */
package com.galritra.view.pagerslidingtabstrip;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip over a ViewPager: the library's PagerSlidingTabStrip under the app's name.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
