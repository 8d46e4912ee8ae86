package com.tj.cn.baseframework.bus.base;

/**
 * Marker of the observers a Subject notifies.
 */
public interface Observer {
}
