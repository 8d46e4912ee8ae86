package com.tj.cn.commonutils.vo;

/** Height system of the GNSS board output: ellipsoidal height or height above sea level. */
public enum AltSystemEnum {
    ELLIPSOID(0), ALTITUDE(1);

    private final int mode;

    AltSystemEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Unknown codes fall back to ELLIPSOID. */
    public static AltSystemEnum int2Mode(int mode) {
        return mode == ALTITUDE.mode ? ALTITUDE : ELLIPSOID;
    }
}
