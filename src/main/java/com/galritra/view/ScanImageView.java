/*
 * Draws an optional bitmap, read from a style attribute, on top of the normal ImageView content at
 * a vertical offset held in piontY. play() moves that offset back and forth between the top and
 * bottom of the view, and onDraw paints it. play() sleeps between steps, so it blocks whichever
 * thread calls it.
 */
package com.galritra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galritra.R;

public class ScanImageView extends ImageView {
	/**
	 * With 3000 and 200, one sweep has 3000 / 200 = 15 steps.
	 */
	private int animationTime = 3000;
	private int animationSpace = 200;
	private Bitmap scanimageview;
	private float piontY;
	private boolean mPaused;
	
	private int scanimageResId;

	public ScanImageView(Context context) {
		this(context, null);
	}

	public ScanImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setViewAttributes(context,attrs,defStyle);
	}
	
	@SuppressWarnings("deprecation")
	private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScanImageView, defStyle, R.style.Widget_ScanImageView);
		// Without the attribute the id stays -1, no bitmap is decoded, and onDraw draws only the
		// image.
		scanimageResId = array.getResourceId(R.styleable.ScanImageView_scanImage, -1);
		array.recycle();
		if (scanimageResId != -1) {
			scanimageview = BitmapFactory.decodeResource(getResources(), scanimageResId);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scanimageview != null) {
			canvas.drawBitmap(this.scanimageview, 0.0F, this.piontY, null);
		}
	}
	
	// Moves the scan line down and up across the view until paused, then parks it in the middle.
	public void play() {
		boolean bool = true;
		int i = 0;
		// The loop sleeps one step between redraws and blocks the calling thread until
		// mPaused turns true from elsewhere or the thread is interrupted.
		while (!mPaused) {
			if (bool) {
				i++;
			} else {
				i--;
			}
			// Direction reverses at step 15 or step 0, so i stays within 0..15.
			if (i >= animationTime / animationSpace) {
				bool = false;
			} else if (i <= 0) {
				bool = true;
			}
			// For example, i = 3 gives piontY = height × 3 / 15, one fifth of the way down.
			this.piontY = (getHeight() * ((float) i / (animationTime / animationSpace)));
			postInvalidateDelayed(animationSpace);
			try {
				Thread.sleep(animationSpace);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Integer division: a height of 301 parks the bitmap at 150.
		this.piontY = (getHeight() / 2);
		postInvalidateDelayed(animationSpace);
	}
}
