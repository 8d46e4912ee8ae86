package com.tj.cn.commonutils.utils;

import android.content.Context;

/** Converts pixel sizes with the screen's scaled density, read once by init. */
public class ScreenConvertUtils {
    private static float scaledDensity = 1.0f;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int px2sp(float px) {
        return (int) (px / scaledDensity + 0.5f);
    }
}
