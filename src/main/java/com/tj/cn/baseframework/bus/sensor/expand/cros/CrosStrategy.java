/*
 * Passes raw sensor bytes through without decoding them. searchFrame hands back the incoming array
 * as one frame, and parserFrame only logs it as hex and reports success.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class CrosStrategy extends MultiSensorStrategy {
    private static final String TAG = "CrosStrategy";

    public CrosStrategy(String sensorKey) {
        super(sensorKey, null);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // The cast assumes the framework passes a ByteWrapper; any other Wrapper type throws
        // ClassCastException.
        ByteWrapper packet = (ByteWrapper) wrapper;
        String str = ByteUtils.bytesToHex(packet.getBytes());
        Log.d(TAG, str);
        return true;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int size) {


        // The size argument is not read, so the whole array comes back exactly as it was passed
        // in.
        return bytes;
    }
}
