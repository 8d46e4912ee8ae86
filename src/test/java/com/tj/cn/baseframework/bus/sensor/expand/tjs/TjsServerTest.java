/*
 * Exercises TjsServer over loopback TCP and over Robolectric's Bluetooth shadow. For TCP the test
 * listens as the meter, lets the server dial in, writes a frame and waits on the latch. The shared
 * observer stores the four values but releases the latch from notifyTJSState, so the value asserts
 * rely on notifyTJSValue coming before the state callback. JUnit makes a new instance for each
 * test, so values, state and the latch start fresh every time.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TjsServerTest {

    private final float[] values = new float[4];
    /**
     * Set on the server's notifying thread and read by the test after the latch wait.
     */
    private volatile TjsMessageType state;
    private final CountDownLatch received = new CountDownLatch(1);

    /**
     * Builds, binds and opens a server of the given type aimed at the meter's listening port; the
     * server is opened here, before the caller accepts its connection.
     */
    private TjsServer server(ServerSocket meter, int type) {
        TjsServer server = new TjsServer("SSM_TJS", new ConnectionParam("127.0.0.1:" + meter.getLocalPort()),
                DeviceTransEnum.TCP, type);
        server.bindSubject("test", new TjsObserver() {
            @Override
            public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                values[0] = fre;
                values[1] = amp;
                values[2] = vcv;
                values[3] = acc;
            }

            @Override
            public void notifyTJSState(TjsMessageType s) {
                state = s;
                received.countDown();
            }
        });
        server.open();
        return server;
    }

    @Test
    public void tjsFrameIsEchoedAndHandedOn() throws Exception {
        ServerSocket meter = Loopback.listen();
        TjsServer server = server(meter, 0);
        Socket socket = Loopback.accept(meter);
        try {
            byte[] frame = Loopback.tjsDataFrame(30.5f, 1.25f, 45f, 3.5f);
            socket.getOutputStream().write(frame);

            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertArrayEquals(new float[]{30.5f, 1.25f, 45f, 3.5f}, values, 0f);
            assertEquals(TjsMessageType.Data, state);
            // The server writes the frame back unchanged; reading exactly frame.length bytes
            // checks the whole echo.
            assertArrayEquals(frame, Loopback.read(socket, frame.length));
        } finally {
            server.close();
            socket.close();
            meter.close();
        }
    }

    @Test
    public void bluetoothDialsTheConfiguredMeter() throws Exception {
        BaseContext.init(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        TjsServer server = new TjsServer("SSM_TJS", new ConnectionParam("00:11:22:33:44:55"), DeviceTransEnum.BlueTooth, 0);
        server.open();
        try {
            ShadowBluetoothDevice meter = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55"));
            // Polls every 20 ms for up to 5 s until the shadow device records a GATT connection;
            // the assert then expects exactly one.
            for (long end = System.currentTimeMillis() + 5000; meter.getBluetoothGatts().isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertEquals(1, meter.getBluetoothGatts().size());
        } finally {
            server.close();
        }
    }

    @Test
    public void cmvFrameGivesVcvCmvCevAndAcc() throws Exception {
        ServerSocket meter = Loopback.listen();
        TjsServer server = server(meter, 2);
        Socket socket = Loopback.accept(meter);
        try {
            // The frame is 32 bytes: the 4-byte header, an int length equal to the frame size,
            // then three pairs of an int id and a float value, so 4 + 4 + 3 × 8 = 32.
            ByteBuffer frame = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
            frame.put(new byte[]{0x55, 0x00, 0x55, 0x00}).putInt(32);
            frame.putInt(6).putFloat(40f);
            frame.putInt(4).putFloat(12f);
            frame.putInt(3).putFloat(2.5f);
            socket.getOutputStream().write(frame.array());

            assertTrue(received.await(5, TimeUnit.SECONDS));
            // Id 6 puts 40 in the first slot, id 4 puts 12 in the second and id 3 puts 2.5 in the
            // last. The 8 is not in the frame, so the server works it out from the values sent.
            assertArrayEquals(new float[]{40f, 12f, 8f, 2.5f}, values, 0f);
        } finally {
            server.close();
            socket.close();
            meter.close();
        }
    }
}
