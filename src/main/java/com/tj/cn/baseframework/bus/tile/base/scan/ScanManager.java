package com.tj.cn.baseframework.bus.tile.base.scan;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Scan-line fill of a polygon on the integer grid.
 */
public class ScanManager {

    /**
     * Every integer point (x, y) inside the polygon, each once. The vertices go in order around the
     * polygon. A point on the boundary counts only on the lower and left sides (ymin <= y < ymax
     * of an edge, xLeft <= x < xRight on a row), so polygons sharing an edge share no point.
     */
    public static List<Point> scanRaster(Point[] polygon) {
        List<Point> pts = new ArrayList<>();
        int ymin = polygon[0].y;
        int ymax = polygon[0].y;
        for (Point p : polygon) {
            ymin = Math.min(ymin, p.y);
            ymax = Math.max(ymax, p.y);
        }
        NET net = new NET(ymax - ymin + 1);
        final int n = polygon.length;
        for (int i = 0; i < n; i++) {
            Point ps = polygon[i];
            Point pe = polygon[(i + 1) % n];
            // Horizontal edges cross no row.
            if (ps.y == pe.y) {
                continue;
            }
            Point low = ps.y < pe.y ? ps : pe;
            Point high = ps.y < pe.y ? pe : ps;
            ET e = new ET();
            e.dx = (high.x - low.x) * 1.0 / (high.y - low.y);
            e.xi = low.x;
            e.ymax = high.y - ymin;
            net.get(low.y - ymin).add(e);
        }
        AET aet = new AET();
        for (int y = ymin; y < ymax; y++) {
            aet.add(net.get(y - ymin));
            Iterator<ET> it = aet.getAll().iterator();
            while (it.hasNext()) {
                if (it.next().ymax <= y - ymin) {
                    it.remove();
                }
            }
            Collections.sort(aet.getAll());
            int size = aet.getAll().size();
            for (int i = 0; i + 1 < size; i += 2) {
                int from = (int) Math.ceil(aet.get(i).xi);
                int to = (int) Math.ceil(aet.get(i + 1).xi);
                for (int x = from; x < to; x++) {
                    pts.add(new Point(x, y));
                }
            }
            for (ET e : aet.getAll()) {
                e.xi += e.dx;
            }
        }
        return pts;
    }
}
