package com.tj.cn.baseframework.bus.sensor.base.socket;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A channel of raw bytes on a "device:baudrate" address (for network links the device is the
 * host and the baud rate the port). Received bytes go into the channel as ByteWrapper, and a send
 * takes a ByteWrapper.
 */
public abstract class ByteTransChannel extends TransChannel {

    protected String device;
    protected int baudrate;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        device = connection.getDevice();
        baudrate = connection.getBaudrate();
    }

    /**
     * Passes the first len bytes of buffer into the channel as bytes of their own.
     */
    protected void onReceive(byte[] buffer, int len) {
        byte[] data = new byte[len];
        System.arraycopy(buffer, 0, data, 0, len);
        onReceive(data);
    }

    /**
     * Passes the bytes into the channel as a ByteWrapper.
     */
    protected void onReceive(byte[] data) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        onReceive(wrapper);
    }

    /**
     * Passes what the stream delivers into the channel until the stream ends.
     */
    protected void readToEnd(InputStream in) throws IOException {
        byte[] buffer = new byte[2048];
        int len;
        while ((len = in.read(buffer)) >= 0) {
            if (len > 0) {
                onReceive(buffer, len);
            }
        }
    }

    /**
     * Writes a ByteWrapper to the stream and reports sendOk; without a stream, for other data or
     * when the write fails (logged under tag as log and the error) it reports sendFail.
     */
    protected void sendTo(OutputStream stream, Wrapper data, String tag, String log) {
        if (stream != null && data instanceof ByteWrapper) {
            try {
                stream.write(((ByteWrapper) data).getBytes());
                stream.flush();
                sendOk();
            } catch (Exception e) {
                Log.e(tag, log + e.getMessage());
                sendFail();
            }
        } else {
            sendFail();
        }
    }

    /**
     * Closes c when there is one; a failure is logged under tag.
     */
    protected static void closeOrLog(Closeable c, String tag) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Log.e(tag, "close:" + e.getMessage());
            }
        }
    }

    protected static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
