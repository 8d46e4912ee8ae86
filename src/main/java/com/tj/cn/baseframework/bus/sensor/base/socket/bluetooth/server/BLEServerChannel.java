/*
 * Bridges a BLE peripheral into the TransChannel framework: beforeConnect picks the peripheral
 * address, process opens a BluetoothClient session, and afterDisConnect tears it down. In process,
 * the client registers a status listener, starts the connection, logs the signal strength and
 * subscribes to notifications on the fixed service and characteristic. Each notification payload
 * is wrapped in a ByteWrapper and passed up through onReceive. The channel reports onConnect and
 * onDisconnect only from the status listener, so connection state follows the library's callbacks
 * rather than the return of process.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.UUID;

public class BLEServerChannel extends TransChannel {
    private static final String TAG = "BLEServerChannel";
    /**
     * These two UUIDs are used only for the notify subscription, so incoming data is read from
     * this one service and characteristic pair.
     */
    private static UUID serviceUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static UUID characterUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Created anew on each process call and set back to null by afterDisConnect; isConnected
     * treats null as not connected.
     */
    private BluetoothClient mClient;
    /**
     * Every client call is keyed by this address, so it must still hold the value used in process
     * when afterDisConnect unregisters and disconnects.
     */
    private String mac = "C8:47:80:03:01:9B";

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        // The configured device replaces the built-in address; without one the built-in stays.
        String device = connectionParam.parser().getDevice();
        if (!TextUtils.isEmpty(device)) {
            mac = device;
        }
    }

    @Override
    public void afterDisConnect() {
        // Because the client is dropped after teardown, a second afterDisConnect, or one made
        // without a prior process, does nothing.
        if(mClient != null){
            // The listener is removed under the same address it was registered with in process,
            // before the disconnect request goes out.
            mClient.unregisterConnectStatusListener(mac,bleConnectStatusListener);
            mClient.disconnect(mac);
            mClient = null;
        }
    }

    @Override
    public void process() {
        try {
            // A failure anywhere from here to the notify call falls into the catch, which reports
            // onConnectFail and then onError with the exception message.
            mClient = new BluetoothClient(BaseContext.getAppContext());
            boolean isOpen = mClient.isBluetoothOpened();
            if (!isOpen) {
                LogToFile.d(TAG, "蓝牙未打开");
                // onConnectFail and onError are reported here, as in the catch below.
                onConnectFail();
                onError("蓝牙未打开");
                return;
            }

            LogToFile.d(TAG, "蓝牙打开");
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)   // 连接如果失败重试3次
                    .setConnectTimeout(30000)   // 连接超时30s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                    .build();

            // The listener is registered before connect so that status changes from this attempt
            // reach onConnect and onDisconnect. The connect response itself is ignored.
            mClient.registerConnectStatusListener(mac, bleConnectStatusListener);
            mClient.connect(mac, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                }
            });
            // The signal strength is only logged and feeds no other state.
            mClient.readRssi(mac, new BleReadRssiResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    LogToFile.e(TAG, "信号强度:" + data);
                }
            });

            mClient.notify(mac, serviceUUID, characterUUID, new BleNotifyResponse() {
                @Override
                public void onResponse(int code) {

                }

                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    // The bytes are decoded with the platform default charset for this log line
                    // only; onReceive gets the raw array unchanged.
                    LogToFile.e(TAG, "接收消息:" + new String(value) + ";");
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(value);
                    onReceive(wrapper);
                }
            });

        } catch (Exception ex) {
            onConnectFail();
            onError("启动失败:" + ex.getMessage());
            LogToFile.e(TAG, "启动失败:" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {

    }

    @Override
    public boolean isConnected() {
        // Both checks are needed: after afterDisConnect the client is null, and while a link is
        // pending the library reports a state other than STATE_CONNECTED.
        return (mClient != null) && (mClient.getConnectStatus(mac) == BluetoothProfile.STATE_CONNECTED);
    }

    // status 16: connected, 32: disconnected
    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // The log says success only for status 16. Any status other than 16 or 32 is logged as
            // a failure but triggers no channel callback.
            LogToFile.e(TAG, "连接结果:" + ((status == 16) ? "成功" : "失败"));
            if (16 == status) {
                LogToFile.e(TAG, "建立连接");
                onConnect();
            } else if (32 == status) {
                LogToFile.e(TAG, "断开连接");
                onDisconnect();
            }
        }
    };
}
