/*
 * Checks how ConnectionParam.parser splits an address string into device and baud rate, using a
 * serial path, MAC addresses and URLs.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

import org.junit.Test;

public class ConnectionParamTest {

    private static String device(String address) {
        return new ConnectionParam(address).parser().getDevice();
    }

    @Test
    public void parserSplitsTheBaudButKeepsMacsAndUrlsWhole() {
        DeviceConnection serial = new ConnectionParam("/dev/ttymxc2:38400").parser();
        assertEquals("/dev/ttymxc2", serial.getDevice());
        assertEquals(38400, serial.getBaudrate());

        assertEquals("C8:47:80:03:01:99", device("C8:47:80:03:01:99"));
        // With ":9600" appended, the MAC keeps all six octets and only the 9600 is cut off.
        // Likewise, ":0" after the URL is dropped while its port 8089 stays.
        assertEquals("C8:47:80:03:01:9B", device("C8:47:80:03:01:9B:9600"));
        assertEquals("http://127.0.0.1:8089", device("http://127.0.0.1:8089"));
        assertEquals("http://127.0.0.1:8089", device("http://127.0.0.1:8089:0"));
    }
}
