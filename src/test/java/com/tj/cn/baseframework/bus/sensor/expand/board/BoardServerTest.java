/*
 * Feeds GGA sentences to BoardServer over a loopback TCP link and checks the BoardTrack it
 * publishes. The track holds the position of each fix, projected plane coordinates, and heading
 * and speed derived from two successive fixes. The test plays the board as the listening end, and
 * the observer collects tracks and counts down a latch. Assertions run only after the server and
 * sockets are closed.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardServerTest {

    @Test
    public void ggaFixesGiveTrackWithPositionAndHeading() throws Exception {
        ServerSocket board = Loopback.listen();
        BoardConnection connection = new BoardConnection("127.0.0.1:" + board.getLocalPort(),
                AltSystemEnum.ALTITUDE, AntennaEnum.SINGLE);
        BoardServer server = new BoardServer("SSM_BOARD", connection, DeviceTransEnum.TCP);
        // Copy-on-write because the observer adds tracks from the server's side while the test
        // thread reads them.
        final List<BoardTrack> tracks = new CopyOnWriteArrayList<>();
        // Counts the two valid fixes; the size check below also expects the bad-checksum sentence
        // to give no track.
        final CountDownLatch fixes = new CountDownLatch(2);
        server.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack boardTrack) {
                tracks.add(boardTrack);
                fixes.countDown();
            }
        });
        server.open();
        Socket socket = Loopback.accept(board);
        try {
            OutputStream out = socket.getOutputStream();
            // The second fix lies about 1 m north and 1 m east of the first; a bad checksum is dropped.
            out.write(Loopback.nmea("GPGGA,020000.00,3000.0000000,N,11400.0000000,E,4,18,0.8,50.000,M,-10.0,M,1.0,0001"));
            out.write("$GPGGA,020000.50,3010.0000000,N,11400.0000000,E,4,18,0.8,50.000,M,-10.0,M,1.0,0001*00\r\n".getBytes());
            out.write(Loopback.nmea("GPGGA,020001.00,3000.0005400,N,11400.0006235,E,4,18,0.8,50.100,M,-10.0,M,1.0,0001"));
            assertTrue(fixes.await(5, TimeUnit.SECONDS));
        } finally {
            server.close();
            socket.close();
            board.close();
        }
        BoardTrack first = tracks.get(0);
        BoardTrack second = tracks.get(1);
        assertEquals(2, tracks.size());
        assertEquals(4, second.getGpsQualitylnd1());
        assertEquals(18, second.getSatelliteNumb());
        // NMEA writes latitude as ddmm.mmmm, so 3000.0005400 is 30 degrees plus 0.00054 minutes,
        // that is 30 + 0.00054/60.
        assertEquals(30.0 + 0.00054 / 60, second.getLat1(), 1e-9);
        assertEquals(114.0 + 0.0006235 / 60, second.getLng1(), 1e-9);
        assertEquals(50.1, second.getH1(), 1e-9);
        // Gauss-Krüger on the zone's central meridian: the meridian arc and the false easting.
        assertEquals(3320113.398, first.getX1(), 0.01);
        assertEquals(500000.0, first.getY1(), 1e-6);
        assertEquals(1.0, second.getX1() - first.getX1(), 0.01);
        assertEquals(1.0, second.getY1() - first.getY1(), 0.01);
        // Equal northward and eastward steps of about 1 m give a heading of 45 degrees.
        assertEquals(45.0, second.getAngle(), 0.5);
        // The fixes are 1 s apart (020000.00 to 020001.00) and about √2 ≈ 1.41 m apart, giving
        // 1.41 m/s, times 3.6 for km/h.
        assertEquals(1.41 * 3.6, second.getSpeed(), 0.05);
    }
}
