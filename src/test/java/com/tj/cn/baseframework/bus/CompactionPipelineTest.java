package com.tj.cn.baseframework.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The job's core through the program's own wiring: the bus opened on Robolectric's temporary
 * external storage, the GNSS board and the compaction meter reached over loopback TCP as
 * configured in the properties file, a task and work layer stored and started as the home screen
 * starts them (RunningJob); two passes of the roller along the task's centre line then show in
 * DB_SYS, in the layer's CRCS grid tables and in the tile pass-count layer.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactionPipelineTest {

    private RunningJob job;

    /**
     * Stops the job as the home screen does and switches the two devices off again, so the bus is
     * left idle for whatever runs next in this JVM.
     */
    @After
    public void tearDown() throws Exception {
        if (job != null) {
            job.close();
        }
    }

    @Test
    public void twoPassesBecomeTrackRowsGridCellsAndTiles() throws Exception {
        job = new RunningJob(6).withMeter();
        CanBus.Instance().open();
        // The task's centre line runs north from the roller's start; its plane coordinates come
        // from the board itself.
        job.start();
        TMS tms = job.tms;

        job.drive(0, 20);
        awaitPasses(tms, 1);
        job.drive(20, 0);
        awaitPasses(tms, 2);

        List<SysTrackModel> rows = RunningJob.trackRows();
        assertTrue(rows.size() > 30);
        List<Integer> codes = new ArrayList<>();
        for (SysTrackModel row : rows) {
            if (codes.isEmpty() || codes.get(codes.size() - 1) != row.IsForward) {
                codes.add(row.IsForward);
            }
            assertEquals(10.0, row.VibrateValue, 1e-3);
            assertEquals(RunningJob.SID, row.SiteIntervalId);
        }
        // From no stored row the first pass gets code 3 (one change, forward), the way back 4.
        assertEquals("[3, 4]", codes.toString());
    }

    /**
     * Waits for the grid flush (1 s) and the tile raster to show the pass count in the middle of
     * the strip.
     */
    private void awaitPasses(TMS tms, int expected) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                assertEquals(expected, gridPasses(5, 15));
                assertEquals(expected, tilePasses(tms, 10.5));
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(250);
            }
        }
    }

    /**
     * Pass count stored in the layer's best grid table for each 0.5 m cell on the centre row
     * between the two mileages; they must all agree.
     */
    private int gridPasses(double fromMile, double toMile) {
        GridDbComponent grid = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        java.util.Map<Integer, Integer> byCol = new HashMap<>();
        Cursor cursor = grid.queryBestSql(RunningJob.SID);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) == 0) {
                    byCol.put(cursor.getInt(1), cursor.getInt(2));
                }
            }
        } finally {
            cursor.close();
        }
        Integer passes = null;
        for (int col = (int) (fromMile / 0.5) + 1; col <= (int) (toMile / 0.5); col++) {
            Integer tv = byCol.get(col);
            assertNotNull("cell " + col, tv);
            if (passes != null) assertEquals("cell " + col, passes, tv);
            passes = tv;
        }
        return passes;
    }

    /**
     * Pass count of the tile pass-count layer at the roller's centre line, the given distance
     * north of the start, read as the map reads it under the car.
     */
    private int tilePasses(TMS tms, double metres) throws Exception {
        double[] xy = planeOf(metres);
        int x = (int) (xy[1] * 20.0);
        int y = (int) (xy[0] * 20.0);
        long rid = RidUtil.double2Long4Scale(x, y);
        int row = Math.abs(RidUtil.long2Top4Scale(rid) - y);
        int col = Math.abs(x - RidUtil.long2Left4Scale(rid));
        Tile tile = tms.getTile(LayerTypeEnum.PASSCOUNT.getIndex(), rid);
        assertNotNull(tile);
        PassCountLayer layer = (PassCountLayer) tms.getLayer(LayerTypeEnum.PASSCOUNT.getIndex());
        return layer.parserCount(tile, (row - 1) * RidUtil.width() + col);
    }

    private double[] planeOf(double metres) {
        double[] a = job.plane.get(0.0);
        double[] b = job.plane.get(40.0);
        double t = metres / 40.0;
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }
}
