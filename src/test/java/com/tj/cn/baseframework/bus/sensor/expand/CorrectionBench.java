package com.tj.cn.baseframework.bus.sensor.expand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The ends of a correction chain: the NTRIP caster stand-in (stubs/server/NtripCaster.java, in the
 * default package, so reached by reflection) with a base station feeding it, and the radio and
 * the board played on loopback as the settings point to them.
 */
public class CorrectionBench implements AutoCloseable {

    private final Class<?> casterClass;
    private final Object caster;
    public final int casterPort;
    private final String mount;
    private final ServerSocket radio;
    private final ServerSocket board;
    private Socket radioLink;
    private Socket boardLink;
    private Socket base;

    /** Starts the caster for the mount and account and points the radio and the board at loopback. */
    public CorrectionBench(String mount, String user, String password) throws Exception {
        this.mount = mount;
        casterClass = Class.forName("NtripCaster");
        caster = casterClass.getMethod("start", int.class, String.class, String.class, String.class, String.class)
                .invoke(null, 0, mount, user, password, "basepw");
        casterPort = (Integer) casterClass.getMethod("getPort").invoke(caster);
        radio = Loopback.listen();
        board = Loopback.listen();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setRadioTrans(DeviceTransEnum.TCP);
        config.setRadioSerial("127.0.0.1", radio.getLocalPort(), 0);
        config.setGnssTrans(DeviceTransEnum.TCP);
        // Board and radio links are shared channels keyed by device string, so the board is
        // reached under another name of this host.
        config.setGnssSerial("localhost", board.getLocalPort(), 0);
    }

    /**
     * After the app opened its servers: one client logged into the caster, the RTCM a base station
     * feeds the caster reaches the radio, and the board's GGA reaches the caster.
     */
    public void rtcmReachesRadioAndGgaReachesCaster() throws Exception {
        radioLink = Loopback.accept(radio);
        boardLink = Loopback.accept(board);
        base = Loopback.connect(casterPort);
        Method clientCount = casterClass.getMethod("clientCount");
        Method lastGga = casterClass.getMethod("lastGga");
        for (int i = 0; i < 50 && (Integer) clientCount.invoke(caster) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, clientCount.invoke(caster));

        OutputStream source = base.getOutputStream();
        source.write(("SOURCE basepw /" + mount + "\r\nSource-Agent: NTRIP test\r\n\r\n").getBytes("US-ASCII"));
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
    }

    /** Stops the caster and closes the loopback ends. */
    @Override
    public void close() throws Exception {
        casterClass.getMethod("stop").invoke(caster);
        for (AutoCloseable c : new AutoCloseable[]{base, radioLink, boardLink, radio, board}) {
            if (c != null) {
                c.close();
            }
        }
    }
}
