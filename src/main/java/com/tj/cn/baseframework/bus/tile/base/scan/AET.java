package com.tj.cn.baseframework.bus.tile.base.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Active edge table: the edges crossing the current scan row.
 */
public class AET {
    private List<ET> all = new ArrayList<>();

    public AET() {
    }

    public void add(List<ET> edges) {
        all.addAll(edges);
    }

    /**
     * The live list, so callers sort it and remove finished edges in place.
     */
    public List<ET> getAll() {
        return all;
    }

    public ET get(int index) {
        return all.get(index);
    }
}
