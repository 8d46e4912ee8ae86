package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Events of a TransChannel, in the order ChannelSubject forwards them.
 */
public interface ChannelObserver {

    void onConnect();

    void onConnectFail();

    void onDisconnect();

    void onReceive(Wrapper data);

    void onError(String log);

    void sendOk();

    void sendFail();
}
