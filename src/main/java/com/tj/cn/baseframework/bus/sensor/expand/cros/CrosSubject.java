/*
 * Hands received RTCM bytes to the CrosObservers bound to this subject, through the base Subject's
 * notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class CrosSubject extends Subject<CrosObserver> {

    public void notifyDiff(final byte[] rtcm) {
        notifySubject(new ObserverNotify<CrosObserver>() {
            @Override
            public void notify(CrosObserver observer) {
                // The array itself is passed, not a copy, so an observer that changes it changes
                // it for others.
                observer.diffNotify(rtcm);
            }
        });
    }
}
