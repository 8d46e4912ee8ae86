package com.tj.cn.commonutils.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chainage along a polyline of road stakes, one {@link Mileage} per segment. Results use the same
 * {mileage, offset} form and sign (offset positive to the right of the direction of travel).
 */
public class Mileage4Road {
    private final List<Segment> segments = new ArrayList<>();

    private static class Segment {
        final Mileage line;
        final double mS;
        final double mE;
        final double oS;
        final double oE;

        Segment(Mileage line, double mS, double oS, double mE, double oE) {
            this.line = line;
            this.mS = mS;
            this.oS = oS;
            this.mE = mE;
            this.oE = oE;
        }

        /** Offset of the stake line itself at the given mileage. */
        double baseOffset(double mile) {
            return mE == mS ? oS : oS + (oE - oS) * (mile - mS) / (mE - mS);
        }
    }

    public Mileage4Road() {
    }

    /**
     * Adds the segment from stake S (north, east, mileage, offset of the stake from the road line)
     * to stake E. Stakes are added in increasing mileage.
     */
    public void addLine(double nS, double eS, double nE, double eE, float mS, float oS, float mE, float oE) {
        segments.add(new Segment(new Mileage(nS, eS, nE, eE, mS, mE), mS, oS, mE, oE));
    }

    /**
     * {mileage, offset} of (n, e) on the segment whose span holds the foot of the point, the one
     * nearest the line where several do; null when the point lies beside no segment.
     */
    public double[] coord2MileageTrans(double n, double e) {
        double[] best = null;
        // Coordinates are rounded to their ulp: a point on a stake may fall that far outside its
        // stretch.
        double slack = Math.max(Math.ulp(n), Math.ulp(e));
        for (Segment s : segments) {
            double[] value = s.line.coord2Mileage(n, e);
            double lo = Math.min(s.mS, s.mE) - slack;
            double hi = Math.max(s.mS, s.mE) + slack;
            if (value[0] >= lo && value[0] <= hi) {
                value[1] += s.baseOffset(value[0]);
                if (best == null || Math.abs(value[1]) < Math.abs(best[1])) {
                    best = value;
                }
            }
        }
        return best;
    }

    /** {north, east} at the mileage and offset; null when no segment spans the mileage. */
    public double[] mileage2Coord(float mile, float off) {
        for (Segment s : segments) {
            if (mile >= Math.min(s.mS, s.mE) && mile <= Math.max(s.mS, s.mE)) {
                return s.line.mileage2Coord(mile, off - s.baseOffset(mile));
            }
        }
        return null;
    }
}
