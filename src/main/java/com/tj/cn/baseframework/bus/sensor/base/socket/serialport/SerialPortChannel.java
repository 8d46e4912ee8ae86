/*
 * Runs a serial link inside the ByteTransChannel life cycle. process opens the port and reports
 * onConnect. It then loops, handing what is available to onReceive until running turns false, a
 * read returns end of stream, or a read throws. afterDisConnect only clears the flag, and the
 * loop's finally block closes the port and reports onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serialport;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.ByteTransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import android_serialport_api.SerialPort;

/**
 * Serial transport: opens the device node of "device:baud" and passes whatever arrives into the
 * channel as ByteWrapper. The read loop polls available() so that closing the port ends it.
 */
public class SerialPortChannel extends ByteTransChannel {

    private static final String TAG = "SerialPortChannel";
    /**
     * Written by afterDisConnect on another thread and read by the loop on each pass, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile SerialPort serialPort;
    private volatile InputStream in;
    private volatile OutputStream out;

    @Override
    public void afterDisConnect() {
        running = false;
    }

    @Override
    public void process() {
        SerialPort port;
        try {
            port = new SerialPort(new File(device), baudrate, 0);
            serialPort = port;
            in = port.getInputStream();
            out = port.getOutputStream();
        } catch (Exception e) {
            Log.e(TAG, "open " + device + ":" + e.getMessage());
            onError("串口打开失败:" + device + " " + e.getMessage());
            // On an open failure onConnectFail is reported instead of onDisconnect, and the
            // streams stay unset.
            onConnectFail();
            return;
        }
        running = true;
        onConnect();
        byte[] buffer = new byte[1024];
        try {
            while (running) {
                int size = in.available();
                if (size > 0) {
                    // Reads no more than available() reported and no more than the 1024-byte
                    // buffer, so the read does not block; e.g. 3000 pending bytes arrive as chunks
                    // of 1024, 1024 and 952.
                    int len = in.read(buffer, 0, Math.min(size, buffer.length));
                    if (len < 0) {
                        break;
                    }
                    if (len > 0) {
                        onReceive(buffer, len);
                    }
                } else {
                    // With nothing pending, a short sleep keeps the loop from spinning while still
                    // seeing the cleared flag within about 10 ms.
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + device + ":" + e.getMessage());
            onError("串口读取异常:" + e.getMessage());
        } finally {
            running = false;
            // The streams are cleared before the close, so a later send gets a null stream rather
            // than the closed port's.
            out = null;
            in = null;
            serialPort = null;
            port.close();
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper data) {
        sendTo(out, data, TAG, "send " + device + ":");
    }
}
