package com.tj.cn.baseframework.bus.sensor.expand.led;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * The LED display reports nothing back, so there is nothing to observe.
 */
public interface LedObserver extends Observer {
}
