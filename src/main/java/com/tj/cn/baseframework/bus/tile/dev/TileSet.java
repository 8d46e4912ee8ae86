package com.tj.cn.baseframework.bus.tile.dev;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tiles of one grid id, one per layer type, with a flag telling that they changed since the
 * last save.
 */
public class TileSet {

    private long gid;
    private ConcurrentHashMap<Integer, Tile> tileSet = new ConcurrentHashMap<>();
    private volatile boolean isChanged = false;

    public TileSet(long gid) {
        this.gid = gid;
    }

    public long getGid() {
        return gid;
    }

    public Map<Integer, Tile> getTileSet() {
        return tileSet;
    }

    public Tile get(int type) {
        return tileSet.get(type);
    }

    public void put(Tile tile) {
        tileSet.put(tile.getType(), tile);
    }

    public void setIsChanged(boolean changed) {
        this.isChanged = changed;
    }

    public boolean getIsChanged() {
        return isChanged;
    }
}
