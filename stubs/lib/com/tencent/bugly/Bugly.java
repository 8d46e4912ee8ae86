/*
 * Stand-in for com.tencent.bugly.Bugly of the Bugly crash-report and upgrade SDK
 * (crashreport_upgrade), which would send reports to an outside host. This one reports nothing:
 * it only keeps the settings it is given.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    private static boolean isDevelopmentDevice;
    private static String appId;
    private static boolean isDebug;
    private static CrashReport.UserStrategy strategy;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopment) {
        isDevelopmentDevice = isDevelopment;
    }

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
        Bugly.isDebug = isDebug;
        Bugly.strategy = strategy;
    }
}
