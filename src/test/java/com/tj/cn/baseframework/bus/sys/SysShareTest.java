/*
 * Runs the app's configured sys link and a second SysServer against one loopback listener and
 * joins their two connections with relay threads, so each side reads what the other writes. The
 * setup order counts: configuration goes into the ConfigUtil singleton before CanBus opens, the
 * app's link is accepted before the peer opens, and both pipes run before the job starts. The test
 * then checks one of the job's records at the peer, and the peer's passes on the job's tile map,
 * polling because delivery runs on other threads.
 */
package com.tj.cn.baseframework.bus.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.tile.base.map.Car;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two rollers share their tracks through a relay on loopback: the app's SSM_SYS (configured) and a
 * peer SysServer. The running job's records go out through SysNode and reach the peer; the peer's
 * two passes come in, its car shows on the job's tile map and the pass-count layer counts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysShareTest {

    @Test
    public void tracksAreExchangedAndTheOtherRollerIsDrawnAndCounted() throws Exception {
        ServerSocket relay = Loopback.listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setSysTrans(DeviceTransEnum.TCP);
        config.setSysSerial("127.0.0.1", relay.getLocalPort());
        SysOperator.setUserName("R1");
        RunningJob job = new RunningJob(6);
        // The link is shared per device string, so the peer reaches the relay by another name.
        SysServer peer = new SysServer("PEER", DeviceTransEnum.TCP, new ConnectionParam("localhost:" + relay.getLocalPort()));
        // A blocking queue hands tracks from the peer's notifying thread to the test, whose poll
        // waits up to 10 s.
        final LinkedBlockingQueue<SysTrackModel> atPeer = new LinkedBlockingQueue<>();
        peer.bindSubject("test", new SysObserver() {
            @Override
            public void sysTrackAsynNotify(String sysItfId, SysTrackModel track) {
                atPeer.add(track);
            }
        });
        Socket app = null;
        Socket other = null;
        try {
            // Opening CanBus brings up the configured SSM_SYS on the relay port set above, and the
            // next line accepts that link.
            CanBus.Instance().open();
            app = Loopback.accept(relay);
            peer.open();
            other = Loopback.accept(relay);
            pipe(app, other);
            pipe(other, app);
            job.start();

            job.drive(0, 5);
            SysTrackModel own = atPeer.poll(10, TimeUnit.SECONDS);
            assertNotNull(own);
            assertEquals("R1", own.VehicleID);
            assertEquals(RunningJob.SID, own.SiteIntervalId);
            assertEquals(RunningJob.TASK, own.TaskId);
            assertEquals(0, own.IsHistory);

            // The first pass sends orders 1 to 9 from north 2.0 to 6.0 in steps of 0.5, and the
            // second loop sends orders 11 to 19 back from 6.0 to 2.0, so east 4 to 6 between
            // norths 2 and 6 is crossed twice.
            for (int i = 0; i < 9; i++) {
                send(peer, i + 1, 2.0 + i * 0.5);
            }
            for (int i = 0; i < 9; i++) {
                send(peer, i + 11, 6.0 - i * 0.5);
            }
            Map map = job.map;
            int passes = 0;
            Car car = null;
            // The second pass ends where the first began (north 2): wait for both passes and that end.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
                Thread.sleep(250);
                passes = passCount(job.tms, 5.0, 4.0);
                car = cars(map).get("R2");
                if (passes >= 2 && car != null && car.getCurPoint().getY() == 2.0) {
                    break;
                }
            }
            assertEquals(2, passes);
            // East 7 lies outside the drum's east 4..6, so that cell must stay uncounted.
            assertEquals(0, passCount(job.tms, 7.0, 4.0));
            assertNotNull("the other roller is not on the map", car);
            assertFalse(car.isOwner());
            assertEquals(2.0, car.getCurPoint().getY(), 1e-9);
        } finally {
            job.close();
            peer.close();
            // ConfigUtil and CanBus are process-wide, so the transport goes back to CLOSE and the
            // SSM's sys server is initialised again with that setting.
            config.setSysTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initSysServer();
            for (Socket s : new Socket[]{app, other}) {
                if (s != null) s.close();
            }
            relay.close();
        }
    }

    /** A point of the other roller going north or south at east 5 with a drum 2 wide. */
    private static void send(SysServer peer, int order, double north) {
        SysTrackModel m = new SysTrackModel();
        m.VehicleID = "R2";
        m.TaskId = RunningJob.TASK;
        m.SiteIntervalId = RunningJob.SID;
        m.OrderNum = order;
        // CoordX carries the north and CoordY the east; the left and right edges sit 1 unit either
        // side of east 5.
        m.CoordX = north;
        m.CoordY = 5;
        m.CoordLX = north;
        m.CoordLY = 4;
        m.CoordRX = north;
        m.CoordRY = 6;
        m.VibrateValue = 40;
        peer.notifyOwnerTrack(m);
    }

    private static int passCount(TMS tms, double east, double north) {
        // Cells are 1/20 of a unit, so east 5.0 and north 4.0 give cell x 100, y 80.
        int x = (int) Math.floor(east * 20);
        int y = (int) Math.floor(north * 20);
        long rid = RidUtil.double2Long4Scale(x, y);
        Tile tile = tms.getTile(LayerTypeEnum.PASSCOUNT.getIndex(), rid);
        // Rows inside a tile count down from its top edge and columns from its left edge, so the
        // cell at y = top - 1 and x = left is index 0.
        int index = (RidUtil.long2Top4Scale(rid) - y - 1) * RidUtil.width() + (x - RidUtil.long2Left4Scale(rid));
        // A tile that was never created means the cell was never passed, so it counts 0.
        return tile == null ? 0 : ((PassCountLayer) tms.getLayer(LayerTypeEnum.PASSCOUNT.getIndex())).parserCount(tile, index);
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Car> cars(Map map) throws Exception {
        // Map keeps its cars in a private field, read here by reflection and looked up by vehicle
        // id.
        Field f = Map.class.getDeclaredField("cars");
        f.setAccessible(true);
        return (java.util.Map<String, Car>) f.get(map);
    }

    /** Relays what one roller sends to the other. */
    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    // A timeout of 0 makes reads block until data or end of stream arrives, so an
                    // idle link never ends the relay.
                    from.setSoTimeout(0);
                    // Copies until the sender closes; any error ends the thread silently, and as a
                    // daemon it never keeps the JVM running.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
