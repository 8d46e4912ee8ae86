package com.tj.cn.baseframework.bus.tile.base.map;

/**
 * Called from the map view's draw thread with the pass count under the own machine.
 */
public interface IMapCallback {
    void notifyPasscount(int passCount);
}
