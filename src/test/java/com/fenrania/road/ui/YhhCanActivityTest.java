/*
 * Exercises the CAN test screen end to end. The screen is found among the package's launcher
 * entries, built and set up, and then polled until both port worker threads report alive. Text
 * sent on one port must appear on the other as id:hex bytes, and a bitrate picked on the spinner
 * must reach the can0 driver. The workers run on real threads, so every check polls through
 * waitFor, which drains the main looper on each round.
 */
package com.fenrania.road.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.ych.demo.YchCan;
import com.fenrania.road.R;
import com.fenrania.road.ui.activity.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The test bench on the in-process CAN bus of the libychcan stand-in (can0 wired to can1). */
@RunWith(RobolectricTestRunner.class)
public class YhhCanActivityTest {

    /**
     * Kept so close() can tear the screen down after each test; it is null once a test has done
     * that itself.
     */
    private ActivityController<YhhCanActivity> controller;

    private YhhCanActivity open() throws Exception {
        // the launcher's second entry: the one that isn't the splash
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo can = null;
        // Keeps the last launcher entry that is not the splash; if there is none, can stays null
        // and the next assertion throws.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (!info.activityInfo.name.equals(SplashScreenActivity.class.getName())) {
                can = info;
            }
        }
        assertEquals(YhhCanActivity.class.getName(), can.activityInfo.name);
        assertEquals(app.getString(R.string.can_title), can.loadLabel(app.getPackageManager()).toString());
        // The same launcher intent, aimed at the resolved class.
        Intent entry = new Intent(main).setClassName(app, can.activityInfo.name);
        controller = Robolectric.buildActivity(YhhCanActivity.class, entry).setup();
        final YhhCanActivity activity = controller.get();
        // the "can" thread relinks both ports at the stored rate before the workers run
        shadowOf(activity.m3rdHandler.getLooper()).idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mcan0threadalive && activity.mcan1threadalive;
            }
        });
        return activity;
    }

    @After
    public void close() {
        if (controller != null) {
            // Pause, stop and destroy in that order, as when the screen is left; the first test
            // relies on this to end both workers.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void textSentOnOnePortAppearsOnTheOther() throws Exception {
        final YhhCanActivity activity = open();
        activity.sendData0.setText("hello");
        activity.findViewById(R.id.send0).performClick();
        // The bytes of "hello" are 0x68 0x65 0x6C 0x6C 0x6F, shown after the frame id 0.
        waitForText(activity, R.id.etcan1, "0:68 65 6C 6C 6F");

        activity.sendData1.setText("ok");
        activity.findViewById(R.id.send1).performClick();
        // The bytes of "ok" are 0x6F 0x6B.
        waitForText(activity, R.id.etcan0, "0:6F 6B");

        // closing the screen ends both workers
        controller.pause().stop().destroy();
        // Cleared so close() does not destroy the screen a second time.
        controller = null;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.mcan0threadalive && !activity.mcan1threadalive;
            }
        });
    }

    @Test
    public void chosenBitrateReachesTheDriver() throws Exception {
        YhhCanActivity activity = open();
        activity.spcan0.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the main looper and then the handler's looper runs work the selection queues on
        // either one before the bitrate is read.
        shadowOf(activity.m3rdHandler.getLooper()).idle();
        assertEquals("250000", activity.can0.CanGetBitrate());

        // only a node at 250 kbit/s reaches can0 now
        YchCan peer = new YchCan("can1", 250000);
        // The peer opens can1 at 250000, the rate now set on can0.
        peer.CanInit(null, null, 0);
        try {
            peer.CanSend(0x123, new byte[]{0x68, 0x69}, 0, 0);
            // The standard id 0x123 is shown in decimal as 291.
            waitForText(activity, R.id.etcan0, "291:68 69");
            // an extended frame is read too, its id without the flag bit
            peer.CanSend(0x12345, new byte[]{0x6A}, 1, 0);
            // The extended id 0x12345 is shown in decimal as 74565.
            waitForText(activity, R.id.etcan0, "74565:6A");
            assertTrue(activity.can0.isEffflg());
        } finally {
            // Uninitialised in finally so the peer's port is released even when a wait times out.
            peer.CanUnInit();
        }
    }

    private static void waitForText(final YhhCanActivity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((android.widget.TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is polled for up to 15 seconds at about 20 ms intervals; each round first
        // drains the main looper so updates posted there are applied.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
