package com.fenrania.road.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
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

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * What the home-screen tests share: the GNSS board and the compaction meter played on loopback
 * TCP as the settings point to them, a task with one work layer on the roller's own fixes, the
 * waiting and tapping on the screen, and maps drawn into bitmaps for the screenshot.
 */
class HomeScreenFixture {

    static final String TASK = "T1";
    static final String SID = "L1";
    private static final double LAT0 = 30.5;
    private static final double LNG0 = 114.3;
    private static final double M_PER_DEG_LAT = 111320.0;

    private final List<AutoCloseable> closing = new ArrayList<>();
    private volatile boolean feeding = true;
    private ServerSocket gnssServer;
    private ServerSocket tjsServer;
    private OutputStream gnss;
    /** Plane coordinates and height (north, east, h) of the fixes met so far, by distance. */
    final java.util.Map<Double, double[]> plane = new HashMap<>();

    /**
     * Points the board and the meter of the open bus at two loopback ports and (re)opens their
     * servers, as the settings page does; accepts their connections and starts the meter: CMV 50,
     * 10 Hz.
     */
    void openDevices() throws Exception {
        gnssServer = listen();
        tjsServer = listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.TCP);
        config.setGnssSerial("127.0.0.1", gnssServer.getLocalPort(), 0);
        config.setTjsTrans(DeviceTransEnum.TCP);
        config.setTjsSerial("127.0.0.1", tjsServer.getLocalPort(), 0);
        config.setTjsType(2);
        config.setBladeLeftModelSet(0, 0, -1.0f, 0, 0);
        config.setBladeRightModelSet(0, 0, 1.0f, 0, 0);
        config.setBladeCenterModelSet(0, 0, 0, 0, 0);
        CanBus.Instance().getSsm().initBoardServer();
        CanBus.Instance().getSsm().initTjsServer();
        gnss = accept(gnssServer).getOutputStream();
        final OutputStream out = accept(tjsServer).getOutputStream();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer frame = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                frame.put(new byte[]{0x55, 0x00, 0x55, 0x00}).putInt(16).putInt(6).putFloat(50f);
                try {
                    while (feeding) {
                        out.write(frame.array());
                        out.flush();
                        Thread.sleep(100);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Switches the devices off again and closes the loopback ends. */
    void close() {
        feeding = false;
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initBoardServer();
        CanBus.Instance().getSsm().initTjsServer();
        for (AutoCloseable c : closing) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A task whose centre line runs north over the first 40 m of the roller's fixes, and one work
     * layer of it whose base lies 5 cm under the fixes' height; both made current.
     */
    void storeTaskAndLayer() throws Exception {
        final double[] start = fixAt(0);
        double[] end = fixAt(40);
        final TaskModel task = new TaskModel();
        task.setTaskId(TASK);
        task.setTaskName("K0-K40");
        task.setStartMile(0);
        task.setEndMile(40);
        task.setRoadLength(40);
        task.setRoadWidth(10);
        task.setC1x(start[0]);
        task.setC1y(start[1]);
        task.setC2x(end[0]);
        task.setC2y(end[1]);
        new TaskDaoImpl().insert(new SqlParam.Builder("TaskModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return task.getContentValues();
            }
        });
        final StorehouseModel layer = new StorehouseModel();
        layer.setSiteIntervalId(SID);
        layer.setStorehouseName("填土第1层");
        layer.setTaskId(TASK);
        layer.setTaskName("K0-K40");
        layer.setLayerNumber(1);
        layer.setRoadWidth(10);
        layer.setTargetPassCount(6);
        layer.setTargetVcv(40);
        layer.setStartH((float) (start[2] - 0.05));
        layer.setEndH((float) (start[2] - 0.05));
        new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return layer.getContentValues();
            }
        });
        SysOperator.setTaskId(TASK);
        SysOperator.setTaskName("K0-K40");
        SysOperator.setSiteIntervalId(SID);
        SysOperator.saveConfig();
    }

    /** Plane coordinates the board gives for a fix the given distance north of the start. */
    double[] fixAt(double metres) throws Exception {
        final double[][] got = new double[1][];
        CanBus.Instance().getMould().getMould().bindSubject("fixture", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got[0] = new double[]{track.getMouldX(), track.getMouldY(), track.getH1()};
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            sendFix(metres);
            Thread.sleep(200);
        }
        CanBus.Instance().getMould().getMould().unBindSubject("fixture");
        assertNotNull("no RTK fix through the board server", got[0]);
        plane.put(metres, got[0]);
        return got[0];
    }

    /** One fix per metre, ten a second (36 km/h), heading north; keeps the main looper going. */
    void drive(int from, int to) throws Exception {
        int step = to > from ? 1 : -1;
        for (int m = from; m != to + step; m += step) {
            sendFix(m);
            idle(100);
        }
    }

    void sendFix(double metres) throws Exception {
        double lat = LAT0 + metres / M_PER_DEG_LAT;
        String body = String.format(Locale.US, "GPGGA,%s,%s,N,%s,E,4,16,0.8,25.000,M,-10.0,M,1.0,0001",
                utc(), ddmm(lat, 2), ddmm(LNG0, 3));
        gnss.write((sentence(body) + sentence("GPHDT,0.000,T")).getBytes(StandardCharsets.US_ASCII));
        gnss.flush();
    }

    static List<SysTrackModel> trackRows() {
        final List<SysTrackModel> rows = new ArrayList<>();
        new SysTrackDaoImpl().query(new SqlParam.Builder("SysModel")
                .selection("SiteIntervalId = ?", new String[]{SID}).orderBy("OrderNum").build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                SysTrackModel model = new SysTrackModel();
                model.fromDdCursor(cursor);
                rows.add(model);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        return rows;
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

    // ---------------------------------------------------------------- loopback

    private ServerSocket listen() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20000);
        closing.add(server);
        return server;
    }

    private Socket accept(ServerSocket server) throws Exception {
        Socket socket = server.accept();
        closing.add(socket);
        return socket;
    }

    private static String sentence(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
        return String.format(Locale.US, "$%s*%02X\r\n", body, sum);
    }

    private static String ddmm(double deg, int width) {
        int d = (int) deg;
        double m = (deg - d) * 60;
        return String.format(Locale.US, "%0" + width + "d%010.7f", d, m);
    }

    private static String utc() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return String.format(Locale.US, "%02d%02d%02d.%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10);
    }
}
