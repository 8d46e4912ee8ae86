/*
 * Opens CAN data sources on can0 and can1, writes one seven-byte frame through the first, and
 * expects the second to deliver a twelve-byte record. The receiver's strategy cuts twelve-byte
 * frames from its buffer and queues each one for the test to poll.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Needs libychcan on java.library.path (the build makes the stand-in of stubs/native).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpCanTest {

    @Test
    public void aFrameSentOnCan0ArrivesOnCan1AsIdAndPaddedPayload() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        MultiSensorStrategy twelveBytes = new MultiSensorStrategy("CAN", null) {
            @Override
            public byte[] searchFrame(byte[] bytes, int cursor) {
                // Returns null while fewer than twelve bytes remain after cursor. For example,
                // with 7 of 12 bytes present it yields nothing and waits for more.
                return bytes.length - cursor >= 12 ? Arrays.copyOfRange(bytes, cursor, cursor + 12) : null;
            }

            @Override
            public boolean parserFrame(Wrapper wrapper) {
                frames.add(((ByteWrapper) wrapper).getBytes());
                return true;
            }
        };
        // ConnectionParam splits off 250000 as the baud rate. The sender gets a null strategy
        // because it does not parse.
        SensorDevice sender = new SensorDevice("A", new ImpCan("A", new ConnectionParam("can0:250000")), null);
        SensorDevice receiver = new SensorDevice("B", new ImpCan("B", new ConnectionParam("can1:250000")), twelveBytes);
        sender.open();
        receiver.open();
        try {
            // Waits up to 100 × 100 ms = 10 s for both sources to connect and stops early once
            // both are. No assertion is made on timeout.
            for (int i = 0; i < 100 && !(sender.getDataSource().isConnected() && receiver.getDataSource().isConnected()); i++) {
                Thread.sleep(100);
            }
            ByteWrapper frame = new ByteWrapper();
            frame.setBytes(new byte[]{0, 0, 0x01, (byte) 0x82, 1, 2, 3});
            assertTrue(sender.blockWrite(frame));
            // The seven bytes written come back followed by five zero bytes, so 7 + 5 = 12 bytes.
            assertArrayEquals(new byte[]{0, 0, 0x01, (byte) 0x82, 1, 2, 3, 0, 0, 0, 0, 0},
                    frames.poll(10, TimeUnit.SECONDS));
        } finally {
            sender.close();
            receiver.close();
        }
    }
}
