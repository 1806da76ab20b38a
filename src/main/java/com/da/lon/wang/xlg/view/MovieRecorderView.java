/*
 * Keeps the inherited recorder but reports its time count divided by 1000, which the video screen
 * compares in whole units.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recorder of the video screen: the chat's recorder, whose time this screen reads in whole
 * seconds (a clip of 3 seconds or less is too short).
 */
public class MovieRecorderView extends com.galritra.widget.MovieRecorderView {
    public MovieRecorderView(Context context) {
        super(context);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Seconds recorded so far. */
    @Override
    public int getTimeCount() {
        // Integer division drops the remainder, so a raw count of 3999 reads as 3.
        return super.getTimeCount() / 1000;
    }
}
