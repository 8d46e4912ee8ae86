package com.tj.cn.commonutils.vo;

/** How the antenna-to-tool transform is done: COMMON uses heading only, TILT adds the tilts. */
public enum TransMethodEnum {
    COMMON(0), TILT(1);

    private final int state;

    TransMethodEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
