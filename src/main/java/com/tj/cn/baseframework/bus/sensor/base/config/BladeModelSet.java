/*
 * Mutable holder with plain getters and setters for one blade's or antenna's method code,
 * transform code and three float offsets; GnssModelSet extends it.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * Measuring method, transform method and X/Y/H offsets of one blade (or the GNSS antenna).
 */
public class BladeModelSet {

    /**
     * Int codes whose meaning is left to the code that reads them; 0 until set.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    /**
     * Offsets default to 0.0f until a setter runs.
     */
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }
}
