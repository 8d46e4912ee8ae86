/*
 * Holds one mutable integer vertex, x and y, in public fields.
 */
package com.tj.cn.baseframework.bus.tile.clearing;

/**
 * An integer polygon vertex.
 */
public class PtInt {
    public int x;
    public int y;

    public PtInt(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
