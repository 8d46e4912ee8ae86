package com.tj.cn.baseframework.bus.sensor.expand.hall;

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
 * The Hall sensor (device "HALL") on a serial port or over TCP. Nothing in the app reads its data yet, so it
 * only keeps the link (and its recording and state lamp) and has no protocol.
 */
public class HallServer extends SensorServer<Observer, Subject<Observer>> {

    public HallServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        switch (trans) {
            case SerialPort:
                registerDevice(new SensorDevice(SensorDeviceRegistry.HALL, new ImpSerialPort(SensorDeviceRegistry.HALL, param), null));
                break;
            case TCP:
                registerDevice(new SensorDevice(SensorDeviceRegistry.HALL, new ImpTcpClient(SensorDeviceRegistry.HALL, param), null));
                break;
            default:
                break;
        }
    }
}
