/*
 * Sends a temperature value to observers by wrapping the observer call in an ObserverNotify and
 * passing it to notifySubject in the Subject base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class TemperatureSubject extends Subject<TemperatureObserver> {
    /**
     * The parameter is final so the anonymous ObserverNotify can capture it.
     */
    public void notifyTemperature(final float temperature){
        notifySubject(new ObserverNotify<TemperatureObserver>() {
            @Override
            public void notify(TemperatureObserver temperatureObserver) {
                temperatureObserver.notifyTemperature(temperature);
            }
        });
    }
}
