package com.tj.cn.baseframework.bus.tile.dev;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tile sets by grid id. When more than capacity sets are held, setGid drops the unchanged sets
 * outside the region around the new centre (regionCount tiles, 9 for 3 by 3); changed sets stay
 * until they are saved.
 */
public class TileCacheQueue {

    private ConcurrentHashMap<Long, TileSet> dataQueue = new ConcurrentHashMap<>();
    private int radius;
    private int capacity;
    private long gid;

    public TileCacheQueue(int regionCount, int capacity) {
        this.radius = (int) Math.sqrt(regionCount) / 2;
        this.capacity = capacity;
    }

    public TileSet get(long rid) {
        return dataQueue.get(rid);
    }

    /**
     * Adds tile to the set of rid, making the set on first use.
     */
    public void put(long rid, Tile tile) {
        TileSet set = dataQueue.get(rid);
        if (set == null) {
            TileSet created = new TileSet(rid);
            set = dataQueue.putIfAbsent(rid, created);
            if (set == null) {
                set = created;
            }
        }
        set.put(tile);
    }

    /**
     * The live map.
     */
    public ConcurrentHashMap<Long, TileSet> getDataQueue() {
        return dataQueue;
    }

    public void reset() {
        dataQueue.clear();
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
        if (dataQueue.size() <= capacity) {
            return;
        }
        int col = RidUtil.long2Col(gid);
        int row = RidUtil.long2Row(gid);
        Iterator<TileSet> it = dataQueue.values().iterator();
        while (it.hasNext()) {
            TileSet set = it.next();
            long rid = set.getGid();
            if (!set.getIsChanged() && (Math.abs(RidUtil.long2Col(rid) - col) > radius
                    || Math.abs(RidUtil.long2Row(rid) - row) > radius)) {
                it.remove();
            }
        }
    }
}
