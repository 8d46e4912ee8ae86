package com.tj.cn.commonutils.utils.mathHelper;

import com.tj.cn.commonutils.track.base.module.Point2D;

/** Direction helpers for a moving vehicle (X north, Y east, angles in degrees from north). */
public class HelpFunction {

    /** Azimuth of the path from one point to the next, clockwise from north, in [0, 360). */
    public static double PathAngle_Process(Point2D from, Point2D to) {
        double angle = Math.toDegrees(Math.atan2(to.Y - from.Y, to.X - from.X));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /** 1 when the path runs within 90° of the heading (driving forward), else 0 (reversing). */
    public static int getDirction(double pathAngle, double heading) {
        double diff = Math.abs(pathAngle - heading) % 360;
        if (diff > 180) {
            diff = 360 - diff;
        }
        return diff <= 90 ? 1 : 0;
    }
}
