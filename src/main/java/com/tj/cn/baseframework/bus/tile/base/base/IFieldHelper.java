package com.tj.cn.baseframework.bus.tile.base.base;

/**
 * Maps a cell value (an Integer pass count, or a Float such as vcv, temperature or depth) to an
 * ARGB colour.
 */
public interface IFieldHelper {
    int getColor(Object field);
}
