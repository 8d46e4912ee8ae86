package com.tj.cn.baseframework.bus.tile.clearing;

/**
 * A raster point of a scan: column (x), row (y) and direction along the row (0 forward, 1 back).
 */
public class RtPt {
    public int col;
    public int row;
    public int dir;

    public RtPt(int col, int row, int dir) {
        this.col = col;
        this.row = row;
        this.dir = dir;
    }
}
