/*
 * Exposes an RFCOMM server as a TransChannel. process checks that the default adapter is enabled,
 * opens a listening socket under a fixed service UUID, and starts a BlueServerSocketTransceiver.
 * The transceiver's server open and close map to the channel's onConnect and onDisconnect, and its
 * client data is wrapped into ByteWrapper for onReceive. send broadcasts the bytes to every
 * connected client, and afterDisConnect stops the transceiver.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.UUID;

public class BlueToothServerChannel extends TransChannel {

    private static final String TAG = "BlueToothServerChannel";
    private static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
    private static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
    private static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
    private static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
    private static final String uuid = "0000FFE0-0000-1000-8000-00805F9B34FB";
    private String address = "60:E8:5B:AD:D3:BE";
    /**
     * Created by process and set back to null by afterDisConnect. send does nothing while it is
     * null.
     */
    private BlueServerSocketTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection blueDevConnection = connectionParam.parser();
        address = blueDevConnection.getDevice();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            // stop closes the client sockets and the server socket, which ends the accept thread
            // and leads to onDisconnect through onServerClose.
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean bEnabled = mBluetoothAdapter.isEnabled();
            if (!bEnabled) {
                LogToFile.e(TAG, "蓝牙设备未打开");
                // When the adapter is off, only onConnectFail is reported, with no onError.
                onConnectFail();
                return;
            }

            // The first argument is the service record name, and the UUID is what clients must use
            // to reach this socket.
            BluetoothServerSocket server = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(PROTOCOL_SCHEME_RFCOMM, UUID.fromString(uuid));
            transceiver = new BlueServerSocketTransceiver(server) {
                @Override
                public void onServerOpen() {
                    // The channel counts as connected once the accept thread is running, even
                    // before any client has joined.
                    onConnect();
                }

                @Override
                public void onServerClose() {
                    onDisconnect();
                }

                // Individual client connects, disconnects and errors do not change the channel
                // state.
                @Override
                public void onClientConnect(String alias) {

                }

                @Override
                public void onClientDisconnect(String alias) {

                }

                @Override
                public void onClientReceive(String alias, byte[] data) {
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    onReceive(wrapper);
                }

                @Override
                public void onClientError(String message) {

                }
            };
            transceiver.start();
            LogToFile.e(TAG, "蓝牙设备启动");
        } catch (Exception ex) {
            onError("启动失败");
            LogToFile.e(TAG, "蓝牙设备启动失败:" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Only ByteWrapper payloads are sent. Any other wrapper type is dropped, and the
        // broadcast's success flag is not checked.
        if ((transceiver != null) && (wrapper instanceof ByteWrapper)) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] data = byteWrapper.getBytes();
            transceiver.send(data);
        }
    }
}
