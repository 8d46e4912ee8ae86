/*
 * Feeds temperature frames through a named pipe that ImpSerialPort opens as its device, and checks
 * that the FST600_400 strategy recovers each float. The writes mix two noise bytes, a frame split
 * across two writes with a pause between them, and a second whole frame. To pass, the strategy
 * must skip the noise and join the split frame. frame builds the nine-byte frames with their CRC.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.FST600_400Strategy;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpSerialPortTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void readsFramesFromANamedPipe() throws Exception {
        File fifo = new File(temp.getRoot(), "ttyTEST");
        // Needs the mkfifo command on the PATH, and its exit code must be 0.
        Process mkfifo = new ProcessBuilder("mkfifo", fifo.getAbsolutePath()).start();
        assertEquals(0, mkfifo.waitFor());

        final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
        FST600_400Strategy strategy = new FST600_400Strategy("TEMPERATURE", new TemperatureParserCallback() {
            @Override
            public void temperatureNotify(float temperature) {
                values.add(temperature);
            }
        });
        // ":9600" becomes the baud rate, and the pipe path is the device.
        ConnectionParam param = new ConnectionParam(fifo.getAbsolutePath() + ":9600");
        SensorDevice device = new SensorDevice("TEMPERATURE", new ImpSerialPort("TEMPERATURE", param), strategy);
        // The device opens first because, on POSIX, opening a FIFO for writing blocks until a
        // reader has it open. The FileOutputStream below waits for the port's read end.
        device.open();
        try {
            byte[] frame = frame(135.5f);
            FileOutputStream out = new FileOutputStream(fifo);
            try {
                // noise, then one frame split over two writes, then a second frame
                out.write(new byte[]{0x01, 0x02});
                out.write(frame, 0, 4);
                out.flush();
                // The pause lets the first four bytes be read by themselves, so the strategy has
                // to join the frame from two reads.
                Thread.sleep(100);
                out.write(frame, 4, frame.length - 4);
                out.write(frame(20.25f));
                out.flush();

                Float first = values.poll(10, TimeUnit.SECONDS);
                assertNotNull("no frame parsed", first);
                // An exact compare works because 135.5 (271/2) and 20.25 (81/4) are exact in
                // binary floating point.
                assertEquals(135.5f, first, 0.0f);
                Float second = values.poll(10, TimeUnit.SECONDS);
                assertNotNull("second frame not parsed", second);
                assertEquals(20.25f, second, 0.0f);
            } finally {
                out.close();
            }
        } finally {
            device.close();
        }
    }

    /**
     * 7B 03 04, the float, then the CRC over those seven bytes.
     */
    private static byte[] frame(float value) {
        // Bytes 0 to 2 are fixed and bytes 3 to 6 hold the float. The two CRC bytes go at 7 and 8
        // in the order getCRC returns them, making nine bytes.
        byte[] head = new byte[7];
        head[0] = 0x7B;
        head[1] = 0x03;
        head[2] = 0x04;
        // The float's byte order is whatever ByteUtils.floatToByte4 produces, and the strategy
        // must decode with the same order.
        System.arraycopy(ByteUtils.floatToByte4(value), 0, head, 3, 4);
        byte[] crc = Crc.getCRC(head, false);
        byte[] frame = new byte[9];
        System.arraycopy(head, 0, frame, 0, 7);
        frame[7] = crc[0];
        frame[8] = crc[1];
        return frame;
    }
}
