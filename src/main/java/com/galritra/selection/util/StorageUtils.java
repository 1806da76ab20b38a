/*
 * Chooses the folder where cached files go.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** The external cache folder when mounted, else the internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // The result is the internal cache whenever storage is not mounted or the external cache
        // folder comes back null.
        return dir != null ? dir : context.getCacheDir();
    }
}
