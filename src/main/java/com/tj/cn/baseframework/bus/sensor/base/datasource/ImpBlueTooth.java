/*
 * Bluetooth communication source that hands BLEServerChannel to the base class as its channel
 * type. It refreshes the last-receive time from that channel's connection state each time the time
 * is read.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server.BLEServerChannel;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class ImpBlueTooth extends AbsCommunication {

    private static final String TAG = "ImpBlueTooth";

    public ImpBlueTooth(@NonNull String ctl, @NonNull ConnectionParam conn) {
        super(ctl, conn, BLEServerChannel.class);
    }

    @Override
    public long getRecv() {
        // While the link reports connected, every read stamps the current time, even if no data
        // arrived. After a drop the stored time stops moving and ages from its last value.
        if (getChannel().isConnected()) {
            LogToFile.e(TAG,"蓝牙连接正常,更新接收时间");
            setRecv(System.currentTimeMillis());
        } else {
            LogToFile.e(TAG,"蓝牙连接错误,接收时间不更新");
        }
        return super.getRecv();
    }
}
