/*
 * Extends the circle image view library class with its three constructors. It adds a call that
 * hands a URL to Universal Image Loader's shared instance for asynchronous display, and it stores
 * a flag set through isShowRZ.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round picture: the library's CircleImageView under the app's name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the picture at the URL, loaded by the image loader. */
	public void setRemoteImageURL(String imageURL) {
		// The shared loader needs its configuration set up elsewhere before the first call.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageURL, this);
	}

	private boolean rztag;

	/** Whether the certified mark belongs to this picture. */
	public void isShowRZ(boolean tag) {
		this.rztag = tag;
	}
}
