package com.tj.cn.baseframework.bus.sensor.expand.led;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * The LED board as the settings configure it: CanBus opens SSM_LED as a TCP server of the
 * configured LED type (2: one gb2312 text line), and the road screen's push (refreshLed with
 * temperature and speed) reaches the board that connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LedLinkTest {

    @Test
    public void pushWritesTheTextFrameOfTheConfiguredType() throws Exception {
        int port = Loopback.freePort();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setLedTrans(DeviceTransEnum.TCP);
        config.setLedSerial("127.0.0.1", port, 0);
        config.setLedType(2);
        Socket board = null;
        try {
            CanBus.Instance().open();
            LedServer led = (LedServer) CanBus.Instance().getSsm().get("SSM_LED");
            board = Loopback.connect(port);
            board.setSoTimeout(200);

            byte[] expected = textFrame("速度4.0Km/h温度135.5度");

            // The board's connection is accepted on the server thread; push until a frame arrives.
            byte[] frame = null;
            for (int i = 0; i < 25 && frame == null; i++) {
                led.refreshLed(135.5f, 4.0f);
                try {
                    frame = Loopback.read(board, expected.length);
                } catch (SocketTimeoutException ignored) {
                }
            }
            assertArrayEquals(expected, frame);
        } finally {
            config.setLedTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initLedServer();
            if (board != null) {
                board.close();
            }
        }
    }

    /**
     * The frame of LED type 2 for one text line: head, the length of "%disp0:1" and the gb2312
     * line (low byte third) twice, the prefix and the line, tail.
     */
    public static byte[] textFrame(String line) throws IOException {
        byte[] text = line.getBytes(Charset.forName("gb2312"));
        byte[] length = {0, 0, (byte) (8 + text.length), 0};
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{0x55, (byte) 0xAA, 0, 0, 1, 1, 0, (byte) 0xD9, 0, 0, 0, 0});
        frame.write(length);
        frame.write(length);
        frame.write("%disp0:1".getBytes("US-ASCII"));
        frame.write(text);
        frame.write(new byte[]{0, 0, 0x0D, 0x0A});
        return frame.toByteArray();
    }
}
