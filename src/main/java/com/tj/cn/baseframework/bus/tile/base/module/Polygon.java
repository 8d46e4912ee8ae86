/*
 * Plain holder for four corner points, a table name and an attribute object.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class Polygon {
    public Point2D pt1;
    public Point2D pt2;
    public Point2D pt3;
    public Point2D pt4;
    //表名
    public String tableName;
    //当前属性
    public Object curAttrfield;
}
