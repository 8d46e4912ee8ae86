/*
 * Runs one CAN session on the thread that calls process. It opens and initializes YchCan, reports
 * onConnect, then polls for frames until afterDisConnect clears running or a receive error occurs.
 * At the end it always uninitializes the device and reports onDisconnect. send uses the handle
 * published in the volatile can field, so it works only while a session is open and reports
 * sendFail otherwise.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.util.Log;

import com.android.ych.demo.YchCan;
import com.tj.cn.baseframework.bus.sensor.base.socket.ByteTransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * CAN transport over YchCan on "canN:bitrate", receiving every id. A received frame travels as
 * one 12-byte ByteWrapper: 4 bytes CAN id (big-endian) and the payload zero-padded to 8 bytes, so
 * a stream of frames cuts at fixed lengths. send takes 4 bytes id (extended frame above 0x7FF)
 * followed by the payload. YchCan (and with it the native library) is touched only
 * here, so nothing else needs it loaded.
 */
public class CanChannel extends ByteTransChannel {

    private static final String TAG = "CanChannel";
    private static final int FRAME_LEN = 12;
    private volatile boolean running;
    private volatile YchCan can;

    @Override
    public void afterDisConnect() {
        running = false;
    }

    @Override
    public void process() {
        YchCan ychCan;
        try {
            ychCan = new YchCan(device, baudrate);
            int status = ychCan.CanInit(new int[]{0}, new int[]{0}, 1);
            // A negative init status is thrown into the same catch as a constructor failure, so
            // either case reports onError and onConnectFail and never enters the loop.
            if (status < 0) {
                throw new IllegalStateException("caninit " + status);
            }
        } catch (Throwable e) {
            Log.e(TAG, "open " + device + ":" + e.getMessage());
            onError("CAN打开失败:" + device + " " + e.getMessage());
            onConnectFail();
            return;
        }
        // can is set only after init succeeds, so a send that races with setup sees null and fails
        // instead of reaching a half-open device.
        can = ychCan;
        running = true;
        onConnect();
        try {
            while (running) {
                int id = ychCan.CanRecv();
                // A negative id means no frame was ready, and the 10 ms sleep keeps the loop from
                // spinning. Example: id 0x123 is packed as bytes 00 00 01 23.
                if (id >= 0) {
                    byte[] payload = ychCan.GetCanRecvBuff();
                    byte[] frame = new byte[FRAME_LEN];
                    frame[0] = (byte) (id >> 24);
                    frame[1] = (byte) (id >> 16);
                    frame[2] = (byte) (id >> 8);
                    frame[3] = (byte) id;
                    // A payload longer than 8 bytes is cut, and a shorter one leaves the array's
                    // zeros, so every frame stays exactly 12 bytes.
                    System.arraycopy(payload, 0, frame, 4, Math.min(payload.length, FRAME_LEN - 4));
                    onReceive(frame);
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "recv " + device + ":" + e.getMessage());
            onError("CAN接收异常:" + e.getMessage());
        } finally {
            running = false;
            // can is cleared before CanUnInit so that new sends fail rather than use a device that
            // is being released.
            can = null;
            try {
                ychCan.CanUnInit();
            } catch (Throwable e) {
                Log.e(TAG, "uninit:" + e.getMessage());
            }
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper data) {
        YchCan ychCan = can;
        if (ychCan == null || !(data instanceof ByteWrapper)) {
            sendFail();
            return;
        }
        byte[] bytes = ((ByteWrapper) data).getBytes();
        if (bytes == null || bytes.length < 4) {
            sendFail();
            return;
        }
        // The id is read back big-endian, matching the receive layout. Example: 00 00 08 00 gives
        // 0x800, which is above 0x7FF, so it is sent with the extended flag 1.
        int id = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        byte[] payload = new byte[bytes.length - 4];
        System.arraycopy(bytes, 4, payload, 0, payload.length);
        try {
            int ret = ychCan.CanSend(id, payload, id > 0x7FF ? 1 : 0, 0);
            if (ret >= 0) {
                sendOk();
            } else {
                sendFail();
            }
        } catch (Throwable e) {
            Log.e(TAG, "send:" + e.getMessage());
            sendFail();
        }
    }
}
