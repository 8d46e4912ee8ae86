package com.tj.cn.baseframework.bus.crcs;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Scan-line fill of a polygon: gives the points inside it whose x is a multiple of stepX on the
 * rows whose y is a multiple of stepY, each point once.
 */
public class CrcsScanManager {

    /**
     * Vertices in order around the polygon. Horizontal edges take no part: the edges beside them
     * close the span.
     */
    public static List<Point> scanRaster(Point[] polygon, int stepX, int stepY) {
        List<Point> points = new ArrayList<>();
        if (polygon == null || polygon.length < 3) {
            return points;
        }
        int ymin = polygon[0].y;
        int ymax = polygon[0].y;
        for (Point p : polygon) {
            if (p.y < ymin) ymin = p.y;
            if (p.y > ymax) ymax = p.y;
        }

        // Edge table: one bucket per row, holding the edges that start on that row.
        List<List<CrcsET>> net = new ArrayList<>();
        for (int y = ymin; y <= ymax; y++) {
            net.add(new ArrayList<CrcsET>());
        }
        final int n = polygon.length;
        for (int i = 0; i < n; i++) {
            Point ps = polygon[i];
            Point pe = polygon[(i + 1) % n];
            Point pss = polygon[(i - 1 + n) % n];
            Point pee = polygon[(i + 2) % n];
            if (ps.y == pe.y) {
                continue;
            }
            CrcsET e = new CrcsET();
            e.dx = (double) (pe.x - ps.x) / (pe.y - ps.y);
            if (pe.y > ps.y) {
                e.xi = ps.x;
                // A vertex where the polygon goes on upward is shared with the next edge; this
                // edge stops one row short so the vertex counts once.
                e.ymax = (pee.y > pe.y) ? pe.y - 1 : pe.y;
                net.get(ps.y - ymin).add(e);
            } else {
                e.xi = pe.x;
                e.ymax = (pss.y > ps.y) ? ps.y - 1 : ps.y;
                net.get(pe.y - ymin).add(e);
            }
        }

        List<CrcsET> aet = new ArrayList<>();
        for (int y = ymin; y <= ymax; y++) {
            aet.addAll(net.get(y - ymin));
            Collections.sort(aet);
            if (y % stepY == 0) {
                for (int i = 0; i + 1 < aet.size(); i += 2) {
                    int from = (int) Math.ceil(aet.get(i).xi);
                    int to = (int) Math.floor(aet.get(i + 1).xi);
                    for (int x = from; x <= to; x++) {
                        if (x % stepX == 0) {
                            points.add(new Point(x, y));
                        }
                    }
                }
            }
            Iterator<CrcsET> it = aet.iterator();
            while (it.hasNext()) {
                if (it.next().ymax <= y) {
                    it.remove();
                }
            }
            for (CrcsET e : aet) {
                e.xi += e.dx;
            }
        }
        return points;
    }
}
