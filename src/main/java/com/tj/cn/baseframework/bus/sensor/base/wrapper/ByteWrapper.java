package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Raw bytes read from or written to a device.
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public ByteWrapper() {
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
