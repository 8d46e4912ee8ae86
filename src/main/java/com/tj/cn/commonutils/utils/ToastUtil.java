package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast from any thread, through the main looper and the BaseContext context. */
public class ToastUtil {

    public static void showMsg(final String msg) {
        final Context context = BaseContext.getAppContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
