/*
 * Wraps the LED display's data source in a SensorDevice that adds no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The LED display only receives frames; LedServer passes no strategy.
 */
public class LedDevice extends SensorDevice {

    /**
     * Everything, including how a missing parser is handled, is left to the SensorDevice
     * constructor.
     */
    public LedDevice(@NonNull String deviceKey, @NonNull AbsCommunication dataSource, MultiSensorStrategy parser) {
        super(deviceKey, dataSource, parser);
    }
}
