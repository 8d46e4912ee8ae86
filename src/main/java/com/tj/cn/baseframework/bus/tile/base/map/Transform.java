/*
 * Converts between world coordinates and image pixels using the map's top-left world corner and
 * the world size of one pixel, flipping y because image y grows downward while world y grows
 * upward.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class Transform {
    // 世界坐标到图像坐标转换
    public static final PointF WorldtoMap(Point2D p, Point2D leftTop,
                                          float pixelSize) {
        PointF p1 = new PointF();
        p1.x = (float) ((p.getX() - leftTop.getX()) / pixelSize);
        // Example: leftTop (1000, 2000), pixelSize 0.5 and point (1010, 1990) give pixel (20, 20).
        p1.y = (float) ((leftTop.getY() - p.getY()) / pixelSize);
        return p1;
    }

    // 世界坐标到图像坐标转换
    public static final PointF WorldtoMap(double x, double y, Map map) {
        PointF p1 = new PointF();
        p1.x = (float) ((x - map.getLeftTop().getX()) / map.getPixelSize());
        p1.y = (float) ((map.getLeftTop().getY() - y) / map.getPixelSize());
        return p1;
    }

    // 图像坐标到世界坐标转换
    public static final Point2D MapToWorld(PointF p, Point2D leftTop,
                                           double pixelWidth, double pixelHeight) {
        Point2D p1 = new Point2D(p.x * pixelWidth + leftTop.getX(),
                leftTop.getY() - p.y * pixelHeight);
        return p1;
    }


}
