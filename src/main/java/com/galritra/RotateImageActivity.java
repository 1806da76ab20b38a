/*
 * Decodes the picture named by the "path" extra at a reduced size and shows it. Each quarter turn
 * rebuilds the bitmap, so the turns add up. On done, the current bitmap is saved as a JPEG in the
 * external cache, or in the internal one when there is none, and its path is returned. A picture
 * that cannot be decoded ends the screen with a toast.
 */
package com.galritra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the "path" extra, turns it by quarter turns, and on "done" writes the turned
 * picture beside the cache and answers RESULT_OK with its file under "path".
 */
public class RotateImageActivity extends OChatBaseActivity implements View.OnClickListener {
	private static final int MAX_SIDE = 1280;
	private ImageView imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate_image_layout);
		imageView = (ImageView) findViewById(R.id.rotate_image);
		findViewById(R.id.rotate_left).setOnClickListener(this);
		findViewById(R.id.rotate_right).setOnClickListener(this);
		findViewById(R.id.rotate_done).setOnClickListener(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String path = getIntent().getStringExtra("path");
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longest side fits: a 4000x3000 picture gives 4000,
		// then 2000, then 1000 at a sample size of 4. An unreadable file reports a negative size,
		// so the loop ends at once and the full decode below returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			showToast(R.string.operate_failed);
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rotate_left) {
			rotate(-90);
		} else if (id == R.id.rotate_right) {
			rotate(90);
		} else if (id == R.id.rotate_done) {
			File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
					"rotate_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				showToast(R.string.operate_failed);
				return;
			}
			Intent data = new Intent();
			data.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void rotate(int by) {
		Matrix matrix = new Matrix();
		matrix.postRotate(by);
		// Each turn renders the current bitmap into a new one, so two right turns give 180
		// degrees, and a 90 degree turn swaps width and height.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
