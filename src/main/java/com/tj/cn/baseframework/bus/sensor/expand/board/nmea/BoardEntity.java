package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Snapshot of the board for status and location upload: fix quality of the position receiver (1)
 * and of the heading receiver (2), satellites, position and heading.
 */
public class BoardEntity {
    public long timestamp;
    public int GpsQuality1;
    public int GpsQuality2;
    public int numSatellites;
    public double latGps1;
    public double lngGps1;
    public double altGps1;
    public double angle;
}
