package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Presence of one roller: state 0 online, any other value offline. The payload is the UTF-8
 * device id with its length in front, then the state, as SysParser reads a Heart message.
 */
public class HeartBeat {
    public String deviceId;
    public int state;

    public byte[] toBinary() {
        byte[] id = (deviceId == null ? "" : deviceId).getBytes(Charset.forName("UTF-8"));
        ByteBuffer buffer = ByteBuffer.allocate(4 + id.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(id.length);
        buffer.put(id);
        buffer.putInt(state);
        return buffer.array();
    }
}
