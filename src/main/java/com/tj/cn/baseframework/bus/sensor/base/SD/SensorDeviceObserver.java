/*
 * Receives one SensorDeviceState at a time; servers and the node implement it to pass states on.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

public interface SensorDeviceObserver {

    void deviceStateNotify(SensorDeviceState deviceState);
}
