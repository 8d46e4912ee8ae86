package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;

/**
 * Writes the RTCM the SixentsServer receives into the destination server's device (the radio), the
 * device key being the one in this bridge's key.
 */
public class DiffSDKOutputBridge extends NetDiffOutputBridge {

    public DiffSDKOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        super.bindSrcObserver((SixentsServer) src);
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        super.unBindSrcObserver((SixentsServer) src);
    }
}
