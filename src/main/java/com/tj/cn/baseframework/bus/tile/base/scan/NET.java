package com.tj.cn.baseframework.bus.tile.base.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * New edge table: one bucket of edges per scan row, indexed from 0 (the lowest row).
 */
public class NET {
    private List<List<ET>> rows;

    public NET(int rowCount) {
        rows = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rows.add(new ArrayList<ET>());
        }
    }

    public List<ET> get(int row) {
        return rows.get(row);
    }
}
