/*
 * ViewPager page transformer that fades pages with distance from center, scales pages at negative
 * positions down slightly, and moves pages vertically instead of horizontally.
 */
package com.galritra.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer
{

	/**
	 * Lower bound on the scale, so a page shrinks at most to 90 percent of its size.
	 */
	private static final float MIN_SCALE = 0.9f;
	
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
	    int pageHeight = view.getHeight();

	    float alpha = 0;
        if ( 0 <= position && position <= 1 )
        {
            alpha = 1 - position;
        }
        else if( -1 < position && position < 0 )
        {
            // Scale is 1 minus the distance from center, floored at MIN_SCALE: position -0.05
            // gives 0.95, and -0.5 gives 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            
            alpha =  1 + position;
        }
	    
	    view.setAlpha(alpha);
		// Offsets the pager's horizontal scroll so page movement is vertical only.
		view.setTranslationX(view.getWidth() * -position);
		float yPosition = position * view.getHeight();
		view.setTranslationY(yPosition);
	   		
	}

}
