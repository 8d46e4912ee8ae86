/*
 * Splits the board's byte stream into NMEA sentences and dispatches them. searchFrame finds the
 * next span from '$' to '\n' starting at a cursor. parserFrame then checks that frame's checksum
 * and calls the matching NmeaParserCallback method. Course and speed reach courseNotify in km/h
 * whichever sentence carried them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;

/**
 * NMEA 0183 from the GNSS board: one frame is a sentence from '$' to its line feed. Sentences
 * with a wrong checksum are dropped; GGA, HDT, TRA, VTG and RMC are decoded, any other type is
 * skipped.
 */
public class NmeaStrategy extends MultiSensorStrategy {
    private static final String TAG = "NmeaStrategy";
    /**
     * Kilometres per hour in one knot, used because RMC gives its speed in knots.
     */
    private static final double KNOT = 1.852;

    public NmeaStrategy(String name, NmeaParserCallback callback) {
        super(name, callback);
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        // start moves to the latest '$', so a sentence cut short by a newer '$' is dropped; e.g.
        // "$GPG$GPHDT,...\n" yields only the HDT frame. The frame keeps its '\n', and null is
        // returned while no complete sentence follows the cursor.
        int start = -1;
        for (int i = cursor; i < bytes.length; i++) {
            if (bytes[i] == '$') {
                start = i;
            } else if (bytes[i] == '\n' && start >= 0) {
                byte[] frame = new byte[i + 1 - start];
                System.arraycopy(bytes, start, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (!(wrapper instanceof ByteWrapper)) {
                return false;
            }
            // trim removes the CR/LF, so the sentence handed to ggaNotify carries no line end.
            String sentence = new String(((ByteWrapper) wrapper).getBytes(), Charset.forName("US-ASCII")).trim();
            // At least seven characters guarantees that substring(3, 6) below can take the three
            // type letters after '$' and the talker. A passing checksum also guarantees the '*'
            // that lastIndexOf needs.
            if (sentence.length() < 7 || !NmeaUtil.checksum(sentence)) {
                return false;
            }
            NmeaParserCallback callback = (NmeaParserCallback) getCallback();
            if (callback == null) {
                // Without a callback, a frame with a valid checksum still counts as parsed.
                return true;
            }
            String type = sentence.substring(3, 6);
            // The fields exclude the checksum; splitting with -1 keeps empty trailing fields, so
            // the indexes below stay fixed.
            String[] f = sentence.substring(0, sentence.lastIndexOf('*')).split(",", -1);
            if ("GGA".equals(type)) {
                GGAEntity gga = GGAEntity.parse(sentence);
                if (gga != null) {
                    callback.ggaNotify(gga, sentence);
                }
            } else if ("HDT".equals(type) && f.length > 1 && !f[1].isEmpty()) {
                // HDT has no pitch, roll or quality; -1 makes BoardServer use the position fix
                // quality as the heading quality.
                callback.headingNotify(Double.parseDouble(f[1]), 0, 0, -1);
            } else if ("TRA".equals(type) && f.length > 5 && !f[2].isEmpty()) {
                callback.headingNotify(Double.parseDouble(f[2]), (float) NmeaUtil.toDouble(f[3]),
                        (float) NmeaUtil.toDouble(f[4]), NmeaUtil.toInt(f[5]));
            } else if ("VTG".equals(type) && f.length > 7 && !f[1].isEmpty()) {
                // VTG field 1 is the true course and field 7 the speed already in km/h.
                callback.courseNotify(Double.parseDouble(f[1]), NmeaUtil.toDouble(f[7]));
            } else if ("RMC".equals(type) && f.length > 8 && "A".equals(f[2]) && !f[8].isEmpty()) {
                // RMC is used only with status A; field 8 is the course and field 7 the speed in
                // knots, e.g. 10 knots gives 18.52 km/h.
                callback.courseNotify(Double.parseDouble(f[8]), NmeaUtil.toDouble(f[7]) * KNOT);
            }
            return true;
        } catch (Exception e) {
            // A malformed number lands here, and the frame is logged and reported as not parsed.
            Log.e(TAG, "parserFrame:" + e.getMessage());
        }
        return false;
    }
}
