/*
 * Shows video frames that arrive as raw RGB_565 bytes, under the bundle key "buffer", in messages
 * sent to the handler from getVideoHandler. For each message the handler fills a new bitmap of the
 * size given to setPlaySize and locks the surface canvas. It then calls draw to stretch the bitmap
 * over that size, posts the canvas and recycles the bitmap.
 */
package com.galritra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class MovieSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private ByteBuffer buffer;
	private SurfaceHolder mySurfaceHolder;
	private Paint paint;
	private Bitmap bitmap = null;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Shared by the try and finally blocks of handleMessage so the finally block unlocks the
	 * canvas that the try block locked.
	 */
	Canvas canvas = null;
	private byte[] nativePixels;

	public MovieSurfaceView(Context context) {
		super(context);

	}

	/**
	 * This constructor and the two-argument one fetch the holder, register the surface callbacks
	 * and create the paint; with the one-argument constructor, mySurfaceHolder and paint stay null
	 * and any frame reaching the handler fails inside its try block.
	 */
	public MovieSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mySurfaceHolder = getHolder();
		mySurfaceHolder.addCallback(this);
		paint = new Paint();
	}

	public MovieSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The bitmap exists only while a message is being handled, so a call from anywhere else paints
	 * nothing.
	 */
	public void draw(Canvas canvas) {

		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, displayWidth,
						displayHeight), paint);
			} catch (Exception e) {
			}

		}
		System.gc();
	}

	/**
	 * Must run before the first frame arrives: a zero width or height makes createBitmap throw,
	 * and handleMessage only logs the exception.
	 */
	public void setPlaySize(int displayWidth, int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	public Handler getVideoHandler() {
		return handler;
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the view.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData() != null) {
				Log.i("handleMessage", "handleMessage================");
				try {
					nativePixels = msg.getData().getByteArray("buffer");
					Log.i("inred", nativePixels.toString());

					buffer = ByteBuffer.wrap(nativePixels);
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					if (bitmap == null || bitmap.isRecycled()) {
						bitmap = Bitmap.createBitmap(displayWidth,
								displayHeight, Bitmap.Config.RGB_565);
					}
					buffer.rewind();
					// RGB_565 takes two bytes per pixel, so a 320 by 240 frame needs at least
					// 153600 bytes; a shorter array makes this call throw.
					bitmap.copyPixelsFromBuffer(buffer);

					canvas = mySurfaceHolder.lockCanvas();
					if (canvas != null) {
						draw(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("inred",
							"rtspVideoView1 Exception "
									+ e.getLocalizedMessage());
				} finally {
					try {
						if (canvas != null) {
							mySurfaceHolder.unlockCanvasAndPost(canvas);
						}

						if (bitmap != null) {
							bitmap.recycle();
							bitmap = null;
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Log.e("inred",
								"rtspVideoView2 Exception "
										+ e.getLocalizedMessage());
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("inred",
								"rtspVideoView3 Exception "
										+ e.getLocalizedMessage());
					}
					// Cleared so that a later message failing before lockCanvas does not unlock a
					// canvas that was already posted.
					canvas = null;

				}
			}
		}
	};

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigh) {
		Log.i("surfaceChanged", "width :" + width + " heigh: " + heigh);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surfaceCreated", "execute surfaceCreated");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		Log.i("surfaceDestroyed", "execute surfaceDestroyed");
	}

}
