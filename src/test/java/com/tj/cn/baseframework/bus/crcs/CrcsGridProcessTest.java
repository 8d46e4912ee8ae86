package com.tj.cn.baseframework.bus.crcs;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class CrcsGridProcessTest {

    /**
     * A diagonal segment marks each column's cell once, in the row of the line through its ends,
     * and stores it under that row; driving it back counts each of those cells a second time.
     */
    @Test
    public void diagonalPassesCountEachCellOnce() {
        CrcsGridProcess process = new CrcsGridProcess(false, "grid_test", null, 0);
        process.manualTrackGeneral2(point(0, 0), 10, 40);
        process.manualTrackGeneral2(point(5, 3), 10, 40);
        assertEquals("[(1,0,0), (1,0,1), (1,0,2), (1,1,3), (1,1,4), (1,1,5)]", cells(process).toString());

        process.manualTrackGeneral2(point(0, 0), 10, 40);
        assertEquals("[(2,0,0), (2,0,1), (2,0,2), (2,1,3), (2,1,4), (2,1,5)]", cells(process).toString());
    }

    private static SysTrackModel point(double x, double y) {
        SysTrackModel model = new SysTrackModel();
        model.CoordX = x;
        model.CoordY = y;
        return model;
    }

    /** Cells by their stored (row, col) keys, checking each is filed under its own row. */
    private static List<String> cells(CrcsGridProcess process) {
        List<String> out = new ArrayList<>();
        CrcsRasterData data = process.getCache().getDataQueue().get(1L);
        for (java.util.Map.Entry<Integer, ConcurrentHashMap<Integer, CrcsRaster>> row : data.rasters.entrySet()) {
            for (java.util.Map.Entry<Integer, CrcsRaster> cell : row.getValue().entrySet()) {
                assertEquals((int) row.getKey(), cell.getValue().row);
                assertEquals((int) cell.getKey(), cell.getValue().col);
                out.add(cell.getValue().toString());
            }
        }
        Collections.sort(out);
        return out;
    }
}
