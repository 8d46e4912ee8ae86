package com.tj.cn.baseframework.bus.base;

/**
 * Told by a node when it registers or unregisters one of its components.
 */
public interface NodeObserver {
    void componentRegister(String node, String component);

    void componentUnRegister(String node, String component);
}
