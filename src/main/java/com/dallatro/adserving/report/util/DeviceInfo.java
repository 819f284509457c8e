/*
 * Static getters for device and app facts used in reports. Most pass straight to DeviceUtil, while
 * screen size and carrier are read here from Android services.
 */
package com.dallatro.adserving.report.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.pelranor.common.DeviceUtil;

/**
 * 设备信息，设备标识和系统信息取自 DeviceUtil
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceUtil.getMacAddress(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    public static String getCpuAbi() {
        return DeviceUtil.getSupportAbis();
    }

    public static int getVersionCode(Context context) {
        return DeviceUtil.getAppVersionCode(context);
    }

    /**
     * 屏幕像素尺寸，如 1080x1920
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current display metrics, so the order follows orientation: a portrait screen
        // 1080 wide gives 1080x1920, and the same screen in landscape gives 1920x1080.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 运营商名称
     */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name of the registered network operator, which can be empty when the device is not
        // registered on a network.
        return manager.getNetworkOperatorName();
    }
}
