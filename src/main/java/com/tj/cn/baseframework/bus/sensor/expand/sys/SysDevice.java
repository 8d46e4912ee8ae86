/*
 * A sensor device for the SYS link that hands its key, data source and multi-sensor parser
 * straight to SensorDevice and adds no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The TCP link to the other rollers' exchange.
 */
public class SysDevice extends SensorDevice {

    public SysDevice(@NonNull String deviceKey, @NonNull AbsCommunication dataSource, MultiSensorStrategy parser) {
        super(deviceKey, dataSource, parser);
    }
}
