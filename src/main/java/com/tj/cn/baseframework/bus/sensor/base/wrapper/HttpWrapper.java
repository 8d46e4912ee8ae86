package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Map;

/**
 * One HTTP request: the path below the server's base address, the parameters and their form.
 * Types 2, 3 and 4 send one form field "JSON"; 14 sends each parameter as its own form field.
 */
public class HttpWrapper extends Wrapper {

    private final int type;
    private String url;
    private Map<String, String> map;

    public HttpWrapper(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
