/*
 * Static helpers for external storage and a currency flag. The path, save and delete helpers work
 * on plain file paths, and failures show up as an empty string or a missing file, not as
 * exceptions.
 */
package com.galritra.selection.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galritra.paloma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the external storage: its path, saving a picture, deleting a folder; and the flag shown
 * for a currency.
 */
public class FileTool {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage's root, or "" when there is none. */
    public static String getExtPath() {
        return hasSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }

    /** Saves the bitmap as a PNG in the folder; answers the file's path, or "" when it failed. */
    public static String saveBitmap(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        // A folder that already exists, or that mkdirs can create, passes. Otherwise "" is
        // returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // Names the file after the current milliseconds, so two saves into the same folder within
        // one millisecond would write the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteDir(File file) {
        if (file == null || !file.exists()) return;
        // listFiles returns null for a plain file, so only folders recurse. Children go first
        // because a folder must be empty before delete can remove it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /** The flag of the currency's country. */
    public static int getCountryLogo(String currency) {
        // Case is ignored, so "idr" also matches. Every other currency, including null, gets the
        // generic flag.
        return "IDR".equalsIgnoreCase(currency) ? R.drawable.flag_idr : R.drawable.flag_currency;
    }
}
