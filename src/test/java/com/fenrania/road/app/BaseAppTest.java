/*
 * Checks the crash handler the application installs at start: an uncaught exception reported for
 * the main thread must start the splash activity again and kill the current process.
 */
package com.fenrania.road.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.fenrania.road.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void uncaughtExceptionOnTheMainThreadRestartsTheSplash() {
        // TinkerApp → BaseApp.onCreate installed the crash handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                Looper.getMainLooper().getThread(), new IllegalStateException("屏幕切换，重启系统"));

        // Robolectric records activity starts instead of running them; this takes one recorded
        // start, or null if there is none.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // Under Robolectric, killProcess is only recorded, so the test can assert it without
        // ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
