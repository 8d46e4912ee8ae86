package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The meter on the CAN bus. A frame arrives as 4 bytes id (big-endian) and 8 bytes payload
 * (CanChannel). Id 0x181 carries fre and amp, id 0x182 vcv and acc, each a little-endian float;
 * other ids are skipped. The four values are handed on when the 0x182 frame arrives.
 */
public class TJSCanStrategy extends MultiSensorStrategy {
    private static final String TAG = "TJSCanStrategy";
    private static final int ID_FRE_AMP = 0x181;
    private static final int ID_VCV_ACC = 0x182;
    private static final int FRAME_LEN = 12;

    private float fre;
    private float amp;

    public TJSCanStrategy(ParserCallback parserCallback) {
        super(TAG, parserCallback);
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int defaultCursor) {
        if (bytes.length - defaultCursor < FRAME_LEN) {
            return null;
        }
        byte[] frame = new byte[FRAME_LEN];
        System.arraycopy(bytes, defaultCursor, frame, 0, FRAME_LEN);
        return frame;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] frame = ((ByteWrapper) wrapper).getBytes();
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                int id = buffer.getInt();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                if (id == ID_FRE_AMP) {
                    fre = buffer.getFloat();
                    amp = buffer.getFloat();
                } else if (id == ID_VCV_ACC) {
                    float vcv = buffer.getFloat();
                    float acc = buffer.getFloat();
                    TjsParserCallback callback = (TjsParserCallback) getCallback();
                    if (callback != null) {
                        callback.tjsNotify(fre, amp, vcv, acc);
                        callback.stateNotify(TjsMessageType.Data);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "\u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.getMessage());
        }
        return false;
    }
}
