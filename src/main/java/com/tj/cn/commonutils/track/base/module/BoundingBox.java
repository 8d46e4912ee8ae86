package com.tj.cn.commonutils.track.base.module;

/** An axis-aligned rectangle from a min corner to a max corner. */
public class BoundingBox {
    private Point2D min;
    private Point2D max;

    public BoundingBox(Point2D min, Point2D max) {
        this.min = min;
        this.max = max;
    }

    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this(new Point2D(minX, minY), new Point2D(maxX, maxY));
    }

    public void setMin(Point2D min) {
        this.min = min;
    }

    public void setMax(Point2D max) {
        this.max = max;
    }

    public double getWidth() {
        return max.X - min.X;
    }

    public double getHeight() {
        return max.Y - min.Y;
    }

    public Point2D GetCentroid() {
        return new Point2D((min.X + max.X) / 2.0, (min.Y + max.Y) / 2.0);
    }

    /** True when p lies inside or on the edge. */
    public boolean Contains(Point2D p) {
        return p.X >= min.X && p.X <= max.X && p.Y >= min.Y && p.Y <= max.Y;
    }
}
