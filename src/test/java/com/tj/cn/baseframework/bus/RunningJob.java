package com.tj.cn.baseframework.bus;

import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.JudgeDir;
import com.tj.cn.baseframework.bus.compaction.JudgeDynamic;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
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

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A job running as the home screen runs it: the GNSS board (and, withMeter(), the compaction
 * meter) played on loopback TCP as the settings point to them, a 40 m task and one work layer
 * stored on the roller's own fixes, and the tile, compaction and CRCS sources bound as
 * NewStartTask binds them. drive() moves the roller north along the task's centre line, one fix
 * per metre.
 */
public class RunningJob implements AutoCloseable {

    public static final String TASK = "T1";
    public static final String SID = "L1";
    public static final double LAT0 = 30.5;
    public static final double LNG0 = 114.3;
    private static final double M_PER_DEG_LAT = 111320.0;

    public final Map map = new Map(new Size(800, 600));
    public TMS tms;
    public CrcsSource source;
    /** Plane coordinates and height (north, east, h) of the fixes met so far, by distance. */
    public final java.util.Map<Double, double[]> plane = new HashMap<>();
    private final List<AutoCloseable> closing = new ArrayList<>();
    private final ServerSocket gnssServer;
    private ServerSocket tjsServer;
    private OutputStream gnss;
    private volatile boolean feeding = true;
    private final int targetPassCount;

    /** Points the board at a loopback port; made before the bus (or its board server) opens. */
    public RunningJob(int targetPassCount) throws Exception {
        this.targetPassCount = targetPassCount;
        gnssServer = listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.TCP);
        config.setGnssSerial("127.0.0.1", gnssServer.getLocalPort(), 0);
        config.setBladeLeftModelSet(0, 0, -1.0f, 0, 0);
        config.setBladeRightModelSet(0, 0, 1.0f, 0, 0);
        config.setBladeCenterModelSet(0, 0, 0, 0, 0);
    }

    /** Points the compaction meter (type 2) at a loopback port as well. */
    public RunningJob withMeter() throws Exception {
        tjsServer = listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setTjsTrans(DeviceTransEnum.TCP);
        config.setTjsSerial("127.0.0.1", tjsServer.getLocalPort(), 0);
        config.setTjsType(2);
        return this;
    }

    /** Takes the links of the opened servers; the meter sends CMV 50 (id 6) ten times a second. */
    public void connect() throws Exception {
        gnss = accept(gnssServer).getOutputStream();
        if (tjsServer == null) {
            return;
        }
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

    /** After the bus opened: takes the links, stores the task and layer and binds the job. */
    public void start() throws Exception {
        connect();
        storeTaskAndLayer();
        bind();
    }

    /**
     * A task whose centre line runs north over the first 40 m of the roller's fixes, and one work
     * layer of it whose base lies 5 cm under the fixes' height; both made current.
     */
    public void storeTaskAndLayer() throws Exception {
        double[] start = fixAt(0);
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
        layer.setTargetPassCount(targetPassCount);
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

    /**
     * Same steps as the home screen's NewStartTask: storehouse and task read back, tile source
     * bound, the compaction component built from the settings and the layer, then the CRCS source
     * registered.
     */
    public void bind() {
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

        CanBus bus = CanBus.Instance();
        tms = new TMS(TASK, SID);
        tms.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), new PassCountLayer(SID, LayerTypeEnum.PASSCOUNT, new PassCountFieldHelper(-1)));
        tms.addLyaer(LayerTypeEnum.VCV.getIndex(), new VcvLayer(SID, LayerTypeEnum.VCV, new VcvFieldHelper()));
        tms.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
        bus.getTile().bindDataSource(map, tms, IGNORED);

        ConfigUtil config = ConfigUtil.getInstance();
        JudgeDynamic judgeDynamic = new JudgeDynamic(config.getIsOpenFreCommon(), config.getWeakMinCommon(),
                config.getWeakMaxCommon(), config.getHeavyMinCommon(), config.getHeavyMaxCommon());
        float base = (layer[0].getStartH() + layer[0].getEndH()) / 2f;
        bus.getCompaction().bindDataSource(new CompactionComponent(layer[0].getLayerNumber(), layer[0].getRollerLayer(), 0,
                base, judgeDynamic, config.getBladeLeftMoudleSet(), config.getBladeCenterMoudleSet(),
                config.getBladeRightMoudleSet(), new JudgeDir(0, null)), IGNORED);

        Mileage mileage = new Mileage(task[0].getC1x(), task[0].getC1y(), task[0].getC2x(), task[0].getC2y(),
                task[0].getStartMile(), task[0].getEndMile());
        source = new CrcsSource(layer[0].getRoadWidth() % 4f == 0, SID,
                layer[0].getTargetPassCount(), layer[0].getTargetVcv(), mileage);
        bus.getCrcs().getComponent().register(null, source, task[0]);
    }

    /** One fix per metre, ten a second (36 km/h), from one distance to the other; heading north. */
    public void drive(int from, int to) throws Exception {
        int step = to > from ? 1 : -1;
        for (int m = from; m != to + step; m += step) {
            sendFix(m);
            pause(100);
        }
    }

    /** How drive() waits between fixes; a screen test keeps its main looper going meanwhile. */
    protected void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    /** Stops a bound job as the home screen does and switches the devices off again. */
    @Override
    public void close() throws Exception {
        feeding = false;
        CanBus bus = CanBus.Instance();
        if (tms != null) {
            bus.getTile().unBindDataSource(null);
            bus.getCompaction().unBindDataSource(null);
            bus.getCrcs().getComponent().unRegister(SID);
        }
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        bus.getSsm().initBoardServer();
        if (tjsServer != null) {
            ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.CLOSE);
            bus.getSsm().initTjsServer();
        }
        for (AutoCloseable c : closing) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Plane coordinates and height (north, east, h) the board gives for a fix the given distance north. */
    public double[] fixAt(double metres) throws Exception {
        final double[][] got = new double[1][];
        CanBus.Instance().getMould().getMould().bindSubject("RunningJob", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got[0] = new double[]{track.getMouldX(), track.getMouldY(), track.getH1()};
            }
        });
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            sendFix(metres);
            Thread.sleep(200);
        }
        CanBus.Instance().getMould().getMould().unBindSubject("RunningJob");
        assertNotNull("no RTK fix through the board server", got[0]);
        plane.put(metres, got[0]);
        return got[0];
    }

    /** An RTK fix the given distance north of the start, heading north. */
    public void sendFix(double metres) throws Exception {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String utc = String.format(Locale.US, "%02d%02d%02d.%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Loopback.nmea(String.format(Locale.US, "GPGGA,%s,%s,N,%s,E,4,16,0.8,25.000,M,-10.0,M,1.0,0001",
                utc, ddmm(LAT0 + metres / M_PER_DEG_LAT, 2), ddmm(LNG0, 3))));
        out.write(Loopback.nmea("GPHDT,0.000,T"));
        gnss.write(out.toByteArray());
        gnss.flush();
    }

    /** The job layer's track rows in DB_SYS, in order. */
    public static List<SysTrackModel> trackRows() {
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

    private ServerSocket listen() throws Exception {
        ServerSocket server = Loopback.listen();
        closing.add(server);
        return server;
    }

    private Socket accept(ServerSocket server) throws Exception {
        Socket socket = Loopback.accept(server);
        closing.add(socket);
        return socket;
    }

    private static String ddmm(double deg, int width) {
        int d = (int) deg;
        return String.format(Locale.US, "%0" + width + "d%010.7f", d, (deg - d) * 60);
    }

    private static final RegistryCallBack IGNORED = new RegistryCallBack() {
        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onError(String errorMsg) {
        }
    };
}
