/*
 * Sensor server that readies a CAN interface with CanUtil before opening its one device, and
 * closes the device before taking the interface down. The interface comes from the parsed
 * connection each time: "can1" selects can1, and any other device string selects can0, with the
 * parsed baud rate as bitrate. CanUtil failures are caught as Throwable and logged, so the device
 * still opens and the server still closes.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.ych.demo.CanUtil;
import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

/**
 * Brings the configured CAN interface ("can0" or "can1" at its bitrate) up when opened and down
 * when closed, and holds the shared CAN channel open ("CAN" device) for the CAN sensors on the
 * same interface.
 */
public class CanInitServer extends SensorServer<Observer, Subject<Observer>> {

    private static final String TAG = "CanInitServer";
    private final ConnectionParam connection;

    public CanInitServer(@NonNull String key, ConnectionParam connection) {
        super(key, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<Observer>();
            }
        });
        this.connection = connection;
        // Registered while the server is not yet opened, so the device only opens when open runs.
        registerDevice(new SensorDevice("CAN", new ImpCan("CAN", connection), null));
    }

    @Override
    public void open() {
        // Parsed again on each call from the same ConnectionParam.
        DeviceConnection dc = connection.parser();
        try {
            if ("can1".equals(dc.getDevice())) {
                CanUtil.can1Up(dc.getBaudrate());
            } else {
                CanUtil.can0Up(dc.getBaudrate());
            }
            // Pauses through CanUtil.sleep(500) after raising the interface, before super.open
            // opens the device on it.
            CanUtil.sleep(500);
        } catch (Throwable e) {
            Log.e(TAG, "up " + dc.getDevice() + ":" + e.getMessage());
        }
        super.open();
    }

    @Override
    public void close() {
        // The device is closed before the interface it uses goes down.
        super.close();
        DeviceConnection dc = connection.parser();
        try {
            if ("can1".equals(dc.getDevice())) {
                CanUtil.can1Down();
            } else {
                CanUtil.can0Down();
            }
        } catch (Throwable e) {
            Log.e(TAG, "down " + dc.getDevice() + ":" + e.getMessage());
        }
    }
}
