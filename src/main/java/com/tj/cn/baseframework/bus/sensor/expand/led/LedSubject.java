/*
 * Observer list for the LED display; it has no notify methods.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import com.tj.cn.baseframework.bus.base.Subject;

public class LedSubject extends Subject<LedObserver> {
}
