/*
 * Writes SDK messages to the Android log under one fixed tag, behind a process-wide switch that
 * every call checks.
 */
package com.dallatro.adserving.report.util;

import android.util.Log;

/**
 * SDK日志，setEnabled(false)后不输出
 */
public class Logger {
    private static final String TAG = "BokeAdservingSDK";
    /**
     * Static and not synchronised. It is on by default, so messages print until setEnabled(false)
     * is called.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    /**
     * Lets callers choose their own tag, always at info level, and still gated by the same switch.
     */
    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
