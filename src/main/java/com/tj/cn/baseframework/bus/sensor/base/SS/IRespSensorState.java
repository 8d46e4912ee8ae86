package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Answer to SensorNode.reqSensorServerState: called once per device with its last state.
 */
public interface IRespSensorState {

    void respState(String deviceKey, SensorDeviceState state);
}
