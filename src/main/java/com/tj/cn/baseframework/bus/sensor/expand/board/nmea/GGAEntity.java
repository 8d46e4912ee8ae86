package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One $--GGA sentence: UTC time (seconds of day), latitude/longitude in signed degrees, fix
 * quality, satellites, HDOP, altitude above sea level, geoid separation, age of corrections and
 * reference station id.
 */
public class GGAEntity {
    public double utcTime;
    public double latitude;
    public double longitude;
    public int quality;
    public int numSatellites;
    public double hdop;
    public double altitude;
    public double geoidSeparation;
    public double diffAge;
    public String stationId;

    /**
     * Parses the fields of a GGA sentence (checksum already checked). Returns null when the
     * sentence is not GGA or carries no position.
     */
    public static GGAEntity parse(String sentence) {
        int star = sentence.indexOf('*');
        String body = star >= 0 ? sentence.substring(0, star) : sentence;
        String[] f = body.split(",", -1);
        if (f.length < 15 || !f[0].endsWith("GGA") || f[2].isEmpty() || f[4].isEmpty()) {
            return null;
        }
        GGAEntity gga = new GGAEntity();
        gga.utcTime = NmeaUtil.utcSeconds(f[1]);
        gga.latitude = NmeaUtil.degrees(f[2], f[3]);
        gga.longitude = NmeaUtil.degrees(f[4], f[5]);
        gga.quality = NmeaUtil.toInt(f[6]);
        gga.numSatellites = NmeaUtil.toInt(f[7]);
        gga.hdop = NmeaUtil.toDouble(f[8]);
        gga.altitude = NmeaUtil.toDouble(f[9]);
        gga.geoidSeparation = NmeaUtil.toDouble(f[11]);
        gga.diffAge = NmeaUtil.toDouble(f[13]);
        gga.stationId = f[14];
        return gga;
    }
}
