package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * A device as configured: the device string (serial node, host, URL or MAC), the baud rate (the
 * port for network links, 0 for none) and the serial type.
 */
public class DeviceConnection {

    private final String device;
    private final int baudrate;
    private final int type;

    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }
}
