/*
 * Bluetooth client channel that connects by MAC address. beforeConnect stores the address, and
 * process, on the channel thread, opens an RFCOMM socket and hands it to an anonymous
 * BlueSocketTransceiver. That transceiver forwards its connect, data, error and disconnect events
 * back into the TransChannel callbacks, wrapping raw bytes as ByteWrapper. Status text reaches
 * observers through onReceive as a StringWrapper. afterDisConnect stops the transceiver and
 * restarts device discovery.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.UUID;

public class BlueToothChannel extends TransChannel {

    private static final String TAG = "BlueToothChannel";

    private String address;

    private BlueSocketTransceiver transceiver;

    public BlueSocketTransceiver getTransceiver() {
        return transceiver;
    }

    /**
     * Runs before the reference check in connect, so the address is updated even when no new
     * thread starts.
     */
    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConnection = param.parser();
        address = deviceConnection.getDevice();
    }

    /**
     * Stopping the transceiver calls onDisconnect through the anonymous callbacks, which clears
     * the connected flag and releases a reference. After that, discovery is restarted if it is not
     * already running.
     */
    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 未在搜索时重新开始搜索设备
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * If the adapter is off, the attempt fails at once. Otherwise discovery is cancelled first,
     * because an ongoing Bluetooth discovery slows or disrupts socket connection on Android.
     */
    @Override
    public void process() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                onConnectFail();
            } else {
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }

                // The status message is sent through the same onReceive as device data, so
                // observers must tell StringWrapper apart from ByteWrapper.
                onReceive(buildWrapper("通过设备mac地址直接连接:" + address));
                // An invalid address makes getRemoteDevice throw. The catch below reports that as
                // a connection failure.
                BluetoothDevice extraDevice = mBluetoothAdapter.getRemoteDevice(address);
                BluetoothSocket socket = extraDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
                transceiver = new BlueSocketTransceiver(socket) {
                    @Override
                    public void onConnect() {
                        BlueToothChannel.this.onConnect();
                    }

                    @Override
                    public void onError(String message) {
                        BlueToothChannel.this.onError(message);
                    }

                    @Override
                    public void onReceive(byte[] content) {
                        ByteWrapper data = new ByteWrapper();
                        data.setBytes(content);
                        BlueToothChannel.this.onReceive(data);
                    }

                    @Override
                    public void onDisconnect() {
                        BlueToothChannel.this.onDisconnect();
                    }
                };

                // start returns at once, so process ends here. A failed socket connect is reported
                // later through onDisconnect, via stop, not through onConnectFail.
                transceiver.start();
            }
        } catch (Exception e) {
            onReceive(buildWrapper("Tcp连接失败:" + e.getMessage()));
            Log.e(TAG, "Tcp连接失败:" + e.getMessage());
            onConnectFail();
        }
    }

    /**
     * Wraps status text for observers; it is used only for messages about the connection attempt.
     */
    private Wrapper buildWrapper(String msg) {
        StringWrapper data = new StringWrapper();
        data.setData(msg);
        return data;
    }

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the socket is created.
     */
    private static final String uuid = "0000FFE0-0000-1000-8000-00805F9B34FB";

    /**
     * Only ByteWrapper payloads are sent, and only while a transceiver exists. Other wrapper types
     * and the boolean result of the transceiver's send are dropped without notice.
     */
    @Override
    public void send(Wrapper data) {
        if (transceiver != null && data instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) data;
            byte[] byteSendBuf = byteWrapper.getBytes();
            transceiver.send(byteSendBuf);
        }
    }
}
