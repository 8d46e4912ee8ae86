package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * Joins two servers. The key is Generator.encodeBridges(src, dst), each side being
 * Generator.encodeBridgeAddress(serverName, deviceKey). The node binds both sides once both
 * servers are registered and unbinds both when either goes.
 */
public abstract class SensorSeverBridge {

    private final String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer src);

    public abstract void bindDstObserver(SensorServer dst);

    public abstract void unBindSrcObserver(SensorServer src);

    public abstract void unBindDstObserver(SensorServer dst);
}
