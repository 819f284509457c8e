/*
 * Process-wide mutable settings live in static fields, alongside URL builders that pick the report
 * server. Each URL getter prefers serverUrl when it is non-null. Otherwise testMode chooses
 * between the test and production hosts. The getter then appends a fixed path and, where one is
 * given, the appId.
 */
package com.dallatro.adserving.report.core.config;

import android.content.Context;

import com.dallatro.adserving.report.util.StorageUtil;

/**
 * sdk配置
 */
public class SdkSettings {

    /**
     * SDK版本
     */
    public static final String VERSION = "1.0.6";

    /**
     * SDK是否可用 默认可用
     */
    public static boolean enabled = true;

    /**
     * 是否初始化过
     */
    public static boolean initialized = false;

    /**
     * 是否测试环境 默认false为正式环境
     */
    public static boolean testMode = false;

    /**
     * log开关，默认开启
     */
    public static boolean logEnabled = true;

    /**
     * 是否sdk申请权限 默认为true
     */
    public static boolean permissionEnabled = true;

    /**
     * 请求权限的请求码
     */
    public static int permissionRequestCode = 1111;

    /**
     * 平台标识
     */
    public static final int platformId = 1;

    /**
     * When set, e.g. to a loopback stand-in of the report server, it replaces the scheme, host and
     * port of the URLs below; null keeps them.
     */
    public static String serverUrl = null;

    public static String getReportUrl() {
        if (serverUrl != null) {
            return serverUrl + "/api/data/report";
        }
        if (testMode) {
            return "http://test.adreport.example/api/data/report";
        } else {
            return "https://adreport.example/api/data/report";
        }
    }

    public static String getLogRecordUrl(int appId) {
        if (serverUrl != null) {
            return serverUrl + "/log/record/" + appId;
        }
        if (testMode) {
            return "http://test.adreport.example/log/record/" + appId;
        } else {
            return "https://adreport.example/log/record/" + appId;
        }
    }

    public static String getApkUrl(int appId) {
        if (serverUrl != null) {
            return serverUrl + "/sync/apkUrl/" + appId;
        }
        if (testMode) {
            return "http://test.adreport.example/sync/apkUrl/" + appId;
        } else {
            return "https://adreport.example/sync/apkUrl/" + appId;
        }
    }

    /**
     * Appends the crashLog folder to whatever directory StorageUtil reports for this context.
     */
    public static String getCrashLogDir(Context context) {
        return StorageUtil.getStorageDir(context) + "/crashLog";
    }
}
