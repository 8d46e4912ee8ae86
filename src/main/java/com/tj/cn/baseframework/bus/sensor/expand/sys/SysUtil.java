package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds and decodes "6789" frames: the ASCII marker, the payload length (4 bytes), the message
 * type (4 bytes), then the payload. Numbers are little-endian, as SysParser reads them with
 * ExChange(false).
 */
public class SysUtil {

    private static final byte[] MARKER = {'6', '7', '8', '9'};
    private static final int HEAD = 12;

    public static byte[] BuildResponseStream(int type, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(HEAD + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MARKER);
        buffer.putInt(body.length);
        buffer.putInt(type);
        buffer.put(body);
        return buffer.array();
    }

    /**
     * Returns null when the frame is shorter than its head, lacks the marker or holds fewer payload
     * bytes than its length says.
     */
    public static Protocol decodeProtocol(byte[] frame) {
        if (frame == null || frame.length < HEAD) {
            return null;
        }
        for (int i = 0; i < MARKER.length; i++) {
            if (frame[i] != MARKER[i]) {
                return null;
            }
        }
        ExChange exChange = new ExChange(false);
        int len = exChange.BytestoInt(frame, 4);
        if (len < 0 || HEAD + len > frame.length) {
            return null;
        }
        Protocol protocol = new Protocol();
        protocol.ProtocolType = exChange.BytestoInt(frame, 8);
        protocol.ProtocolContent = new byte[len];
        System.arraycopy(frame, HEAD, protocol.ProtocolContent, 0, len);
        return protocol;
    }
}
