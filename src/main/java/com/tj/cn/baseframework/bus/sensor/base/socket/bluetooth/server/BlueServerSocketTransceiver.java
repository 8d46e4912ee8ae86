/*
 * Runs a Bluetooth server accept loop on its own thread and keeps every accepted socket in a map
 * keyed by the remote device address. start sets the run flag and launches run, which reports
 * onServerOpen and then blocks in accept. Each accepted socket gets a BlueSocketTransceiver whose
 * callbacks are forwarded to the abstract client hooks, tagged with that address. The loop ends on
 * the first exception, which includes the one raised when stop closes the server socket, and then
 * onServerClose is reported.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client.BlueSocketTransceiver;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/***
 * 蓝牙socket通信
 * 需要启动一个接收设备，在另一个设备生成 Socket主动连接，否则会抛出异常
 */
public abstract class BlueServerSocketTransceiver implements Runnable {
    private static final String TAG = "BlueServerSocketTransceiver";
    protected BluetoothServerSocket server;
    /**
     * Keyed by remote address. A second connection from the same device replaces the earlier
     * entry.
     */
    private HashMap<String, BluetoothSocket> clients = new HashMap<>();
    /**
     * Cleared by stop and by any exception in the accept loop. Each is checked only after the
     * current accept returns.
     */
    private boolean runFlag;

    public BlueServerSocketTransceiver(BluetoothServerSocket server) {
        this.server = server;
    }

    public void start() {
        this.runFlag = true;
        new Thread(this).start();
    }

    @SuppressLint("LongLogTag")
    public void stop() {
        try {
            // Closing the server socket makes a blocked accept throw an IOException. The loop
            // catches it and exits, so onServerClose runs after stop.
            this.runFlag = false;
            Iterator<BluetoothSocket> it = clients.values().iterator();
            //关闭客户端
            while (it.hasNext()) {
                BluetoothSocket client = it.next();
                if (client != null) client.close();
            }
            clients.clear();
            server.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
    }

    public boolean send(byte[] data) {
        boolean sendFlag = true;
        Iterator<BluetoothSocket> it;
        synchronized (clients) {
            // The values are copied under the lock so that writes happen outside it, and an accept
            // adding a client meanwhile cannot disturb the iteration.
            it = new ArrayList<>(clients.values()).iterator();
        }
        while (it.hasNext()) {
            BluetoothSocket client = it.next();
            try {
                if (client.isConnected()) {
                    OutputStream out = client.getOutputStream();
                    out.write(data);
                }
            } catch (Exception ex) {
                // One failed write does not stop the loop. With three clients where one write
                // throws, the other two still get the data and the result is false.
                sendFlag = false;
            }
        }

        return sendFlag;
    }

    /**
     * Returns false only when a write throws. An unknown alias or a socket that is not connected
     * returns true without writing anything.
     */
    public boolean send(String alias, byte[] data) {
        boolean sendFlag = true;
        try {
            BluetoothSocket client = clients.get(alias);
            if (client != null && client.isConnected()) {
                OutputStream out = client.getOutputStream();
                out.write(data);
            }
        } catch (Exception ex) {
            sendFlag = false;
        }

        return sendFlag;
    }

    @Override
    public void run() {
        this.onServerOpen();
        LogToFile.e(TAG, "蓝牙设备等待连接");
        while (this.runFlag) {
            try {
                LogToFile.e(TAG, "搜索");
                // Blocks until a client connects or the server socket is closed.
                BluetoothSocket client = server.accept();
                LogToFile.e(TAG, "获取客户端");
                BluetoothDevice remoteDevice = client.getRemoteDevice();
                LogToFile.e(TAG, "获取socket");
                String key = remoteDevice.getAddress();
                LogToFile.e(TAG, "已接收蓝牙连接:" + key);
                synchronized (clients) {
                    clients.put(key, client);
                }
                // A final copy of the key is captured so that each per-client transceiver reports
                // under its own device address.
                final String dev = key;
                BlueSocketTransceiver blones = new BlueSocketTransceiver(client) {
                    @Override
                    public void onReceive(byte[] data) {
                        BlueServerSocketTransceiver.this.onClientReceive(dev, data);
                    }

                    @Override
                    public void onDisconnect() {
                        BlueServerSocketTransceiver.this.onClientDisconnect(dev);
                    }

                    @Override
                    public void onConnect() {
                        BlueServerSocketTransceiver.this.onClientConnect(dev);
                    }

                    @Override
                    public void onError(String message) {
                        BlueServerSocketTransceiver.this.onClientError(message);
                    }
                };
                blones.start();
            } catch (Exception ex) {
                // Any failure here, including one from a single client's setup, ends the whole
                // accept loop rather than only skipping that client.
                this.runFlag = false;
                LogToFile.e(TAG, "蓝牙连接异常:" + ex.getMessage());
            }
        }
        LogToFile.e(TAG, "蓝牙设备连接结束");
        onServerClose();
    }

    public abstract void onServerOpen();

    public abstract void onServerClose();

    public abstract void onClientConnect(String alias);

    public abstract void onClientDisconnect(String alias);

    public abstract void onClientReceive(String alias, byte[] data);

    public abstract void onClientError(String message);

}
