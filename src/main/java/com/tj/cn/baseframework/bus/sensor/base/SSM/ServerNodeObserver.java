package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Hears the state changes of every device of every server registered on the node.
 */
public interface ServerNodeObserver {

    void notifyDeviceState(SensorDeviceState state);
}
