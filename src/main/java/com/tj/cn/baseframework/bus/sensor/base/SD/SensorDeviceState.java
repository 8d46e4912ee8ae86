/*
 * Immutable record of one device state change, read through getters, and compared or printed only
 * through toString.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * One state change of a device: its key, the DeviceStateEnum code and when it happened.
 */
public class SensorDeviceState {

    private final String deviceKey;
    private final int type;
    private final long timestamp;

    public SensorDeviceState(String deviceKey, int type, long timestamp) {
        this.deviceKey = deviceKey;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public SensorDeviceState clone() {
        // Builds a new instance rather than calling super.clone, so no CloneNotSupportedException
        // can arise; all fields are final, so the copy always equals the source.
        return new SensorDeviceState(deviceKey, type, timestamp);
    }

    @Override
    public String toString() {
        // The type is printed through DeviceStateEnum.int2map rather than as the raw int, giving
        // key:state@millis.
        return deviceKey + ":" + DeviceStateEnum.int2map(type) + "@" + timestamp;
    }
}
