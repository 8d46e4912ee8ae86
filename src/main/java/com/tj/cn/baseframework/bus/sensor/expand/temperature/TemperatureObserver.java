/*
 * Observer contract for receiving the temperature values that TemperatureSubject pushes.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.base.Observer;

public interface TemperatureObserver extends Observer {
    void notifyTemperature(float temperature);
}
