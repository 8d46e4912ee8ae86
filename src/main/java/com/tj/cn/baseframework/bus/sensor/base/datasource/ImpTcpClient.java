/*
 * TCP client data source: it passes its constructor arguments to the shared base along with
 * TcpClientChannel as the transport class the base runs.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.TcpClientChannel;

/**
 * TCP client data source; the address is "host:port".
 */
public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(@NonNull String ctl, @NonNull ConnectionParam conn) {
        super(ctl, conn, TcpClientChannel.class);
    }
}
