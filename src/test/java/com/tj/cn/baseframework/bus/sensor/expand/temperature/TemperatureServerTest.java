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
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureServerTest {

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
            // Modbus RTU answer of address 0x7B: 4 data bytes, a big-endian float, then the CRC.
            byte[] answer = ByteBuffer.allocate(9).put(new byte[]{0x7B, 0x03, 0x04}).putFloat(150.0f).array();
            int crc = 0xFFFF;
            for (int i = 0; i < 7; i++) {
                crc ^= answer[i] & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
                }
            }
            answer[7] = (byte) crc;
            answer[8] = (byte) (crc >>> 8);
            sensor.getOutputStream().write(answer);
            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertEquals(75.0f, temperature, 0f);
        } finally {
            server.close();
            sensor.close();
        }
    }
}
