package com.tj.cn.baseframework.bus;

import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;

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
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A job running as the home screen runs it, for the tests of the links beside it: the GNSS board
 * reached over loopback TCP as configured, a 40 m task and its layer stored, and the tile,
 * compaction and CRCS sources bound as NewStartTask binds them. drive() moves the roller north
 * along the task's centre line, one fix per metre. Task and layer ids differ from
 * CompactionPipelineTest's, so the rows and tiles of one never count in the other.
 */
public class RunningJob implements AutoCloseable {

    public static final String TASK = "T2";
    public static final String SID = "102";
    public static final double LAT0 = 30.5;
    public static final double LNG0 = 114.3;
    private static final double M_PER_DEG_LAT = 111320.0;

    public final Map map = new Map(new Size(800, 600));
    public TMS tms;
    public CrcsSource source;
    private final ServerSocket gnssServer;
    private Socket gnssLink;
    private OutputStream gnss;
    private final int targetPassCount;

    /** Points the board at a loopback port; made before CanBus.open(). */
    public RunningJob(int targetPassCount) throws Exception {
        this.targetPassCount = targetPassCount;
        gnssServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gnssServer.setSoTimeout(20000);
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.TCP);
        config.setGnssSerial("127.0.0.1", gnssServer.getLocalPort(), 0);
        config.setBladeLeftModelSet(0, 0, -1.0f, 0, 0);
        config.setBladeRightModelSet(0, 0, 1.0f, 0, 0);
        config.setBladeCenterModelSet(0, 0, 0, 0, 0);
    }

    /** After CanBus.open(): takes the board's link and starts the job on the task's centre line. */
    public void start() throws Exception {
        gnssLink = gnssServer.accept();
        gnss = gnssLink.getOutputStream();
        double[] start = fixAt(0);
        double[] end = fixAt(40);

        final TaskModel task = new TaskModel();
        task.setTaskId(TASK);
        task.setTaskName("test");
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
        layer.setLayerNumber(1);
        layer.setRoadWidth(10);
        layer.setTargetPassCount(targetPassCount);
        new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return layer.getContentValues();
            }
        });
        SysOperator.setTaskId(TASK);
        SysOperator.setSiteIntervalId(SID);

        CanBus bus = CanBus.Instance();
        tms = new TMS(TASK, SID);
        tms.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), new PassCountLayer(SID, LayerTypeEnum.PASSCOUNT, new PassCountFieldHelper(-1)));
        tms.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
        bus.getTile().bindDataSource(map, tms, LOG);
        ConfigUtil config = ConfigUtil.getInstance();
        JudgeDynamic judgeDynamic = new JudgeDynamic(config.getIsOpenFreCommon(), config.getWeakMinCommon(),
                config.getWeakMaxCommon(), config.getHeavyMinCommon(), config.getHeavyMaxCommon());
        bus.getCompaction().bindDataSource(new CompactionComponent(1, 0, 0, 0, judgeDynamic,
                config.getBladeLeftMoudleSet(), config.getBladeCenterMoudleSet(), config.getBladeRightMoudleSet(),
                new JudgeDir(0, null)), LOG);
        source = new CrcsSource(false, SID, targetPassCount, 0, new Mileage(start[0], start[1], end[0], end[1], 0, 40));
        bus.getCrcs().getComponent().register(null, source, task);
    }

    /** One fix per metre, ten a second, from one distance to the other; the heading stays north. */
    public void drive(int from, int to) throws Exception {
        int step = to > from ? 1 : -1;
        for (int m = from; m != to + step; m += step) {
            sendFix(m);
            Thread.sleep(100);
        }
    }

    /** Stops the job as the home screen does and switches the board off again. */
    @Override
    public void close() throws Exception {
        CanBus bus = CanBus.Instance();
        if (tms != null) {
            bus.getTile().unBindDataSource(null);
            bus.getCompaction().unBindDataSource(null);
            bus.getCrcs().getComponent().unRegister(SID);
        }
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        bus.getSsm().initBoardServer();
        if (gnssLink != null) {
            gnssLink.close();
        }
        gnssServer.close();
    }

    /** Plane coordinates (north, east) the board gives for a fix the given distance north. */
    private double[] fixAt(double metres) throws Exception {
        final double[][] got = new double[1][];
        CanBus.Instance().getMould().getMould().bindSubject("RunningJob", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got[0] = new double[]{track.getMouldX(), track.getMouldY()};
            }
        });
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            sendFix(metres);
            Thread.sleep(200);
        }
        CanBus.Instance().getMould().getMould().unBindSubject("RunningJob");
        assertNotNull("no RTK fix through the board server", got[0]);
        return got[0];
    }

    private void sendFix(double metres) throws Exception {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String utc = String.format(Locale.US, "%02d%02d%02d.%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10);
        String body = String.format(Locale.US, "GPGGA,%s,%s,N,%s,E,4,16,0.8,25.000,M,-10.0,M,1.0,0001",
                utc, ddmm(LAT0 + metres / M_PER_DEG_LAT, 2), ddmm(LNG0, 3));
        gnss.write((sentence(body) + sentence("GPHDT,0.000,T")).getBytes(StandardCharsets.US_ASCII));
        gnss.flush();
    }

    private static String sentence(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
        return String.format(Locale.US, "$%s*%02X\r\n", body, sum);
    }

    private static String ddmm(double deg, int width) {
        int d = (int) deg;
        return String.format(Locale.US, "%0" + width + "d%010.7f", d, (deg - d) * 60);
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
