package com.pelranor.common;

import android.os.SystemProperties;

/**
 * Android system properties and the vivo notch feature check, for AndroidLiuHai.
 */
public class SysProp {

    public static int get(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean vivoIsFeatureSupport() {
        return NotchUtil.IsVivoNotch(AndroidApi.mainActivity);
    }
}
