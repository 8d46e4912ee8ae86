/*
 * Buckets incoming rasters by rid into CrcsRasterData entries held in a concurrent map, and counts
 * every put call.
 */
package com.tj.cn.baseframework.bus.crcs;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CrcsRasterCacheQueue {

    /**
     * 当前结果缓存数量
     */
    private AtomicInteger count = new AtomicInteger(0);

    /**
     * 结果缓存
     */
    private ConcurrentHashMap<Long, CrcsRasterData> dataQueue = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Long, CrcsRasterData> getDataQueue() {
        return this.dataQueue;
    }

    public int getCount() {
        return this.count.get();
    }

    public void reset() {
        this.count.set(0);
        this.dataQueue.clear();
    }

    public void put(long rid, CrcsRaster raster) {
        // A racing thread may insert first; putIfAbsent keeps that entry and the get below returns
        // whichever was stored.
        if (dataQueue.get(rid) == null) {
            dataQueue.putIfAbsent(rid, new CrcsRasterData(rid));
        }
        dataQueue.get(rid).offerRaster(raster.row, raster.col, raster);
        // Counts each call, not distinct cells.
        count.incrementAndGet();
    }
}
