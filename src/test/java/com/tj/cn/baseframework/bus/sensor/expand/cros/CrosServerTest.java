package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The node's correction chain against the NTRIP caster stand-in (stubs/server/NtripCaster.java,
 * compiled here with the JDK's javac): CrosServer fetches the mountpoint, the RTCM a base station feeds the caster
 * reaches the radio through NetDiffOutputBridge, and the board's GGA reaches the caster through
 * NetDiffInputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrosServerTest {

    @Test
    public void casterRtcmReachesRadioAndGgaReachesCaster() throws Exception {
        File dir = Files.createTempDirectory("caster").toFile();
        Process javac = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/javac").getPath(),
                "-d", dir.getPath(), "stubs/server/NtripCaster.java").inheritIO().start();
        assertEquals(0, javac.waitFor());
        Class<?> casterClass = new URLClassLoader(new URL[]{dir.toURI().toURL()}, null).loadClass("NtripCaster");
        Object caster = casterClass.getMethod("start", int.class, String.class, String.class, String.class, String.class)
                .invoke(null, 0, "RTCM33", "rover", "secret", "basepw");
        int casterPort = (Integer) casterClass.getMethod("getPort").invoke(caster);
        Method clientCount = casterClass.getMethod("clientCount");
        Method lastGga = casterClass.getMethod("lastGga");

        ServerSocket radio = Loopback.listen();
        ServerSocket board = Loopback.listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setDiffTrans(DeviceTransEnum.TCP);
        config.setDiffSerial("127.0.0.1", casterPort, 0);
        config.setDiffType(NtripEnum.NTRIP.getType());
        NtripParam account = new NtripParam();
        account.setUserId("rover");
        account.setPwd("secret");
        account.setMountpoint("RTCM33");
        config.setDiffNtrip(account);
        config.setRadioTrans(DeviceTransEnum.TCP);
        config.setRadioSerial("127.0.0.1", radio.getLocalPort(), 0);
        config.setGnssTrans(DeviceTransEnum.TCP);
        // Board and radio links are shared channels keyed by device string, so the board is
        // reached under another name of this host.
        config.setGnssSerial("localhost", board.getLocalPort(), 0);

        SsmNode node = new SsmNode();
        node.openSensors();
        Socket radioLink = Loopback.accept(radio);
        Socket boardLink = Loopback.accept(board);
        Socket base = Loopback.connect(casterPort);
        try {
            for (int i = 0; i < 50 && (Integer) clientCount.invoke(caster) == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, clientCount.invoke(caster));

            OutputStream source = base.getOutputStream();
            source.write("SOURCE basepw /RTCM33\r\nSource-Agent: NTRIP test\r\n\r\n".getBytes("US-ASCII"));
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
            node.closeSenrsors();
            casterClass.getMethod("stop").invoke(caster);
            base.close();
            radioLink.close();
            boardLink.close();
            radio.close();
            board.close();
        }
    }
}
