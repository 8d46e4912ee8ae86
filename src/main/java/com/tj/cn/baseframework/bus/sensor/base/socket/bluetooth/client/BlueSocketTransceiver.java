/*
 * Wraps one Bluetooth RFCOMM socket. start sets the run flag and launches a thread that connects,
 * opens data streams and then polls for incoming bytes. Subclasses receive the events through
 * onConnect, onReceive, onError and onDisconnect. Send failures add to an error counter, and stop
 * closes the socket, nulls the streams and always calls onDisconnect. Read failures, end of stream
 * and too many send errors all go through stop.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BlueSocketTransceiver implements Runnable {

    /**
     * Failures are counted across sends and are not reset when a send succeeds. The 61st failure
     * stops the socket and resets the count to zero.
     */
    private static final int MAX_ERROR = 60;

    private static final String TAG = "BlueSocketTransceiver";

    protected DataInputStream in;

    protected DataOutputStream out;

    protected BluetoothSocket socket;

    public BluetoothSocket getSocket() {
        return socket;
    }

    private AtomicInteger error = new AtomicInteger(0);

    public BlueSocketTransceiver(BluetoothSocket socket) {
        this.socket = socket;
    }

    public BluetoothDevice getInetAddress() {
        return socket.getRemoteDevice();
    }

    private AtomicBoolean runFlag = new AtomicBoolean(false);

    /**
     * The flag must be set before the thread starts, or the read loop would exit as soon as the
     * connection finished.
     */
    public void start() {
        this.runFlag.set(true);
        new Thread(this).start();
    }

    /**
     * The finally block runs even if close throws, so the streams and socket are always nulled and
     * onDisconnect fires on every call, including repeated calls.
     */
    public void stop() {
        this.runFlag.set(false);
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "run:" + e.getMessage());
        } finally {
            this.out = null;
            this.in = null;
            this.socket = null;
            onDisconnect();
        }
    }

    /**
     * DataOutputStream.writeUTF writes a two-byte length followed by modified UTF-8, so the peer
     * receives that framing rather than raw text. A null stream, whether before connect or after
     * stop, returns false without counting an error.
     */
    public boolean send(String message) {
        if (this.out != null) {
            try {
                this.out.writeUTF(message);
                this.out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Writes the bytes unframed. It shares the same error counting and null-stream behavior as the
     * String overload.
     */
    public boolean send(byte[] bytes) {
        if (this.out != null) {
            try {
                this.out.write(bytes);
                this.out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reports the running count through onError on each failure. Past MAX_ERROR it calls stop
     * first and then reports a restart request.
     */
    private void judgeError() {
        if (this.error.incrementAndGet() > MAX_ERROR) {
            stop();
            this.error.set(0);
            onError("异常,请求重启");
        } else {
            onError("异常:" + this.error.get());
        }
    }

    /**
     * Returns true only while a socket exists and reports itself connected; after stop the socket
     * is null and this returns false.
     */
    public boolean isServerClose() {
        return (this.socket != null) && (this.socket.isConnected());
    }

    @Override
    public void run() {
        try {
            LogToFile.e(TAG,"开始连接");
            // Blocks until connected or failed. On failure runFlag is cleared, so the read loop
            // never runs, and stop closes the socket and reports onDisconnect.
            socket.connect(); //blocking call
            this.in = new DataInputStream(this.socket.getInputStream());
            this.out = new DataOutputStream(this.socket.getOutputStream());
            onConnect();
            LogToFile.e(TAG,"连接蓝牙成功");
        } catch (IOException e) {
            this.runFlag.set(false); //线程停止运行
            LogToFile.e(TAG,"连接蓝牙失败");
            stop();
        }
        while (this.runFlag.get()) {
            try {
                // The buffer is sized to the available bytes. With nothing pending, a zero-length
                // read returns 0, nothing is delivered, and the loop sleeps 10 ms. Exceptions
                // after stop nulls the stream are swallowed; end of data or any other exception
                // stops the socket.
                int size = this.in.available();
                byte[] b = new byte[size];
                int res = this.in.read(b);
                if (res > 0) {
                    onReceive(b);
                } else if (res < 0) {
                    stop();
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                // 读取异常时断开连接
                if (this.runFlag.get()) {
                    stop();
                }
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(byte[] data);

    public abstract void onError(String message);

    public abstract void onDisconnect();

}
