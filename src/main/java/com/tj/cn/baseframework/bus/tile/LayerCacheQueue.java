package com.tj.cn.baseframework.bus.tile;

import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Track points waiting for a neighbour, keyed by vehicle, data source key and sequence number.
 * A point leaves only through remove, once both its sides are joined.
 */
public class LayerCacheQueue {

    private ConcurrentHashMap<String, SysTrackModel> cache = new ConcurrentHashMap<>();

    public LayerCacheQueue() {
    }

    private static String id(String vehicleId, String key, int orderNum) {
        return vehicleId + "|" + key + "|" + orderNum;
    }

    public void put(String vehicleId, String key, int orderNum, SysTrackModel model) {
        cache.put(id(vehicleId, key, orderNum), model);
    }

    /**
     * Returns null when no point with this sequence number is waiting.
     */
    public SysTrackModel get(String vehicleId, String key, int orderNum) {
        return cache.get(id(vehicleId, key, orderNum));
    }

    public void remove(String vehicleId, String key, int orderNum) {
        cache.remove(id(vehicleId, key, orderNum));
    }
}
