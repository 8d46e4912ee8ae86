/*
 * Holds one track sample: a location, an angle, a direction and a quality. clone gives a copy
 * whose location is separate from the original's.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackPoint {

    public Point2D location;

    public double angle;

    public int direction;

    public int quality;

    @Override
    public TrackPoint clone(){
        TrackPoint trackPoint = new TrackPoint();
        // A new Point2D lets the copy's location change without moving the original. A null
        // location throws NullPointerException here.
        trackPoint.location = new Point2D(location.X,location.Y);
        trackPoint.angle = this.angle;
        trackPoint.direction = this.direction;
        trackPoint.quality = this.quality;
        return trackPoint;
    }

}
