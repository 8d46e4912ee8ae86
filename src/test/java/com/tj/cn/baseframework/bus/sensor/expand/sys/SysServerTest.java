/*
 * Round-trips the own-track frame through SysServer over loopback. The server sends a track to the
 * test's listening socket, and the test writes the same bytes back and waits for the observer to
 * report the parsed track. The frame is a 12-byte head followed by the body; the head holds the
 * text "6789", a little-endian body length and a little-endian message type.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.SysTrackModelTest;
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

    /**
     * Volatile because the observer writes these fields on the server's side and the test thread
     * reads them.
     */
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
            SysTrackModel track = SysTrackModelTest.sample();

            // The own track goes out as one "6789" frame once the link is up.
            boolean sent = false;
            // notifyOwnerTrack returns false until the link is up, so this retries every 100 ms
            // for up to about 5 s.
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
            // Read at offset 4; the length counts the body only, not the 12-byte head, so exactly
            // the body is read next.
            int len = h.getInt(4);
            assertEquals(SysMessageType.SysTrack.toInt(), h.getInt(8));
            byte[] body = Loopback.read(socket, len);

            // The same frame coming back alone is cut and parsed into the same track.
            OutputStream out = socket.getOutputStream();
            out.write(head);
            out.write(body);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            // The observer is expected to receive the track's VehicleID as its id.
            assertEquals(track.VehicleID, receivedId);
            SysTrackModelTest.assertReadBack(track, received);
        } finally {
            server.close();
            socket.close();
            exchange.close();
        }
    }
}
