/*
 * Holds a named point's source and target x, y and z as read-only values. No constructor or setter
 * here assigns them, so a plain new instance holds a null name and zero coordinates.
 */
package com.tj.cn.baseframework.po;

/**
 * A named control point with its source and target coordinates.
 */
public class CoordPointModel {

    private String Name;
    private double SrcX;
    private double SrcY;
    private double SrcZ;
    private double DstX;
    private double DstY;
    private double DstZ;

    public String getName() {
        return Name;
    }

    public double getSrcX() {
        return SrcX;
    }

    public double getSrcY() {
        return SrcY;
    }

    public double getSrcZ() {
        return SrcZ;
    }

    public double getDstX() {
        return DstX;
    }

    public double getDstY() {
        return DstY;
    }

    public double getDstZ() {
        return DstZ;
    }
}
