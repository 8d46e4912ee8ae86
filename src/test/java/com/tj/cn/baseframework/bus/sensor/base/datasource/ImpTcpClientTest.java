/*
 * Checks that ImpTcpClient, driven by a SensorDevice, delivers the bytes a loopback peer sends and
 * connects again after that peer closes. The test listens on a free port, opens the device as a
 * client of it and accepts twice. Each write is expected to come back through the Recorder
 * strategy's queue as exactly one frame, so received chunks and frames must line up one to one.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpTcpClientTest {

    /**
     * Takes every received chunk as one frame.
     */
    private static class Recorder extends MultiSensorStrategy {
        /**
         * Filled on the device's receiving side and drained by poll on the test thread, hence a
         * blocking queue.
         */
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();

        Recorder() {
            super("Recorder", null);
        }

        @Override
        public byte[] searchFrame(byte[] bytes, int cursor) {
            // Returning the whole buffer makes each chunk that arrives one frame, whatever the
            // cursor.
            return bytes;
        }

        @Override
        public boolean parserFrame(Wrapper wrapper) {
            // Relies on the device wrapping frames as ByteWrapper; any other Wrapper would throw
            // here.
            frames.add(((ByteWrapper) wrapper).getBytes());
            return true;
        }
    }

    @Test
    public void receivesBytesAndReconnectsAfterThePeerCloses() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough because the test takes one
        // connection at a time.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Bounds each accept to 10 s, so a client that never connects or never reconnects fails
        // the test instead of hanging it.
        server.setSoTimeout(10000);
        Recorder strategy = new Recorder();
        ConnectionParam param = new ConnectionParam("127.0.0.1:" + server.getLocalPort());
        SensorDevice device = new SensorDevice("SYS", new ImpTcpClient("SYS", param), strategy);
        device.open();
        try {
            Socket peer = server.accept();
            write(peer, "AB");
            assertArrayEquals("AB".getBytes("US-ASCII"), poll(strategy));
            peer.close();

            // Passes only if the client reconnects after the close above.
            Socket again = server.accept();
            write(again, "CD");
            assertArrayEquals("CD".getBytes("US-ASCII"), poll(strategy));
            again.close();
        } finally {
            device.close();
            server.close();
        }
    }

    private static void write(Socket socket, String text) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(text.getBytes("US-ASCII"));
        out.flush();
    }

    private static byte[] poll(Recorder strategy) throws InterruptedException {
        // Waits up to 10 s. A null result means no frame arrived, and the assertion fails with the
        // message.
        byte[] frame = strategy.frames.poll(10, TimeUnit.SECONDS);
        assertNotNull("no frame received", frame);
        return frame;
    }
}
