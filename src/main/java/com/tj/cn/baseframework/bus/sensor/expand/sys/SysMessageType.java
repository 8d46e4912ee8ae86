package com.tj.cn.baseframework.bus.sensor.expand.sys;

/**
 * Message type of a "6789" frame. A code no constant carries maps to Unknown, which SysParser
 * skips.
 */
public enum SysMessageType {
    SysTrack(1),
    SysTrackNew(2),
    Heart(3),
    Unknown(-1);

    private final int type;

    SysMessageType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    public static SysMessageType fromInt(int type) {
        for (SysMessageType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return Unknown;
    }
}
