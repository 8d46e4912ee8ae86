package com.tj.cn.baseframework.bus.base;

/**
 * One notification, applied by Subject to each observer in turn.
 */
public interface ObserverNotify<O> {
    void notify(O observer);
}
