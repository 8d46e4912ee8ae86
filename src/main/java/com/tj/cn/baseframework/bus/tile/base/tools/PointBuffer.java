/*
 * Returns N points spaced evenly on a circle of the given radius around a center, starting at
 * angle 0; N is a mutable static shared by every call.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

/**
 * 以给定中心点和半径，按 N 等分角度生成一组圆周边缘点
 */

public class PointBuffer {


    //控制边缘点数量构造
    public static int N = 12;

    public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D point, double radius) {

        double alpha = 0;

        double gamma = Math.PI * 2 / N;

        ArrayList<Point2D> strCoords = new ArrayList<>();



        // The bound (N - 0.5) * gamma ends the loop before a full turn even if repeated additions
        // drift; with N = 12 it yields phi = 0 to 11 * gamma, 12 points.
        for (double phi = 0; phi < (N - 0.5) * gamma; phi = phi + gamma) {
            double x = point.getX() + Math.cos((alpha + phi)) * radius;
            double y = point.getY() + Math.sin((alpha + phi)) * radius;
            strCoords.add(new Point2D(x, y));
        }




        return strCoords;
    }
}
