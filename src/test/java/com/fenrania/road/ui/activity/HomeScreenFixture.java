package com.fenrania.road.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * What the home-screen tests share: the GNSS board and the compaction meter played on loopback
 * TCP as the settings point to them and a task with one work layer on the roller's own fixes (a
 * RunningJob the screen itself starts), the waiting and tapping on the screen, and maps drawn into
 * bitmaps for the screenshot.
 */
class HomeScreenFixture {

    /**
     * Points the board and the meter of the open bus at two loopback ports and (re)opens their
     * servers, as the settings page does; accepts their connections and starts the meter: CMV 50,
     * 10 Hz. The job's drive() keeps the main looper going.
     */
    static RunningJob openDevices() throws Exception {
        RunningJob job = new RunningJob(6) {
            @Override
            protected void pause(long millis) throws InterruptedException {
                idle(millis);
            }
        }.withMeter();
        CanBus.Instance().getSsm().initBoardServer();
        CanBus.Instance().getSsm().initTjsServer();
        job.connect();
        return job;
    }

    // ---------------------------------------------------------------- screen

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the image view shows the given drawable resource. */
    static boolean shows(ImageView view, int drawable) {
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                == view.getResources().getDrawable(drawable).getConstantState();
    }

    /** Waits for the dialog shown under tag to have its view. */
    static DialogFragment dialog(final FragmentActivity activity, final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                return d != null && d.getView() != null;
            }
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a row of the list in the dialog shown under tag. */
    static void pick(FragmentActivity activity, String tag, int listId, int row) throws Exception {
        ListView list = (ListView) dialog(activity, tag).getView().findViewById(listId);
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a label to read the expected text; a timeout reports what it reads. */
    static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!expected.equals(text(activity, id)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        org.junit.Assert.assertEquals(expected, text(activity, id));
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Lets each map view draw a few frames into its bitmap, then draws the screen and puts the
     * maps' frames where the views are; written as PNG.
     */
    static Bitmap screenshot(Activity activity, File png, SurfaceView... maps) throws Exception {
        for (SurfaceView map : maps) {
            ((SurfaceHolder.Callback) map).surfaceCreated(map.getHolder());
        }
        Thread.sleep(600);
        for (SurfaceView map : maps) {
            ((SurfaceHolder.Callback) map).surfaceDestroyed(map.getHolder());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        for (SurfaceView map : maps) {
            if (map.getVisibility() == View.VISIBLE) {
                int[] at = new int[2];
                map.getLocationInWindow(at);
                canvas.drawBitmap(BitmapSurfaceView.frameOf(map), at[0], at[1], null);
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screen;
    }

    /** Counts the pixels of one colour in a bitmap. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Gives each SurfaceView a holder whose canvas draws into a bitmap of the view's size, as its
     * surface would on a device.
     */
    @Implements(SurfaceView.class)
    public static class BitmapSurfaceView extends ShadowSurfaceView {
        private static final java.util.Map<SurfaceView, Bitmap> FRAMES = new HashMap<>();
        @RealObject
        private SurfaceView view;

        static synchronized Bitmap frameOf(SurfaceView view) {
            Bitmap frame = FRAMES.get(view);
            if (frame == null) {
                frame = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                        Bitmap.Config.ARGB_8888);
                FRAMES.put(view, frame);
            }
            return frame;
        }

        private final SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback callback) {
            }

            public void removeCallback(Callback callback) {
            }

            public boolean isCreating() {
                return false;
            }

            public void setType(int type) {
            }

            public void setFixedSize(int width, int height) {
            }

            public void setSizeFromLayout() {
            }

            public void setFormat(int format) {
            }

            public void setKeepScreenOn(boolean screenOn) {
            }

            public Canvas lockCanvas() {
                return new Canvas(frameOf(view));
            }

            public Canvas lockCanvas(Rect dirty) {
                return lockCanvas();
            }

            public void unlockCanvasAndPost(Canvas canvas) {
            }

            public Rect getSurfaceFrame() {
                Bitmap frame = frameOf(view);
                return new Rect(0, 0, frame.getWidth(), frame.getHeight());
            }

            public Surface getSurface() {
                return null;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
