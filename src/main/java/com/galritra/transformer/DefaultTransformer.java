/*
 * ViewPager page transformer that fades pages away from center and turns horizontal swipes into
 * vertical movement.
 */
package com.galritra.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		float alpha = 0;
        if ( 0 <= position && position <= 1 )
        {
            alpha = 1 - position;
        }
        else if( -1 < position && position < 0 )
        {
            alpha =  1 + position;
        }
		view.setAlpha(alpha);
		// Cancels the pager's own horizontal offset, so only the vertical shift below shows.
		view.setTranslationX(view.getWidth() * -position);
		float yPosition = position * view.getHeight();
		view.setTranslationY(yPosition);
	}

}
