/*
 * Checks that TjsServer on CAN turns the meter's frame pair into its four values. A YchCan on can1
 * plays the meter: frame 0x181 carries two little-endian floats for fre and amp, and frame 0x182
 * carries vcv and acc. The observer copies all four into a field and releases the latch only once
 * fre is nonzero.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.app.Application;

import com.android.ych.demo.YchCan;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The meter on CAN: frames sent on can1 reach TjsServer on can0 (the CAN driver stand-in joins
 * both on one bus).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TjsCanTest {

    /**
     * Filled by the observer's thread; the test reads it only after the latch wait.
     */
    private final float[] values = new float[4];

    @Test
    public void canFramesGiveTheFourValues() throws Exception {
        TjsServer server = new TjsServer("SSM_TJS", new ConnectionParam("can0:250000"), DeviceTransEnum.CAN, 0);
        final CountDownLatch received = new CountDownLatch(1);
        server.bindSubject("test", new TjsObserver() {
            @Override
            public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                values[0] = fre;
                values[1] = amp;
                values[2] = vcv;
                values[3] = acc;
                if (fre != 0f) {
                    // a 0x182 frame read before any 0x181 one carries fre 0: wait for a full pair
                    received.countDown();
                }
            }
        });
        server.open();
        YchCan meter = new YchCan("can1", 250000);
        meter.CanInit(new int[]{0}, new int[]{0}, 1);
        try {
            // Eight bytes per frame: two 4-byte little-endian floats, all exactly representable,
            // so the asserts can use a delta of 0.
            byte[] freAmp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(31f).putFloat(1.5f).array();
            byte[] vcvAcc = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(48f).putFloat(2.25f).array();
            // Resends the pair each round and waits up to 100 ms, stopping as soon as the latch
            // drops or after 50 rounds, about 5 s in all.
            for (int i = 0; i < 50 && received.getCount() > 0; i++) {
                meter.CanSend(0x181, freAmp, 0, 0);
                meter.CanSend(0x182, vcvAcc, 0, 0);
                received.await(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(received.await(1, TimeUnit.SECONDS));
            assertArrayEquals(new float[]{31f, 1.5f, 48f, 2.25f}, values, 0f);
        } finally {
            meter.CanUnInit();
            server.close();
        }
    }
}
