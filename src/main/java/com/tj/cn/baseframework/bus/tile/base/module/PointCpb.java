package com.tj.cn.baseframework.bus.tile.base.module;

/**
 * A point for the convex closure.
 */
public class PointCpb {
    public double x;
    public double y;

    public PointCpb(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
