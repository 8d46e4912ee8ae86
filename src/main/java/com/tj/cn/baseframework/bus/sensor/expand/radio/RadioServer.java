package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.PlainSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The radio modem (device "RADIO"): the sink the correction bridges write RTCM into; it parses
 * nothing.
 */
public class RadioServer extends PlainSensorServer {

    public RadioServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, SensorDeviceRegistry.RADIO, param, trans);
    }
}
