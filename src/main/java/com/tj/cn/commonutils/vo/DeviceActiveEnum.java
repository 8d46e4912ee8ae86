package com.tj.cn.commonutils.vo;

/** Whether the app polls a device (ACTIVE) or only listens to what it sends (PASSIVE). */
public enum DeviceActiveEnum {
    PASSIVE(0), ACTIVE(1);

    private final int type;

    DeviceActiveEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Unknown codes fall back to PASSIVE. */
    public static DeviceActiveEnum fromInt(int type) {
        return type == ACTIVE.type ? ACTIVE : PASSIVE;
    }
}
