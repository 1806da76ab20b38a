/*
 * Makes QR code bitmaps, optionally with the white border trimmed and the code stretched back to
 * full size. It also turns a JPEG upright in place by applying its EXIF rotation to the pixels and
 * saving over the same file.
 */
package com.galritra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.galritra.selection.util.QRCodeUtil;

import java.io.FileOutputStream;

/**
 * QR code images, and turning a camera photo upright (some cameras, Samsung's first, save it
 * sideways with only an EXIF orientation).
 */
public class BitmapHelper {

    /** A size x size black on white QR code of the text, or null when it can't be made. */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        return QRCodeUtil.createQRCodeBitmap(content, size, size);
    }

    /** As above; deleteWhite drops the white border round the code, and scales it back to size. */
    public static Bitmap createQRCodeBitmap(String content, int size, boolean deleteWhite) {
        Bitmap bitmap = createQRCodeBitmap(content, size);
        if (!deleteWhite || bitmap == null) {
            return bitmap;
        }
        // The top left finder pattern starts on the diagonal where the border ends.
        int margin = 0;
        while (margin < size / 2 && bitmap.getPixel(margin, margin) == Color.WHITE) {
            margin++;
        }
        // A margin of 0 means there is no border; reaching size / 2 means no dark pixel lies on
        // the first half of the diagonal, so nothing is cropped.
        if (margin == 0 || margin == size / 2) {
            return bitmap;
        }
        // The same margin is cut from all four sides: for size 200 and margin 20 the crop is 160
        // by 160 from (20, 20), then stretched back to 200 by 200, and filter false keeps the
        // module edges hard.
        Bitmap cropped = Bitmap.createBitmap(bitmap, margin, margin, size - 2 * margin, size - 2 * margin);
        return Bitmap.createScaledBitmap(cropped, size, size, false);
    }

    /** Rewrites the JPEG at path turned by the degrees its EXIF orientation gives, if any. */
    public static void sanxingRotate(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations count; mirrored or transposed orientations give 0 and
            // leave the file alone.
            int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degree == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            // compress writes a JPEG with no EXIF data, so the old orientation tag is dropped and
            // viewers won't turn the picture a second time.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
