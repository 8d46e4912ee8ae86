package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the four meter values in slot order (fre, amp, vcv, acc). The state callback has an
 * empty body, so an observer that only wants values overrides notifyTJSValue alone.
 */
public abstract class TjsObserver implements Observer {

    public abstract void notifyTJSValue(float fre, float amp, float vcv, float acc);

    public void notifyTJSState(TjsMessageType state) {
    }
}
