package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Link state of a sensor device. The int code travels in SensorDeviceState.getType().
 */
public enum DeviceStateEnum {
    CONNECT(1),
    RECV(2),
    FAIL(3),
    DISCONNECT(4),
    CLOSE(5);

    private final int type;

    DeviceStateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for a code that belongs to no state.
     */
    public static DeviceStateEnum int2map(int type) {
        for (DeviceStateEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        return null;
    }
}
