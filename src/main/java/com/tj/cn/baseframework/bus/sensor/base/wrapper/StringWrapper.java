package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Text passed through a channel, such as a status message.
 */
public class StringWrapper extends Wrapper {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
