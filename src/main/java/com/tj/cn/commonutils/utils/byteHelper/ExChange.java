package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads numbers and text at an offset of a byte array in one byte order: new ExChange(false) reads
 * little-endian (low byte first, as ByteBuffer with ByteOrder.LITTLE_ENDIAN writes), true reads
 * big-endian. The caller advances the offset (int/float 4, long/double 8).
 */
public class ExChange {
    private final ByteOrder order;

    public ExChange(boolean bigEndian) {
        this.order = bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    private ByteBuffer wrap(byte[] bytes, int off, int len) {
        return ByteBuffer.wrap(bytes, off, len).order(order);
    }

    public int BytestoInt(byte[] bytes, int off) {
        return wrap(bytes, off, 4).getInt();
    }

    public long BytestoLong(byte[] bytes, int off) {
        return wrap(bytes, off, 8).getLong();
    }

    public float BytestoFloat(byte[] bytes, int off) {
        return wrap(bytes, off, 4).getFloat();
    }

    public double BytestoDouble(byte[] bytes, int off) {
        return wrap(bytes, off, 8).getDouble();
    }

    /**
     * len bytes from off as text: UTF-16 in this byte order when unicode is true, else UTF-8.
     */
    public String BytestoString(byte[] bytes, int off, int len, boolean unicode) {
        Charset charset;
        if (unicode) {
            charset = Charset.forName(order == ByteOrder.BIG_ENDIAN ? "UTF-16BE" : "UTF-16LE");
        } else {
            charset = Charset.forName("UTF-8");
        }
        return new String(bytes, off, len, charset);
    }
}
