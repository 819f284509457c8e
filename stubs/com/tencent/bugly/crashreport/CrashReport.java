// Stand-in for the Bugly crash report SDK, which uploads to its own server: it keeps and prints what
// it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId = null;
    public static boolean isDebug = false;
    public static UserStrategy strategy = null;

    public static class UserStrategy {
        public String appChannel = null;
        public long appReportDelay = 0;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public UserStrategy setAppReportDelay(long delay) {
            appReportDelay = delay;
            return this;
        }
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        isDebug = debug;
        strategy = userStrategy;
        System.out.println("CrashReport.initCrashReport:" + id + "|" + debug + "|" + userStrategy.appChannel);
    }
}
