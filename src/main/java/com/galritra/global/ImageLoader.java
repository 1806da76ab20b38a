/*
 * Serves each url from an in-memory map first; otherwise it downloads the image on a new thread
 * and posts the result back to the main thread through a Handler. The ImageView's tag records the
 * url it wants most recently, so a late download for a reused view is cached but not shown.
 */
package com.galritra.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads an image from its url off the main thread into an ImageView, keeping each bitmap in a buffer.
 */
public class ImageLoader {

	/**
	 * Written only inside the runnable posted to the main looper; entries are never removed here.
	 */
	private final HashMap<String, Bitmap> imageBuffer = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HashMap<String, Bitmap> getImageBuffer() {
		return imageBuffer;
	}

	/**
	 * Shows the image of url in imageView; progress, when given, shows while it loads.
	 */
	public void getBitmap(Context context, final ImageView imageView, final View progress,
			final String url, int rotate, boolean isRound, boolean isHead) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		// The tag is set before any return, so a pending download for an older url won't overwrite
		// this image.
		imageView.setTag(url);
		Bitmap cached = imageBuffer.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread; the view and the map are touched only in the posted
				// runnable.
				final Bitmap bitmap = loadImageFromUrl(url, null);
				handler.post(new Runnable() {
					public void run() {
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
						if (bitmap != null) {
							imageBuffer.put(url, bitmap);
							// False when the view has since been given another url; the bitmap is
							// still cached for later.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Downloads and decodes the image; null when it can't be had.
	 */
	public Bitmap loadImageFromUrl(String url, BitmapFactory.Options options) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second connect and read limits apply, and a timeout, a bad url or an undecodable
			// stream all end as null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
