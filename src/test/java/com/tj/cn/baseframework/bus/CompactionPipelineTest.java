package com.tj.cn.baseframework.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.JudgeDir;
import com.tj.cn.baseframework.bus.compaction.JudgeDynamic;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.baseframework.bus.tile.dev.VcvLayer;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The job's core through the program's own wiring: the bus opened on Robolectric's temporary
 * external storage, the GNSS board and the compaction meter reached over loopback TCP as
 * configured in the properties file, a task and work layer stored and started as the home screen
 * starts them; two passes of the roller along the task's centre line then show in DB_SYS, in the
 * layer's CRCS grid tables and in the tile pass-count layer.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactionPipelineTest {

    private static final String TASK = "T1";
    private static final String SID = "101";
    private static final double LAT0 = 30.5;
    private static final double LNG0 = 114.3;
    private static final double M_PER_DEG_LAT = 111320.0;

    private final List<AutoCloseable> closing = new ArrayList<>();
    private volatile boolean feeding = true;
    private OutputStream gnss;

    /**
     * Stops the job as the home screen does and switches the two devices off again, so the bus is
     * left idle for whatever runs next in this JVM.
     */
    @After
    public void tearDown() throws Exception {
        feeding = false;
        CanBus bus = CanBus.Instance();
        bus.getTile().unBindDataSource(null);
        bus.getCompaction().unBindDataSource(null);
        bus.getCrcs().getComponent().unRegister(SID);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.CLOSE);
        bus.getSsm().initBoardServer();
        bus.getSsm().initTjsServer();
        for (AutoCloseable c : closing) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Test
    public void twoPassesBecomeTrackRowsGridCellsAndTiles() throws Exception {
        ServerSocket gnssServer = listen();
        ServerSocket tjsServer = listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.TCP);
        config.setGnssSerial("127.0.0.1", gnssServer.getLocalPort(), 0);
        config.setTjsTrans(DeviceTransEnum.TCP);
        config.setTjsSerial("127.0.0.1", tjsServer.getLocalPort(), 0);
        config.setTjsType(2);
        config.setBladeLeftModelSet(0, 0, -1.0f, 0, 0);
        config.setBladeRightModelSet(0, 0, 1.0f, 0, 0);
        config.setBladeCenterModelSet(0, 0, 0, 0, 0);

        CanBus.Instance().open();
        gnss = accept(gnssServer).getOutputStream();
        startTjs(accept(tjsServer).getOutputStream(), 50f);

        // The task's centre line runs north from the roller's start; its plane coordinates come
        // from the board itself.
        double[] start = fixAt(0);
        double[] end = fixAt(40);
        storeTaskAndLayer(start, end);
        SysOperator.setTaskId(TASK);
        SysOperator.setSiteIntervalId(SID);

        TMS tms = startJob();

        drive(0, 20);
        awaitPasses(tms, 1);
        drive(20, 0);
        awaitPasses(tms, 2);

        List<SysTrackModel> rows = trackRows();
        assertTrue(rows.size() > 30);
        List<Integer> codes = new ArrayList<>();
        for (SysTrackModel row : rows) {
            if (codes.isEmpty() || codes.get(codes.size() - 1) != row.IsForward) {
                codes.add(row.IsForward);
            }
            assertEquals(10.0, row.VibrateValue, 1e-3);
            assertEquals(SID, row.SiteIntervalId);
        }
        // From no stored row the first pass gets code 3 (one change, forward), the way back 4.
        assertEquals("[3, 4]", codes.toString());
    }

    /**
     * Same steps as the home screen's NewStartTask: storehouse and task read back, tile source
     * bound, the compaction component built from the settings and the last stored row, then the
     * CRCS source registered.
     */
    private TMS startJob() {
        final StorehouseModel[] layer = new StorehouseModel[1];
        CanBus.Instance().getDb().getDb("DB_BASE").query(new SqlParam.Builder("StorehouseModel")
                .selection("SiteIntervalId = ?", new String[]{SID}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                layer[0] = new StorehouseModel();
                layer[0].fromDdCursor(cursor);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        final TaskModel[] task = new TaskModel[1];
        new TaskDaoImpl().query(new SqlParam.Builder("TaskModel")
                .selection("TaskId = ?", new String[]{TASK}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                task[0] = new TaskModel();
                task[0].fromDdCursor(cursor);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        assertNotNull(layer[0]);
        assertNotNull(task[0]);

        TMS tms = new TMS(TASK, SID);
        tms.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), new PassCountLayer(SID, LayerTypeEnum.PASSCOUNT, new PassCountFieldHelper(-1)));
        tms.addLyaer(LayerTypeEnum.VCV.getIndex(), new VcvLayer(SID, LayerTypeEnum.VCV, new VcvFieldHelper()));
        tms.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
        CanBus.Instance().getTile().bindDataSource(new Map(new Size(800, 600)), tms, LOG);

        ConfigUtil config = ConfigUtil.getInstance();
        JudgeDynamic judgeDynamic = new JudgeDynamic(config.getIsOpenFreCommon(), config.getWeakMinCommon(),
                config.getWeakMaxCommon(), config.getHeavyMinCommon(), config.getHeavyMaxCommon());
        float base = (layer[0].getStartH() + layer[0].getEndH()) / 2f;
        CompactionComponent work = new CompactionComponent(layer[0].getLayerNumber(), layer[0].getRollerLayer(), 0, base,
                judgeDynamic, config.getBladeLeftMoudleSet(), config.getBladeCenterMoudleSet(),
                config.getBladeRightMoudleSet(), new JudgeDir(0, null));
        CanBus.Instance().getCompaction().bindDataSource(work, LOG);

        Mileage mileage = new Mileage(task[0].getC1x(), task[0].getC1y(), task[0].getC2x(), task[0].getC2y(),
                task[0].getStartMile(), task[0].getEndMile());
        CrcsSource source = new CrcsSource(layer[0].getRoadWidth() % 4f == 0, SID,
                layer[0].getTargetPassCount(), layer[0].getTargetVcv(), mileage);
        CanBus.Instance().getCrcs().getComponent().register(null, source, task[0]);
        return tms;
    }

    private void storeTaskAndLayer(double[] start, double[] end) {
        final TaskModel task = new TaskModel();
        task.setTaskId(TASK);
        task.setTaskName("test");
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
        layer.setStorehouseName("layer 1");
        layer.setTaskId(TASK);
        layer.setTaskName("test");
        layer.setLayerNumber(1);
        layer.setRoadWidth(10);
        layer.setTargetPassCount(6);
        layer.setTargetVcv(40);
        new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return layer.getContentValues();
            }
        });
    }

    /**
     * Waits for the grid flush (1 s) and the tile raster to show the pass count in the middle of
     * the strip.
     */
    private void awaitPasses(TMS tms, int expected) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                assertEquals(expected, gridPasses(5, 15));
                assertEquals(expected, tilePasses(tms, 10.5));
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(250);
            }
        }
    }

    /**
     * Pass count stored in the layer's best grid table for each 0.5 m cell on the centre row
     * between the two mileages; they must all agree.
     */
    private int gridPasses(double fromMile, double toMile) {
        GridDbComponent grid = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        java.util.Map<Integer, Integer> byCol = new HashMap<>();
        Cursor cursor = grid.queryBestSql(SID);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) == 0) {
                    byCol.put(cursor.getInt(1), cursor.getInt(2));
                }
            }
        } finally {
            cursor.close();
        }
        Integer passes = null;
        for (int col = (int) (fromMile / 0.5) + 1; col <= (int) (toMile / 0.5); col++) {
            Integer tv = byCol.get(col);
            assertNotNull("cell " + col, tv);
            if (passes != null) assertEquals("cell " + col, passes, tv);
            passes = tv;
        }
        return passes;
    }

    /**
     * Pass count of the tile pass-count layer at the roller's centre line, the given distance
     * north of the start, read as the map reads it under the car.
     */
    private int tilePasses(TMS tms, double metres) throws Exception {
        double[] xy = planeOf(metres);
        int x = (int) (xy[1] * 20.0);
        int y = (int) (xy[0] * 20.0);
        long rid = RidUtil.double2Long4Scale(x, y);
        int row = Math.abs(RidUtil.long2Top4Scale(rid) - y);
        int col = Math.abs(x - RidUtil.long2Left4Scale(rid));
        Tile tile = tms.getTile(LayerTypeEnum.PASSCOUNT.getIndex(), rid);
        assertNotNull(tile);
        PassCountLayer layer = (PassCountLayer) tms.getLayer(LayerTypeEnum.PASSCOUNT.getIndex());
        return layer.parserCount(tile, (row - 1) * RidUtil.width() + col);
    }

    private List<SysTrackModel> trackRows() {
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

    // ---- devices ----

    private final java.util.Map<Double, double[]> plane = new HashMap<>();

    /**
     * Plane coordinates (north, east) the board gives for a fix the given distance north of the
     * start, as the mould component reports them.
     */
    private double[] fixAt(final double metres) throws Exception {
        final double[][] got = new double[1][];
        CanBus.Instance().getMould().getMould().bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got[0] = new double[]{track.getMouldX(), track.getMouldY()};
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            sendFix(metres);
            Thread.sleep(200);
        }
        CanBus.Instance().getMould().getMould().unBindSubject("test");
        assertNotNull("no RTK fix through the board server", got[0]);
        plane.put(metres, got[0]);
        return got[0];
    }

    private double[] planeOf(double metres) {
        double[] a = plane.get(0.0);
        double[] b = plane.get(40.0);
        double t = metres / 40.0;
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    /** One fix per metre, ten a second, from one distance to the other; the heading stays north. */
    private void drive(int from, int to) throws Exception {
        int step = to > from ? 1 : -1;
        for (int m = from; m != to + step; m += step) {
            sendFix(m);
            Thread.sleep(100);
        }
    }

    private void sendFix(double metres) throws Exception {
        double lat = LAT0 + metres / M_PER_DEG_LAT;
        String body = String.format(Locale.US, "GPGGA,%s,%s,N,%s,E,4,16,0.8,25.000,M,-10.0,M,1.0,0001",
                utc(), ddmm(lat, 2), ddmm(LNG0, 3));
        String hdt = "GPHDT,0.000,T";
        String out = sentence(body) + sentence(hdt);
        gnss.write(out.getBytes(StandardCharsets.US_ASCII));
        gnss.flush();
    }

    /** CMV frames (id 6 = compaction value) ten times a second until the test ends. */
    private void startTjs(final OutputStream out, final float value) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer frame = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                frame.put(new byte[]{0x55, 0x00, 0x55, 0x00}).putInt(16).putInt(6).putFloat(value);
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
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        return String.format(Locale.US, "%02d%02d%02d.%02d", c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND),
                c.get(java.util.Calendar.MILLISECOND) / 10);
    }

    private static final RegistryCallBack LOG = new RegistryCallBack() {
        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onError(String errorMsg) {
        }
    };
}
