package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The radio modem (device "RADIO"): the sink the correction bridges write RTCM into; it parses
 * nothing.
 */
public class RadioServer extends SensorServer<Observer, Subject<Observer>> {

    public RadioServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        switch (trans) {
            case SerialPort:
                registerDevice(new SensorDevice(SensorDeviceRegistry.RADIO, new ImpSerialPort(SensorDeviceRegistry.RADIO, param), null));
                break;
            case TCP:
                registerDevice(new SensorDevice(SensorDeviceRegistry.RADIO, new ImpTcpClient(SensorDeviceRegistry.RADIO, param), null));
                break;
            default:
                break;
        }
    }
}
