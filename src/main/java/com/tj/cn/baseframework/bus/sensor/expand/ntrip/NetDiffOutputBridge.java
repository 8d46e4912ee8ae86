/*
 * Links a correction source to a destination server. Binding the source registers a CrosObserver
 * under the bridge's class name; binding the destination stores that server. Each RTCM chunk is
 * then written blocking into the destination's device. Chunks that arrive while no destination is
 * bound, or when it lacks the device, are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosObserver;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

/**
 * Writes the RTCM the CrosServer receives into the destination server's device (the radio), the
 * device key being the one in this bridge's key.
 */
public class NetDiffOutputBridge extends SensorSeverBridge {

    // The bridge's own class name, as in NetDiffInputBridge.
    private final String TAG = getClass().getSimpleName();
    /**
     * Read inside the observer without a lock; volatile makes a bind or unbind seen there.
     */
    private volatile SensorServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        CrosServer crosServer = (CrosServer) src;
        // The device key is decoded once, at bind time, from this bridge's key.
        final String deviceKey = Generator.decodeDstKeeper(Generator.decodeDstBridge(getKey()));
        crosServer.bindSubject(TAG, new CrosObserver() {
            @Override
            public void diffNotify(byte[] rtcm) {
                // Read once into a local so an unbind between the check and the use cannot null
                // it.
                SensorServer dst = radioServer;
                if (dst != null) {
                    SensorDevice device = dst.getDevice(deviceKey);
                    if (device != null) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(rtcm);
                        device.blockWrite(wrapper);
                    }
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        radioServer = dst;
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        ((CrosServer) src).unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        radioServer = null;
    }
}
