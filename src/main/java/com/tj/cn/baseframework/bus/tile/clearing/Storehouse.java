package com.tj.cn.baseframework.bus.tile.clearing;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Corner points of a work area, in the order they were added.
 */
public class Storehouse {

    private List<Point2D> pts = new ArrayList<>();

    public Storehouse() {
    }

    public void add(Point2D pt) {
        pts.add(pt);
    }

    public List<Point2D> getPts() {
        return pts;
    }
}
