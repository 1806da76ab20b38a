// Stand-in for the Luban image compression library: re-encodes a picture as a smaller JPEG with BitmapFactory and Bitmap.compress.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class Luban {
	/** Quality 50, the longer side kept to at most 960 pixels (any other gear: quality 60, 1280 pixels). */
	public static final int THIRD_GEAR = 3;

	private final File cacheDir;
	private File file;
	private int gear = THIRD_GEAR;

	private Luban(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static Luban get(Context context) {
		File dir = new File(context.getCacheDir(), "luban");
		dir.mkdirs();
		return new Luban(dir);
	}

	public Luban load(File file) {
		this.file = file;
		return this;
	}

	public Luban putGear(int gear) {
		this.gear = gear;
		return this;
	}

	/** Emits the compressed copy, or the file itself when it can't be decoded as an image. */
	public Observable<File> asObservable() {
		return Observable.fromCallable(new Callable<File>() {
			@Override
			public File call() throws IOException {
				return compress();
			}
		});
	}

	private File compress() throws IOException {
		int maxSide = gear == THIRD_GEAR ? 960 : 1280;
		int quality = gear == THIRD_GEAR ? 50 : 60;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return file;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		// The EXIF orientation is not read, so a rotated photo keeps its stored orientation, while
		// Luban turns the picture by that angle before saving.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap == null) {
			return file;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > maxSide) {
			float scale = maxSide / (float) longer;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File out = File.createTempFile("luban_", ".jpg", cacheDir);
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		} finally {
			bitmap.recycle();
		}
		return out;
	}
}
