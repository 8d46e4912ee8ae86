package com.tj.cn.baseframework.bus.tile.dev;

/**
 * Tile ids. A tile is LEN by LEN world units and holds SCALE cells per unit each way, so 200 by
 * 200 cells of 0.05 units. The id is a long: column in the high word, row in the low word, where
 * column = floor(x / LEN) and row = floor(y / LEN). "4Scale" methods take or give cell coordinates
 * (world times SCALE). Top is the upper edge of a tile (y grows upward), left its left edge.
 */
public class RidUtil {

    public static final int SCALE = 20;

    public static final int LEN = 10;

    public static long int2Long(int col, int row) {
        return (long) col << 32 & 0xFFFFFFFF00000000L | (row & 0x00000000FFFFFFFFL);
    }

    public static long double2Long(double x, double y) {
        return int2Long(col(x), row(y));
    }

    /**
     * Cell coordinates to the id of their tile: double2Long4Scale(20 * x, 20 * y) equals
     * double2Long(x, y).
     */
    public static long double2Long4Scale(double x, double y) {
        return int2Long((int) Math.floor(x / (LEN * SCALE)), (int) Math.floor(y / (LEN * SCALE)));
    }

    public static int col(double x) {
        return (int) Math.floor(x / LEN);
    }

    public static int row(double y) {
        return (int) Math.floor(y / LEN);
    }

    public static int long2Col(long rid) {
        return (int) (rid >>> 32);
    }

    public static int long2Row(long rid) {
        return (int) (rid & 0x00000000FFFFFFFFL);
    }

    public static int long2Left(long rid) {
        return long2Col(rid) * LEN;
    }

    public static int long2Top(long rid) {
        return (long2Row(rid) + 1) * LEN;
    }

    public static int long2Left4Scale(long rid) {
        return long2Col(rid) * LEN * SCALE;
    }

    public static int long2Top4Scale(long rid) {
        return (long2Row(rid) + 1) * LEN * SCALE;
    }

    /**
     * Cells across a tile.
     */
    public static int width() {
        return LEN * SCALE;
    }

    /**
     * Cells down a tile.
     */
    public static int height() {
        return LEN * SCALE;
    }

    /**
     * Side of a cell in world units.
     */
    public static float gridSize() {
        return 1f / SCALE;
    }

    /**
     * Side of a tile in world units.
     */
    public static int len() {
        return LEN;
    }
}
