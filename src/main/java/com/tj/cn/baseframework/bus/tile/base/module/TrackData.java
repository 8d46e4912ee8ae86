/*
 * Mutable record of one track sample: fix quality, satellites, coordinates, angle, time and
 * measurements, with Pt created empty so its coordinates can be set directly.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackData {

    public int GpsQualitylnd;
    public int SatelliteNumb;
    public double Latitude;
    public double Longitude;
    public double angle;
    public long Time;
    public float Hight;
    public float Speed;
    public float Acc;
    public float Fre;
    public float Temperature;
    public int Direction;
    public float VCV;
    public float Amp;
    public Point2D Pt = new Point2D();
}
