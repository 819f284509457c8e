package com.pelranor.common;

/**
 * SysProp for CCAndroidLiuHai: the vivo notch check reads the lobby's activity.
 */
public class CCSysProp extends SysProp {

    public static boolean vivoIsFeatureSupport() {
        return NotchUtil.IsVivoNotch(CCAndroidApi.mainActivity);
    }
}
