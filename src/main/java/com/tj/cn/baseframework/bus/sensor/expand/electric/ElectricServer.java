package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.PlainSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The motor control board (device "ELECTRIC") on a serial port or over TCP. Nothing in the app reads its data yet, so it
 * only keeps the link (and its recording and state lamp) and has no protocol.
 */
public class ElectricServer extends PlainSensorServer {

    public ElectricServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, SensorDeviceRegistry.ELECTRIC, param, trans);
    }
}
