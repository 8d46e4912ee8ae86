package com.tj.cn.commonutils.vo;

/** Antennas on the GNSS board: one (position only) or two (position and heading). */
public enum AntennaEnum {
    SINGLE(0), DOUBLE(1);

    private final int mode;

    AntennaEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Unknown codes fall back to SINGLE. */
    public static AntennaEnum int2mode(int mode) {
        return mode == DOUBLE.mode ? DOUBLE : SINGLE;
    }
}
