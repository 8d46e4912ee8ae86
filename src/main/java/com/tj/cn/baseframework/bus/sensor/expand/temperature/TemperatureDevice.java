/*
 * A sensor device for the FST600/400 temperature sensor. Its constructor's parameter type ties it
 * to FST600_400Strategy, and everything else comes from SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The FST600/400 temperature sensor, read through FST600_400Strategy.
 */
public class TemperatureDevice extends SensorDevice {

    public TemperatureDevice(@NonNull String deviceKey, @NonNull AbsCommunication dataSource, FST600_400Strategy parser) {
        super(deviceKey, dataSource, parser);
    }
}
