package com.tj.cn.commonutils.utils;

/**
 * Chainage along the straight line from A to B. A point is given as (north, east); its place is
 * {mileage, offset}: mileage runs from startMile at A to endMile at B (linear between them), and
 * offset is the distance from the line in metres, positive to the right of A→B, negative to the
 * left.
 */
public class Mileage {
    private final double nA;
    private final double eA;
    private final double nB;
    private final double eB;
    private final double startMile;
    private final double endMile;
    // unit vector A→B
    private final double un;
    private final double ue;
    private final double length;
    // chainage per metre along the line
    private final double scale;

    public Mileage(double nA, double eA, double nB, double eB, double startMile, double endMile) {
        this.nA = nA;
        this.eA = eA;
        this.nB = nB;
        this.eB = eB;
        this.startMile = startMile;
        this.endMile = endMile;
        this.length = Math.hypot(nB - nA, eB - eA);
        this.un = (nB - nA) / length;
        this.ue = (eB - eA) / length;
        // Equal chainages at both ends leave nothing to scale by: count plain metres then.
        this.scale = endMile == startMile ? 1.0 : (endMile - startMile) / length;
    }

    /** {mileage, offset} of the point (n, e). */
    public double[] coord2Mileage(double n, double e) {
        double dn = n - nA;
        double de = e - eA;
        double along = dn * un + de * ue;
        double offset = -dn * ue + de * un;
        return new double[]{startMile + along * scale, offset};
    }

    /** {north, east} of the point at the given mileage and offset. */
    public double[] mileage2Coord(double mile, double offset) {
        double along = (mile - startMile) / scale;
        double n = nA + along * un - offset * ue;
        double e = eA + along * ue + offset * un;
        return new double[]{n, e};
    }

    /**
     * {north, east} of the point beside end A (end 0) or B (end 1), width metres to the left
     * (method 0) or right (method 1) of A→B; another method gives the end point itself.
     */
    public double[] coord2Trans(int method, float width, int end) {
        double offset = 0;
        if (method == 0) {
            offset = -width;
        } else if (method == 1) {
            offset = width;
        }
        return mileage2Coord(end == 0 ? startMile : endMile, offset);
    }

    /** Chainage at A. */
    public double getDKS() {
        return startMile;
    }
}
