package com.pelranor.bydrqp.nfilehelper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CCShareFileHelper {
    private static String getProviderName(Context context){
        // The authority must match the one the provider is registered under, or getUriForFile
        // throws and the copy fallback runs.
        return context.getPackageName() + ".share.CCfileProvider";
    }

    public static Uri adaptorUriFromFile(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = CCBKBYProvider.getUriForFile(context, getProviderName(context), file);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, such as a file outside the provider's configured paths, falls
                // back to a copy in app-private storage.
                uri = CopyAndSharedUri(context, file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private static Uri CopyAndSharedUri(Context context, File file){
        try{
            File sharedTempDir = new File(context.getFilesDir(), "apks");
            sharedTempDir.deleteOnExit();
            sharedTempDir.mkdirs();

            // Every fallback writes the same file name, so each call overwrites the copy left by
            // the one before.
            File sharedApkFile = new File(sharedTempDir, "shared.apk");

            // Both streams are closed when the copy ends, also on an error.
            try (FileInputStream in = new FileInputStream(file);
                 FileOutputStream out = new FileOutputStream(sharedApkFile)) {
                // copy
                int len = -1;
                // read returns -1 only at end of stream, and len limits each write to the bytes
                // actually read.
                byte[] buffer = new byte[1024];

                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                out.flush();
            }

            // The source file is marked for deletion when the JVM exits; the returned URI points
            // at the copy.
            file.deleteOnExit();

            return CCBKBYProvider.getUriForFile(context, getProviderName(context), sharedApkFile);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
