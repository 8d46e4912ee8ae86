package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.PlainSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The encoder (type and bus address from the settings) (device "ENCODER") on a serial port or over TCP. Nothing in the app reads its data yet, so it
 * only keeps the link (and its recording and state lamp) and has no protocol.
 */
public class EncoderServer extends PlainSensorServer {

    public EncoderServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int type, int address) {
        super(sensorKey, SensorDeviceRegistry.ENCODER, param, trans);
    }
}
