package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * A server of one device without a protocol: the device is registered on a serial port or over
 * TCP (no device for any other trans) and only keeps the link (and its recording and state lamp).
 */
public abstract class PlainSensorServer extends SensorServer<Observer, Subject<Observer>> {

    protected PlainSensorServer(@NonNull String sensorKey, String deviceKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        switch (trans) {
            case SerialPort:
                registerDevice(new SensorDevice(deviceKey, new ImpSerialPort(deviceKey, param), null));
                break;
            case TCP:
                registerDevice(new SensorDevice(deviceKey, new ImpTcpClient(deviceKey, param), null));
                break;
            default:
                break;
        }
    }
}
