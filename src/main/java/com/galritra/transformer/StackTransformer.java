/*
 * ViewPager transformer that cancels horizontal paging, stacking pages in place.
 */
package com.galritra.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {

		view.setTranslationX(view.getWidth() * -position);
		float yPosition = 0;
		// Only negative-position pages slide upward; others stay stacked.
		if (position < 0) {
			yPosition = position * view.getHeight();
		}
		view.setTranslationY(yPosition);
	}
}
