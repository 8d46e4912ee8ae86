package com.tj.cn.baseframework.bus.crcs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The cells of one region, kept by row (outer key) and then by column (inner key). Readers take
 * the rasters map as it is at that moment; a loader may replace it whole.
 */
public class CrcsRasterData {

    public long rid;

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> rasters = new ConcurrentHashMap<>();

    public CrcsRasterData(long rid) {
        this.rid = rid;
    }

    /**
     * The cell at (outer, inner), or null when there is none.
     */
    public CrcsRaster getHashRaster(int outer, int inner) {
        ConcurrentHashMap<Integer, CrcsRaster> row = rasters.get(outer);
        if (row == null) {
            return null;
        }
        return row.get(inner);
    }

    /**
     * Stores the cell under (row, col), replacing the one there.
     */
    public void offerRaster(int row, int col, CrcsRaster raster) {
        ConcurrentHashMap<Integer, CrcsRaster> cells = rasters.get(row);
        if (cells == null) {
            cells = new ConcurrentHashMap<>();
            ConcurrentHashMap<Integer, CrcsRaster> old = rasters.putIfAbsent(row, cells);
            if (old != null) {
                cells = old;
            }
        }
        cells.put(col, raster);
    }
}
