/*
 * Reads metadata from the installed package file. Each public method gets the APK path from the
 * context's ApplicationInfo and passes the file to ApkParser, which returns either an ApkInfo
 * (optionally turned into JSON) or a key-value map. A failed path lookup gives null instead of an
 * exception, and the file is parsed again on every call.
 */
package com.dallatro.adserving.report.thirdparty.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class ApkInfoReader {
    private ApkInfoReader() {
    }

    public static String readApkInfo(Context context) {
        return readApkInfoOrDefault(context, null);
    }

    public static String readApkInfoOrDefault(Context context, String defvalue) {
        ApkInfo apkInfo = readApkMeta(context);
        if (apkInfo == null) {
            return defvalue;
        }

        return apkInfo.toJson();
    }

    public static ApkInfo readApkMeta(Context context) {
        String apkPath = getSourceDir(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }

        File file = new File(apkPath);
        return ApkParser.parse(file);
    }

    public static String readApkMetaValue(Context context, String key) {
        Map<String, String> metaMap = readApkMetaMap(context);
        if (metaMap == null) {
            return null;
        }

        // Returns null both when no map could be read and when the key is absent.
        return metaMap.get(key);
    }

    public static Map<String, String> readApkMetaMap(Context context) {
        String apkPath = getSourceDir(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }

        File file = new File(apkPath);
        return ApkParser.parseMeta(file);
    }

    /**
     * Any Throwable from the context and a null ApplicationInfo both give null, and callers treat
     * that like an empty path.
     */
    private static String getSourceDir(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }

            return appInfo.sourceDir;
        } catch (Throwable e) {
            // ignore
        }

        return null;
    }

}
