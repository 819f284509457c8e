/*
 * Reads the ad ID from the installed APK's meta through ApkInfoReader.
 */
package com.dallatro.adserving.report.util;

import android.content.Context;

import com.dallatro.adserving.report.thirdparty.apk.ApkInfoReader;

public class AppInfo {
    private static final String ADSENSE_ID_KEY = "adsenseId";

    /**
     * 安装包携带的广告ID，没有时返回0
     */
    public static int getAdsenseId(Context context) {
        try {
            // parseInt throws NumberFormatException for a null or non-numeric value, and that case
            // becomes 0.
            return Integer.parseInt(ApkInfoReader.readApkMetaValue(context, ADSENSE_ID_KEY));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
