package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysServerTest {

    private volatile SysTrackModel received;
    private volatile String receivedId;

    @Test
    public void ownTrackFrameReadBackGivesSameModel() throws Exception {
        ServerSocket exchange = Loopback.listen();
        SysServer server = new SysServer("SSM_SYS", DeviceTransEnum.TCP,
                new ConnectionParam("127.0.0.1:" + exchange.getLocalPort()));
        final CountDownLatch latch = new CountDownLatch(1);
        server.bindSubject("test", new SysObserver() {
            @Override
            public void sysTrackAsynNotify(String sysItfId, SysTrackModel track) {
                receivedId = sysItfId;
                received = track;
                latch.countDown();
            }
        });
        server.open();
        Socket socket = Loopback.accept(exchange);
        try {
            SysTrackModel track = new SysTrackModel();
            track.CoordX = 3320113.25;
            track.CoordY = 500012.5;
            track.Latitude = 30.0001;
            track.Longitude = 114.0002;
            track.Elevation = 50.5f;
            track.Time = 1765000000123L;
            track.VehicleID = "压路机-07";
            track.Speed = 4.5f;
            track.LayerID = 3;
            track.VibrateValue = 42.0;
            track.Satellites = 21;
            track.Qualitylnd = 4;
            track.OrderNum = 9;
            track.Angle = 271.5f;
            track.CoordRY = 500013.75;
            track.SiteIntervalId = "K1+200";
            track.TaskId = "T-5";

            // The own track goes out as one "6789" frame once the link is up.
            boolean sent = false;
            for (int i = 0; i < 50 && !sent; i++) {
                sent = server.notifyOwnerTrack(track);
                if (!sent) {
                    Thread.sleep(100);
                }
            }
            assertTrue(sent);
            byte[] head = Loopback.read(socket, 12);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("6789", new String(head, 0, 4, "US-ASCII"));
            int len = h.getInt(4);
            assertEquals(SysMessageType.SysTrack.toInt(), h.getInt(8));
            byte[] body = Loopback.read(socket, len);

            // The same frame coming back alone is cut and parsed into the same track.
            OutputStream out = socket.getOutputStream();
            out.write(head);
            out.write(body);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            assertEquals("压路机-07", receivedId);
            assertEquals(track.CoordX, received.CoordX, 0);
            assertEquals(track.CoordY, received.CoordY, 0);
            assertEquals(track.Latitude, received.Latitude, 0);
            assertEquals(track.Longitude, received.Longitude, 0);
            assertEquals(track.Elevation, received.Elevation, 0);
            assertEquals(track.Time, received.Time);
            assertEquals(track.Speed, received.Speed, 0);
            assertEquals(track.LayerID, received.LayerID);
            assertEquals(track.VibrateValue, received.VibrateValue, 0);
            assertEquals(track.Satellites, received.Satellites);
            assertEquals(track.Qualitylnd, received.Qualitylnd);
            assertEquals(track.OrderNum, received.OrderNum);
            assertEquals(track.Angle, received.Angle, 0);
            assertEquals(track.CoordRY, received.CoordRY, 0);
            assertEquals(track.SiteIntervalId, received.SiteIntervalId);
            assertEquals(track.TaskId, received.TaskId);
        } finally {
            server.close();
            socket.close();
            exchange.close();
        }
    }
}
