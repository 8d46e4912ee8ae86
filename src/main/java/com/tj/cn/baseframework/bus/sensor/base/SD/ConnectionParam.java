package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

import java.util.regex.Pattern;

/**
 * How a device is reached: the address "device:baud" (Generator.encodeAddress; a bare device when
 * there is no baud) and the link options.
 * <ul>
 * <li>shared: devices with the same channel type and device string use one channel;</li>
 * <li>sentinel / sentinelTime: a link silent for sentinelTime ms is closed and opened again;</li>
 * <li>active / period: the parser's registered requests are written every period ms;</li>
 * <li>record / hex: received bytes are appended to a file under the log directory, as hex text
 * when hex is set;</li>
 * <li>serialType, padType: passed through for the device's own use.</li>
 * </ul>
 */
public class ConnectionParam {

    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private final String address;
    private boolean sentinel;
    private int sentinelTime = 30 * 1000;
    private boolean shared;
    private int serialType;
    private int padType;
    private boolean active;
    private boolean hex;
    private boolean record;
    private int period = 1000;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Splits the address into device and baud at its last ':' when what follows is a number.
     * A MAC address stays whole; so does a URL whose only ':' after the scheme is its port
     * ("http://127.0.0.1:8089" gives that device and baud 0, "http://127.0.0.1:8089:0" the same).
     */
    public DeviceConnection parser() {
        String device = address == null ? "" : address;
        int baud = 0;
        if (!MAC.matcher(device).matches()) {
            int index = device.lastIndexOf(':');
            if (index >= 0 && DIGITS.matcher(device.substring(index + 1)).matches()) {
                String head = device.substring(0, index);
                int scheme = head.indexOf("://");
                boolean urlPort = false;
                if (scheme >= 0) {
                    String rest = head.substring(scheme + 3);
                    urlPort = rest.indexOf(':') < 0 && rest.indexOf('/') < 0;
                }
                if (!urlPort) {
                    try {
                        baud = Integer.parseInt(device.substring(index + 1));
                        device = head;
                    } catch (NumberFormatException ignored) {
                        baud = 0;
                    }
                }
            }
        }
        return new DeviceConnection(device, baud, serialType);
    }

    public boolean isSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public String toString() {
        return "ConnectionParam{" + address
                + ", shared=" + shared
                + ", sentinel=" + sentinel + "/" + sentinelTime
                + ", active=" + active + "/" + period
                + ", serialType=" + serialType
                + ", padType=" + padType + "}";
    }
}
