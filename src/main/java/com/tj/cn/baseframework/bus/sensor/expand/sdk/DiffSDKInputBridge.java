package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;

/**
 * Forwards the board's GGA sentences to the device of the bound SixentsServer (the key's
 * destination device) while that link is receiving or connected.
 */
public class DiffSDKInputBridge extends NetDiffInputBridge {

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    @Override
    protected String dstDeviceKey() {
        return Generator.decodeDstKeeper(Generator.decodeDstBridge(getKey()));
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        super.bindDstObserver((SixentsServer) dst);
    }
}
