/*
 * Plain holder for a segment's start and end points.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class Line {
    /// 线的起点
    public Point2D StartPt;
    /// 线的终点
    public Point2D EndPt;
}
