/*
 * Value object that BoardServer fills once per GGA fix and hands to observers through notifyTrack.
 * It implements Serializable so a track can be written and read with Java serialization.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import java.io.Serializable;

/**
 * One antenna fix of the GNSS board: plane coordinates (x1 north, y1 east, h1 height), geodetic
 * position, heading (degrees from north), speed (km/h), fix quality, satellites and the board's
 * pitch/roll (degreeX/degreeY) when it reports them.
 */
public class BoardTrack implements Serializable {
    /**
     * Java serialization compares this id when reading an instance back, so changing it makes
     * earlier serialized tracks unreadable.
     */
    private static final long serialVersionUID = 1L;

    private double x1;
    private double y1;
    /**
     * BoardServer stores altitude plus geoid separation when the connection selects ELLIPSOID,
     * else the altitude as sent; e.g. altitude 10.0 m and separation -5.2 m give 4.8 m for
     * ELLIPSOID.
     */
    private double h1;
    private double lat1;
    private double lng1;
    /**
     * BoardServer sets this to the same value as h1.
     */
    private double altGps;
    /**
     * Without a board heading or course, it is the atan2 of the east change over the north change,
     * kept in 0 to 360; e.g. 1 m north and 1 m east gives 45.
     */
    private double angle;
    /**
     * Without VTG/RMC, it is distance over elapsed seconds times 3.6; e.g. 1 m in 0.2 s gives 18
     * km/h. It is 0 on the first fix.
     */
    private double speed;
    private int gpsQualitylnd1;
    /**
     * Heading quality: TRA's value; the position fix quality when the heading came from HDT; 0
     * when the board marked the heading invalid.
     */
    private int gpsQualitylnd2;
    private int satelliteNumb;
    /**
     * Zero when the heading came from HDT; when the board marks a heading invalid, pitch and roll
     * keep their previous values.
     */
    private float degreeX;
    private float degreeY;
    /**
     * Milliseconds: the fix's UTC time of day placed on the day nearest the NTP clock, or the
     * clock itself when the fix has no time.
     */
    private long timestamp;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getGpsQualitylnd1() {
        return gpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.gpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return gpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.gpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return satelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.satelliteNumb = satelliteNumb;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
