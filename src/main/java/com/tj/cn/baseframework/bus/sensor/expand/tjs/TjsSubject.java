/*
 * Relays meter readings and parser state to the TjsObservers through the inherited notifySubject,
 * each call wrapping one observer callback in an ObserverNotify. Values keep the fre, amp, vcv,
 * acc slot order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class TjsSubject extends Subject<TjsObserver> {

    public void notifyTJSValue(final float fre, final float amp, final float vcv, final float acc) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver observer) {
                observer.notifyTJSValue(fre, amp, vcv, acc);
            }
        });
    }

    public void notifyTJSState(final TjsMessageType state) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver observer) {
                observer.notifyTJSState(state);
            }
        });
    }
}
