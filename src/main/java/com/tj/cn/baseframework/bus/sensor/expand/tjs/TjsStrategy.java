/*
 * Finds meter frames in a byte stream, checks them and turns each valid one into four float
 * readings. searchFrame cuts one candidate frame starting at the first AA 55 marker. parserFrame
 * then checks the length, address and CRC before it reads the values, acknowledges the frame and
 * notifies the TjsParserCallback. The only state is the address given at construction.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The meter's own frame: AA 55, the meter address, the payload length (16), four little-endian
 * floats fre, amp, vcv, acc, then the Modbus CRC-16 of everything before it (low byte first).
 * Each valid frame from the configured address is acknowledged by echoing it back through
 * request(), then its values are handed on in slot order.
 */
public class TjsStrategy extends MultiSensorStrategy {
    private static final String TAG = "TjsStrategy";
    private static final int HEAD_LEN = 4;
    private static final int PAYLOAD_LEN = 16;

    private final int address;

    public TjsStrategy(int address, TjsParserCallback parserCallback) {
        super(TAG, parserCallback);
        this.address = address;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int defaultCursor) {
        // The loop condition keeps four head bytes in range from i, so reading the length byte at
        // i+3 is safe. A frame spans the head, len payload bytes and two CRC bytes, so len 16
        // gives 22 bytes.
        for (int i = defaultCursor; i + HEAD_LEN <= bytes.length; i++) {
            if ((bytes[i] & 0xFF) == 0xAA && (bytes[i + 1] & 0xFF) == 0x55) {
                int len = bytes[i + 3] & 0xFF;
                int end = i + HEAD_LEN + len + 2;
                if (end > bytes.length) {
                    // If the marker's frame is not fully buffered yet, the method returns null
                    // rather than searching further.
                    return null;
                }
                byte[] frame = new byte[end - i];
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
                byte[] frame = ((ByteWrapper) wrapper).getBytes();
                int len = frame[3] & 0xFF;
                // Frames with another length or another address are refused here, so the four
                // getFloat calls below always find 16 bytes.
                if (len != PAYLOAD_LEN || frame.length != HEAD_LEN + len + 2 || (frame[2] & 0xFF) != address) {
                    return false;
                }
                // The CRC is computed over the four head bytes plus the payload, that is,
                // everything except the two trailing CRC bytes.
                byte[] body = new byte[HEAD_LEN + len];
                System.arraycopy(frame, 0, body, 0, body.length);
                byte[] crc = Crc.getCRC(body, false);
                if (crc[0] != frame[body.length] || crc[1] != frame[body.length + 1]) {
                    return false;
                }
                ByteBuffer values = ByteBuffer.wrap(frame, HEAD_LEN, len).order(ByteOrder.LITTLE_ENDIAN);
                float fre = values.getFloat();
                float amp = values.getFloat();
                float vcv = values.getFloat();
                float acc = values.getFloat();
                TjsParserCallback callback = (TjsParserCallback) getCallback();
                if (callback != null) {
                    // The acknowledgement is sent before the values and the state reach the
                    // callback.
                    callback.request(frame);
                    callback.tjsNotify(fre, amp, vcv, acc);
                    callback.stateNotify(TjsMessageType.Data);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "\u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.getMessage());
        }
        return false;
    }
}
