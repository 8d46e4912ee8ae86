/*
 * Serial port data source: it passes its constructor arguments to the shared base along with
 * SerialPortChannel as the transport class the base runs.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.serialport.SerialPortChannel;

/**
 * Serial port data source; the address is "device node:baud".
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(@NonNull String ctl, @NonNull ConnectionParam conn) {
        super(ctl, conn, SerialPortChannel.class);
    }
}
