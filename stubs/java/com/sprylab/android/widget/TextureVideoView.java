// Stand-in for com.sprylab.android.widget.TextureVideoView (video view drawn on a TextureView), written from the app's calls (only bound by view id so far).
package com.sprylab.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Only the constructors exist here, so the view never plays anything. The library's playback
 * methods, such as setVideoPath and start, are absent.
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
