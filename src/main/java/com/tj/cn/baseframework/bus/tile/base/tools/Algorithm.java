package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.module.PointCpb;

import java.util.Arrays;
import java.util.Comparator;

public class Algorithm {

    /**
     * Convex closure (monotone chain) of in[off .. off+n). The hull vertices are written to out in
     * counter-clockwise order, starting at the point with the smallest x (then y); points lying on
     * a hull edge and repeated points are left out. Returns the number of hull vertices, so four
     * corners of a proper quadrilateral give 4 and a crossed or degenerate set gives less. out
     * must hold at least n entries.
     */
    public static int getPointsConvexClosure(PointCpb[] in, int off, int n, PointCpb[] out) {
        if (n < 3) {
            for (int i = 0; i < n; i++) {
                out[i] = in[off + i];
            }
            return n;
        }
        PointCpb[] pts = Arrays.copyOfRange(in, off, off + n);
        Arrays.sort(pts, new Comparator<PointCpb>() {
            @Override
            public int compare(PointCpb a, PointCpb b) {
                if (a.x != b.x) {
                    return Double.compare(a.x, b.x);
                }
                return Double.compare(a.y, b.y);
            }
        });
        PointCpb[] hull = new PointCpb[2 * n];
        int k = 0;
        // Lower chain, left to right.
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) {
                k--;
            }
            hull[k++] = pts[i];
        }
        // Upper chain, right to left.
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) {
                k--;
            }
            hull[k++] = pts[i];
        }
        // The last point repeats the first.
        int count = k - 1;
        if (count < 1) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            out[i] = hull[i];
        }
        return count;
    }

    /**
     * Positive when o, a, b turn counter-clockwise.
     */
    private static double cross(PointCpb o, PointCpb a, PointCpb b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
