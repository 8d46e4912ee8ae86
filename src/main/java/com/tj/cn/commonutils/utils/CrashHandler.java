package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.content.Intent;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: logs the stack trace to the log file, then (when restart is on)
 * starts the given activity in a new task and ends the process; otherwise hands the exception to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private Context context;
    private boolean restart;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, boolean restart, Class<?> restartActivity) {
        this.context = context;
        this.restart = restart;
        this.restartActivity = restartActivity;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        LogToFile.e(TAG, "thread " + thread.getName() + " crashed:\n" + trace);
        if (restart && restartActivity != null && context != null) {
            Intent intent = new Intent(context, restartActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
