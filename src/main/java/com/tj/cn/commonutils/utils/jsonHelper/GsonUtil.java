package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The one Gson set-up of the app. */
public class GsonUtil {

    public static Gson build() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
