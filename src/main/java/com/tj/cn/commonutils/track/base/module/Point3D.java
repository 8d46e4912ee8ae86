package com.tj.cn.commonutils.track.base.module;

import java.io.Serializable;

/** A point in space: x north, y east, z height. */
public class Point3D implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double z;

    public Point3D() {
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
