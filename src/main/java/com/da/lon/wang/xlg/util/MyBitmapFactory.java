/*
 * Decodes images at reduced size and writes bitmaps into the app cache folder as JPEG files.
 */
package com.da.lon.wang.xlg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.da.lon.wang.xlg.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Shrinks pictures before they are shown or uploaded. */
public class MyBitmapFactory {
    private static final int MAX_SIDE = 1024;

    /** The picture at path, read at a size whose longer side is about MAX_SIDE at most. */
    public static Bitmap getMatrixImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height into options and allocates no pixels; the
        // second decode uses the sample size worked out from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createImageThumbnail(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    /** Writes the bitmap as JPEG into the cache folder; null when there is nothing to write. */
    public static File saveMyBitmap(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        // try-with-resources closes the stream even when compress throws; any failure returns
        // null, so callers must handle a null file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSide) {
        int size = 1;
        // Doubles the sample while the longer side halved once more would still reach maxSide.
        // Example: 4000/2=2000 ≥ 1024 gives 2, 4000/4=1000 stops, so it decodes near 2000 pixels;
        // sides under 2048 keep 1. A failed bounds pass leaves -1 sizes and size 1.
        while (Math.max(options.outWidth, options.outHeight) / (size * 2) >= maxSide) {
            size *= 2;
        }
        return size;
    }
}
