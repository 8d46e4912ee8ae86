package com.tj.cn.baseframework.bus.crcs;

/**
 * RasterId is long type.
 * The Left word means col; the Right word means row.
 */
public class CrcsRidUtil {

    public static final float CONSTANTS_NORTH = 50000;
    public static final float CONSTANTS_EAST = 50000;

    public static final float R_LEN_X = 2;
    public static final float R_LEN_Y = 0.5f;

    public static final int STEP_X = 10;
    public static final int STEP_Y = 10;

    /**
     * translate two integers into a long.
     */
    public static long int2Long(int col, int row) {
        // Column goes in the high 32 bits and row in the low 32. Masking the row keeps a negative
        // row out of the high word, e.g. col 3, row 5 gives 0x0000000300000005.
        return (long) col << 32 & 0xFFFFFFFF00000000L | (row & 0x00000000FFFFFFFFL);
    }

    /**
     * translate coordinates (x,y) into a long.
     */
    public static long double2Long(double x, double y) {
        int col = col(x);
        int row = row(y);
        return int2Long(col, row);
    }

    /**
     * translate scaled coordinates (x,y) into a long.
     */
    public static long double2Long4Scale(double x, double y) {
        // Divides by the step first, so one cell spans 20 by 5 units; x = 45 gives col 2.
        int col = col(x / STEP_X);
        int row = row(y / STEP_Y);
        return int2Long(col, row);
    }

    /**
     * translate x into col.
     */
    public static int col(double x) {
        // Truncates toward zero: x = 7 gives col 3, and any x between -2 and 2 gives col 0.
        return (int) (x / R_LEN_X);
    }

    /**
     * translate y into row.
     */
    public static int row(double y) {
        return (int) (y / R_LEN_Y);
    }

    /**
     * translate Left word of long into x-value.
     */
    public static int long2Left(long rid) {
        return (int) ((rid >>> 32) * R_LEN_X);
    }

    /**
     * translate Left word of long into x-value in scale.
     */
    public static int long2Left4Scale(long rid) {
        return (int) ((rid >>> 32) * R_LEN_X * STEP_X);
    }

    /**
     * translate Right word of long into y-value.
     */
    public static int long2Top(long rid) {
        // Adding 0.5 rounds the result: row 5 gives 2.5, which becomes 3.
        return (int) ((rid & 0x00000000FFFFFFFFL) * R_LEN_Y + 0.5f);
    }

    /**
     * translate Right word of long into y-value in scale.
     */
    public static int long2Top4Scale(long rid) {
        // Rounds before multiplying by STEP_Y, so row 5 gives 30.
        return (int) ((rid & 0x00000000FFFFFFFFL) * R_LEN_Y + 0.5f) * STEP_Y;
    }

    /**
     * translate long into column.
     */
    public static int long2Col(long rid) {
        // The int cast restores the sign that the unsigned shift dropped.
        return (int) ((rid) >>> 32);
    }

    /**
     * translate long into row.
     */
    public static int long2Row(long rid) {
        return (int) (rid & 0x00000000FFFFFFFFL);
    }

    public static int width() {
        return 200;
    }

    public static int height() {
        return 50;
    }


}
