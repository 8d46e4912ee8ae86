package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Field helpers for NMEA 0183 sentences.
 */
public class NmeaUtil {

    /**
     * True when the sentence "$...*hh" carries the XOR of the bytes between '$' and '*'.
     */
    public static boolean checksum(String sentence) {
        int star = sentence.lastIndexOf('*');
        if (!sentence.startsWith("$") || star < 0 || star + 3 > sentence.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= sentence.charAt(i);
        }
        try {
            return sum == Integer.parseInt(sentence.substring(star + 1, star + 3), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * "ddmm.mmmm" or "dddmm.mmmm" with its hemisphere letter to signed degrees.
     */
    public static double degrees(String value, String hemisphere) {
        double raw = Double.parseDouble(value);
        int deg = (int) (raw / 100);
        double result = deg + (raw - deg * 100) / 60.0;
        if ("S".equals(hemisphere) || "W".equals(hemisphere)) {
            result = -result;
        }
        return result;
    }

    /**
     * "hhmmss.ss" to seconds of the day; -1 when empty.
     */
    public static double utcSeconds(String value) {
        if (value == null || value.length() < 6) {
            return -1;
        }
        int h = Integer.parseInt(value.substring(0, 2));
        int m = Integer.parseInt(value.substring(2, 4));
        double s = Double.parseDouble(value.substring(4));
        return h * 3600 + m * 60 + s;
    }

    public static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static double toDouble(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
