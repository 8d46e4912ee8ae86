/*
 * Drives a TemperatureServer over loopback TCP and checks that a raw reading is scaled by the
 * configured factor before it reaches a bound observer. The test sets the scale in the ConfigUtil
 * singleton and opens the server on a free port. It then connects as the sensor, writes one answer
 * frame and waits on a latch that the observer releases.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureServerTest {

    /**
     * Written on the thread that notifies the observer and read by the test thread only after the
     * latch wait.
     */
    private volatile float temperature;

    @Test
    public void fst600AnswerGivesScaledTemperature() throws Exception {
        ConfigUtil.getInstance().setTemperatureScale("0.5");
        ConfigUtil.getInstance().setTemperatureMin("0");
        ConfigUtil.getInstance().setTemperatureMax("0");
        int port = Loopback.freePort();
        TemperatureServer server = new TemperatureServer("SSM_TEMPERATURE",
                new ConnectionParam("127.0.0.1:" + port), DeviceTransEnum.TCP);
        final CountDownLatch received = new CountDownLatch(1);
        server.bindSubject("test", new TemperatureObserver() {
            @Override
            public void notifyTemperature(float t) {
                temperature = t;
                received.countDown();
            }
        });
        server.open();
        Socket sensor = Loopback.connect(port);
        try {
            sensor.getOutputStream().write(Loopback.temperatureAnswer(150.0f));
            assertTrue(received.await(5, TimeUnit.SECONDS));
            // A reading of 150 times the 0.5 scale gives 75; the delta of 0 asks for exactly that
            // value.
            assertEquals(75.0f, temperature, 0f);
        } finally {
            server.close();
            sensor.close();
        }
    }
}
