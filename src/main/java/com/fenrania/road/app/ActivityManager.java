package com.fenrania.road.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Stack;

/**
 * @des Activity栈管理
 * Screens push themselves in onCreate; the back bar ends one, the menu's exit ends them all.
 */
public class ActivityManager {

    private static final String TAG = "ActivityManager";

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    /**
     * 初始化 (BaseApp.onCreate)
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    public static synchronized ActivityManager getInstance() {
        init();
        return instance;
    }

    /**
     * 入栈
     */
    public synchronized void pushStack(Activity activity) {
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    /**
     * 结束并移除指定的Activity
     */
    public synchronized void endActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序: finishes every screen. The home screen ends the process in its onDestroy,
     * after it has unbound from the bus.
     */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
        } catch (Exception ex) {
            Log.e(TAG, "AppExit:" + ex.getMessage());
        }
    }
}
