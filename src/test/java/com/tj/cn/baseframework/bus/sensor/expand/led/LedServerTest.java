/*
 * Opens a LedServer as a TCP listener, connects to it as the display and checks that refreshLed
 * writes one Modbus write-registers frame carrying speed and temperature.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LedServerTest {

    @Test
    public void refreshLedWritesModbusFrame() throws Exception {
        // freePort closes its socket before returning, so LedServer can listen on that port.
        int port = Loopback.freePort();
        LedServer server = new LedServer("SSM_LED", new ConnectionParam("127.0.0.1:" + port), DeviceTransEnum.TCP, 0);
        server.open();
        Socket display = Loopback.connect(port);
        try {
            // The display's connection is accepted on the server thread; retry until a frame goes out.
            display.setSoTimeout(200);
            byte[] frame = null;
            for (int i = 0; i < 25 && frame == null; i++) {
                server.refreshLed(135.5f, 4.0f);
                try {
                    // The 17 bytes are the 15-byte frame plus its 2-byte CRC. The 200 ms read
                    // timeout ends each try, so the loop waits about 5 s in total.
                    frame = Loopback.read(display, 17);
                } catch (java.net.SocketTimeoutException ignored) {
                }
            }
            // 01 10 000A 0004 08, speed 4.0 and temperature 135.5 as big-endian floats, CRC 16 low byte first.
            byte[] expected = Loopback.withModbusCrc(new byte[]{0x01, 0x10, 0x00, 0x0A, 0x00, 0x04, 0x08,
                    0x40, (byte) 0x80, 0x00, 0x00,
                    0x43, 0x07, (byte) 0x80, 0x00});
            assertArrayEquals(expected, frame);
        } finally {
            server.close();
            display.close();
        }
    }
}
