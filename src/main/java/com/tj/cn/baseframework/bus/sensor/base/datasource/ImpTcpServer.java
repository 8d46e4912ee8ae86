package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server.TcpServerChannel;

/**
 * TCP server data source; the address is "host:port" to listen on.
 */
public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(@NonNull String ctl, @NonNull ConnectionParam conn) {
        super(ctl, conn, TcpServerChannel.class);
    }
}
