package com.tj.cn.baseframework.bus.sensor.expand.tjs;

/**
 * State reported by the compaction meter parsers; TJSFragment shows getInfo().
 */
public enum TjsMessageType {
    Data("数据");

    private final String info;

    TjsMessageType(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
