package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Corrections through the correction-service account, as CanBus opens them from the settings:
 * SixentsServer logs into the NTRIP caster stand-in (stubs/server/NtripCaster.java) with its
 * access key and secret, the RTCM of the caster's base station reaches the radio through
 * DiffSDKOutputBridge, and the board's GGA reaches the caster through DiffSDKInputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SixentsLinkTest {

    @Test
    public void serviceRtcmReachesRadioAndGgaReachesService() throws Exception {
        Class<?> casterClass = Class.forName("NtripCaster");
        Object caster = casterClass.getMethod("start", int.class, String.class, String.class, String.class, String.class)
                .invoke(null, 0, "RTCM33_GRCEJ", "ak1", "as1", "basepw");
        int casterPort = (Integer) casterClass.getMethod("getPort").invoke(caster);
        Method clientCount = casterClass.getMethod("clientCount");
        Method lastGga = casterClass.getMethod("lastGga");

        ServerSocket radio = Loopback.listen();
        ServerSocket board = Loopback.listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setDiffTrans(DeviceTransEnum.CLOSE);
        config.setSixentsTrans(DeviceTransEnum.TCP);
        config.setSixentsSerial("127.0.0.1", casterPort);
        config.setSixentsAk("ak1");
        config.setSixentsAs("as1");
        config.setSixentsSn("SN1");
        config.setSixentsMount("RTCM33_GRCEJ");
        config.setSixentsType(NtripEnum.NTRIP.getType());
        config.setRadioTrans(DeviceTransEnum.TCP);
        config.setRadioSerial("127.0.0.1", radio.getLocalPort(), 0);
        config.setGnssTrans(DeviceTransEnum.TCP);
        // Links are shared per device string, so the board is reached under another name.
        config.setGnssSerial("localhost", board.getLocalPort(), 0);

        CanBus.Instance().open();
        Socket radioLink = Loopback.accept(radio);
        Socket boardLink = Loopback.accept(board);
        Socket base = Loopback.connect(casterPort);
        try {
            for (int i = 0; i < 50 && (Integer) clientCount.invoke(caster) == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, clientCount.invoke(caster));

            OutputStream source = base.getOutputStream();
            source.write("SOURCE basepw /RTCM33_GRCEJ\r\n\r\n".getBytes("US-ASCII"));
            InputStream answer = base.getInputStream();
            byte[] ok = new byte[14];
            for (int n = 0; n < ok.length; ) {
                n += answer.read(ok, n, ok.length - n);
            }
            assertEquals("ICY 200 OK\r\n\r\n", new String(ok, "US-ASCII"));
            byte[] rtcm = {(byte) 0xD3, 0x00, 0x08, 0x4C, (byte) 0xE0, 0x00, (byte) 0x8A, 0x00, 0x00, 0x00, 0x00,
                    (byte) 0xA8, (byte) 0xF7, 0x2A};
            source.write(rtcm);
            assertArrayEquals(rtcm, Loopback.read(radioLink, rtcm.length));

            byte[] gga = Loopback.nmea("GPGGA,020000.00,3000.0000000,N,11400.0000000,E,4,18,0.8,50.000,M,-10.0,M,1.0,0001");
            for (int i = 0; i < 50 && lastGga.invoke(caster) == null; i++) {
                boardLink.getOutputStream().write(gga);
                Thread.sleep(100);
            }
            assertEquals(new String(gga, "US-ASCII").trim(), lastGga.invoke(caster));
        } finally {
            config.setSixentsTrans(DeviceTransEnum.CLOSE);
            config.setRadioTrans(DeviceTransEnum.CLOSE);
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initSixentsServer();
            CanBus.Instance().getSsm().initRadioServer();
            CanBus.Instance().getSsm().initBoardServer();
            casterClass.getMethod("stop").invoke(caster);
            base.close();
            radioLink.close();
            boardLink.close();
            radio.close();
            board.close();
        }
    }
}
