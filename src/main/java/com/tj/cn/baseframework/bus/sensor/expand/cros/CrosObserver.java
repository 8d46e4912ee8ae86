package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the correction (RTCM) bytes of a correction server as they arrive.
 */
public interface CrosObserver extends Observer {
    void diffNotify(byte[] rtcm);
}
