/*
 * Holds an MQTT broker address together with the login identity that MqttServer reads: clientid
 * (or else the device name) as the client id, the device name as the user name, and the device key
 * as the password. The address goes to the ConnectionParam base, and the four identity fields stay
 * null until their setters are called.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Broker address ("host:port" or a tcp:// / ssl:// URI) and the device identity used to log in.
 */
public class MqttConnection extends ConnectionParam {

    private String productId;
    private String clientid;
    private String deviceName;
    private String devicePsk;

    public MqttConnection(String address) {
        super(address);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }
}
