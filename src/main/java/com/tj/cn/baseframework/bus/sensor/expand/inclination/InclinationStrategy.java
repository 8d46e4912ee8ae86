package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Three-axis inclinometer with the 0x68 BCD protocol. Request "read all angles":
 * 68 04 addr 04 sum; reply 68 0D addr 84 X(3) Y(3) Z(3) sum, where each angle is BCD
 * "S DDD dd" (first nibble 1 = negative) and sum is the low byte of the sum of the bytes from the
 * length to the last data byte. The request is registered for polling (active connection).
 */
public class InclinationStrategy extends MultiSensorStrategy {
    private static final String TAG = "InclinationStrategy";
    private static final String REQUEST = "REQUEST";
    private static final int HEADER = 0x68;
    private static final int READ_ALL = 0x04;

    public InclinationStrategy(String name, int address, InclinationParserCallback callback) {
        super(name, callback);
        byte[] cmd = new byte[]{HEADER, 0x04, (byte) address, READ_ALL, 0};
        cmd[4] = sum(cmd, 1, 4);
        ByteWrapper request = new ByteWrapper();
        request.setBytes(cmd);
        registerRequest(REQUEST, request);
    }

    private static byte sum(byte[] bytes, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += bytes[i] & 0xFF;
        }
        return (byte) s;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int defaultCursor) {
        for (int i = defaultCursor; i + 1 < bytes.length; i++) {
            if ((bytes[i] & 0xFF) == HEADER) {
                int len = bytes[i + 1] & 0xFF;
                if (len < 4) {
                    continue;
                }
                if (i + 1 + len > bytes.length) {
                    return null;
                }
                byte[] frame = new byte[len + 1];
                System.arraycopy(bytes, i, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] f = ((ByteWrapper) wrapper).getBytes();
                if (f.length != 14 || (f[3] & 0xFF) != (0x80 | READ_ALL) || sum(f, 1, 13) != f[13]) {
                    return false;
                }
                InclinationParserCallback callback = (InclinationParserCallback) getCallback();
                if (callback != null) {
                    callback.angleNotify(bcd(f, 4), bcd(f, 7), bcd(f, 10));
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "parserFrame:" + e.getMessage());
        }
        return false;
    }

    private static float bcd(byte[] f, int off) {
        int b0 = f[off] & 0xFF;
        int b1 = f[off + 1] & 0xFF;
        int b2 = f[off + 2] & 0xFF;
        int integer = (b0 & 0x0F) * 100 + (b1 >> 4) * 10 + (b1 & 0x0F);
        int fraction = (b2 >> 4) * 10 + (b2 & 0x0F);
        float value = integer + fraction / 100f;
        return (b0 >> 4) == 1 ? -value : value;
    }
}
