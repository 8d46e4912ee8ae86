/*
 * Rasterizes an integer polygon with a scanline fill and returns the points inside it whose x is a
 * multiple of stepX and whose y is a multiple of stepY. Each non-horizontal edge is filed in the
 * NET under the row offset of its lower end. As y climbs, the AET gathers the edges starting on
 * that row, pairs them into spans, drops edges ending there and advances the rest by dx. Each kept
 * row is emitted forward with direction 0, then backward with direction 1.
 */
package com.tj.cn.baseframework.bus.tile.clearing;

import com.tj.cn.baseframework.bus.tile.base.scan.AET;
import com.tj.cn.baseframework.bus.tile.base.scan.ET;
import com.tj.cn.baseframework.bus.tile.base.scan.NET;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 多边形扫描线光栅化：按指定横纵间隔取出多边形内部的栅格点，并记录行列
 */

public class ScanManagerClearing {

    public static List<RtPt> scanRaster(PtInt[] rangePolygon, int stepX, int stepY) {

        // 获取图形 y 的最大值与最小值
        int ymax = rangePolygon[0].y;
        int ymin = rangePolygon[0].y;
        for (PtInt point : rangePolygon) {
            if (point.y > ymax) {
                ymax = point.y;
            }
            if (point.y < ymin) {
                ymin = point.y;
            }
        }

        List<RtPt> rtPts = new ArrayList<>();

        NET net = new NET(ymax - ymin + 1);
        // 将所有边放入NET中
        final int N = rangePolygon.length;

        PtInt ps, pe, pss, pee;
        for (int i = 0; i < N; i++) {
            ps = rangePolygon[i];                       //s是start e是end 分别是起点和终点
            pe = rangePolygon[(i + 1) % N];
            pss = rangePolygon[(i - 1 + N) % N];             //起点的前一个点（首点取最后一个点）
            pee = rangePolygon[(i + 2) % N];                 //终点的后一个点

            if (pe.y != ps.y) {        //如果不在同一行（y），边
                ET e = new ET();
                // An edge from (0, 0) to (4, 2) gets dx 2, so its xi goes 0, 2, 4 on successive
                // rows.
                e.dx = ((pe.x - ps.x) * 1.0f) / (pe.y - ps.y);  //斜率的倒数，赋值到dx

                if (pe.y > ps.y) {
                    e.xi = ps.x;                        //开始点的是小
                    // The top of an upward edge is kept only when the next edge turns down there;
                    // otherwise ymax stops one row short, so a vertex where the outline keeps
                    // climbing is counted once.
                    if (pee.y < pe.y) {

                        e.ymax = pe.y - ymin;
                    } else {
                        e.ymax = (pe.y - ymin - 1);
                    }
                    net.get(ps.y - ymin).add(e);
                } else {
                    e.xi = pe.x;                             //结束点是小
                    // For a downward edge ps is the top, and it is kept only when the previous
                    // point lies lower.
                    if (pss.y >= ps.y) {
                        e.ymax = ps.y - ymin - 1;
                    } else {
                        e.ymax = ps.y - ymin;
                    }
                    net.get(pe.y - ymin).add(e);
                }
            } else {
                // 水平边: not put into NET; the edges beside them bound the span.
            }
        }

        AET aet = new AET();
        for (int y = ymin; y <= ymax; y++) {
            try {
                aet.add(net.get(y - ymin));
                Collections.sort(aet.getAll());
                if (aet.getAll().size() >= 2) {
                    final int fillingLength = aet.getAll().size();
                    for (int i = 0; i < fillingLength; i += 2) {             //横向填充像素
                        int from = (int) (aet.get(i).xi);               //这边直接取整了。
                        int to = (int) (aet.get(i + 1).xi);
                        int x;
                        // The multiples are tested on absolute coordinates, not offsets from ymin.
                        // With stepX 1, a span from 3.7 to 6.2 gives x 3 to 6 forward, then 6 to 3
                        // back.
                        if (y % stepY == 0) {                              //按纵向间隔取行
                            for (x = from; x <= to; x++) {
                                if (x % stepX == 0) {                      //按横向间隔取点
                                    rtPts.add(new RtPt(x, y, 0));        //正向
                                }
                            }
                            for (x = to; x >= from; x--) {
                                if (x % stepX == 0) {
                                    rtPts.add(new RtPt(x, y, 1));        //反向
                                }
                            }
                        }

                    }
                    Iterator<ET> it = aet.getAll().iterator();
                    while (it.hasNext()) {
                        ET et = it.next();
                        if (et.ymax == y - ymin) {
                            it.remove();
                        }
                    }
                    final int update = aet.getAll().size();
                    for (int i = 0; i < update; i++) {
                        aet.get(i).xi = aet.get(i).xi + aet.get(i).dx;
                    }
                }
            } catch (Exception e) {
                // A failure in one row is printed with its row offset, and the scan continues with
                // the next row.
                System.out.println("y = " + (y - ymin) + " Exception:" + e.getMessage());
            }


        }
        return rtPts;
    }

}
