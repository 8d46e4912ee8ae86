/*
 * Stand-in for com.tencent.tinker.loader.app.TinkerApplication of the Tinker hot-fix library
 * (tinker-android-loader), which no public registry serves. The real one loads an installed patch
 * before anything else; this one loads none. It creates the ApplicationLike delegate named in its
 * constructor and forwards the application lifecycle to it.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;

import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this(tinkerFlags, delegateClassName, false);
    }

    protected TinkerApplication(int tinkerFlags, String delegateClassName, boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    private ApplicationLike createDelegate(long startElapsed, long startMillis) {
        try {
            Class<?> clazz = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> ctor = clazz.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            // No patch was loaded, so there is no load-result intent.
            return (ApplicationLike) ctor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    startElapsed, startMillis, null);
        } catch (Exception e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        long startElapsed = SystemClock.elapsedRealtime();
        long startMillis = System.currentTimeMillis();
        super.attachBaseContext(base);
        applicationLike = createDelegate(startElapsed, startMillis);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }
}
