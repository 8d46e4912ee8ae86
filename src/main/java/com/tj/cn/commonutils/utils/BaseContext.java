package com.tj.cn.commonutils.utils;

import android.content.Context;

/** Holds the application context for helpers that have no context of their own. */
public class BaseContext {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
