/*
 * Holds one track as plain fields with no logic of its own: clone(BoardTrack) fills the antenna
 * group from a board track, and the mould setters fill the tool-point group afterwards.
 * MouldSubject gives each observer its own deep copy of an instance.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

import java.io.Serializable;

/**
 * One board track with the tool (mould) point worked out from it. The antenna values are copied
 * from the board track; MouldComponent sets the mould point, verticality, GPS height and the
 * corrected speed.
 */
public class MouldTrack implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Antenna group, filled by clone. Only altGps, angle and speed have setters, so the other
     * fields change only through clone.
     */
    private double x1;
    private double y1;
    private double h1;
    private double lat1;
    private double lng1;
    private double altGps;
    private double angle;
    private double speed;
    private int gpsQualitylnd1;
    private int satelliteNumb;
    private float degreeX;
    private float degreeY;

    /**
     * Tool-point group, zero until set. clone does not touch these fields, so a reused instance
     * keeps the previous mould point until it is set again.
     */
    private double mouldX;
    private double mouldY;
    private double mouldH;
    /**
     * Has a setter but no getter, so code that only reads a MouldTrack cannot see this value.
     */
    private float verticality;

    public MouldTrack() {
    }

    /**
     * Copies the antenna position, fix and motion values of the board track.
     */
    public void clone(BoardTrack track) {
        // This overloads Object.clone rather than overriding it: it copies fields into this object
        // and returns nothing.
        this.x1 = track.getX1();
        this.y1 = track.getY1();
        this.h1 = track.getH1();
        this.lat1 = track.getLat1();
        this.lng1 = track.getLng1();
        this.altGps = track.getAltGps();
        this.angle = track.getAngle();
        this.speed = track.getSpeed();
        this.gpsQualitylnd1 = track.getGpsQualitylnd1();
        this.satelliteNumb = track.getSatelliteNumb();
        this.degreeX = track.getDegreeX();
        this.degreeY = track.getDegreeY();
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getH1() {
        return h1;
    }

    public double getLat1() {
        return lat1;
    }

    public double getLng1() {
        return lng1;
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

    /**
     * Takes a float although the field is a double, so a double speed loses precision on the way
     * in; for example, 1.1 is stored as 1.100000023841858.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getGpsQualitylnd1() {
        return gpsQualitylnd1;
    }

    public int getSatelliteNumb() {
        return satelliteNumb;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }
}
