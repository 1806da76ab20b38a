/*
 * The pinch detector sets the scale, kept between 1 and 4. While zoomed, single-finger moves shift
 * the view, limited so the enlarged image never leaves its frame.
 */
package com.galritra.activity.oconnect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (1x to 4x) and pans with one while zoomed.
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is clamped: 3.5 times a factor of 1.5 gives 5.25, which is held at
				// 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view's own translation would move local
			// ones.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				// Scaling about the centre leaves (scale - 1) / 2 of the width beyond each side,
				// so a 1000 px view at scale 2 may move 500 px either way.
				float maxX = getWidth() * (scale - 1) / 2;
				float maxY = getHeight() * (scale - 1) / 2;
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		}
		return scale > 1f || super.onTouchEvent(event) || true;
	}
}
