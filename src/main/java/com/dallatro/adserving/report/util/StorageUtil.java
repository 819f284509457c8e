/*
 * Chooses a directory for the app's files and reports whether shared external storage is mounted.
 */
package com.dallatro.adserving.report.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * 应用的外部存储目录，不可用时为内部存储目录
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
