package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.PlainSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The Hall sensor (device "HALL") on a serial port or over TCP. Nothing in the app reads its data yet, so it
 * only keeps the link (and its recording and state lamp) and has no protocol.
 */
public class HallServer extends PlainSensorServer {

    public HallServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, SensorDeviceRegistry.HALL, param, trans);
    }
}
