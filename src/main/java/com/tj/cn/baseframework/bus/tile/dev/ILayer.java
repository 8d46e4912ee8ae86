package com.tj.cn.baseframework.bus.tile.dev;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

/**
 * One value layer of the tiles: how many bytes a cell takes (getSize), how a tile's bytes become
 * colours (analysis) and how a new value goes into a cell (parser).
 */
public interface ILayer {
    /**
     * Table of the layer's tiles.
     */
    String getUuid();

    /**
     * Layer type code, LayerTypeEnum.getIndex().
     */
    int getType();

    /**
     * Bytes per cell.
     */
    int getSize();

    IFieldHelper getFieldHelper();

    void setFieldHelper(IFieldHelper fieldHelper);

    /**
     * One ARGB colour per cell of pixels, or null on failure.
     */
    int[] analysis(byte[] pixels);

    /**
     * Puts value into cell index of tile (bytes and colour); false when nothing changed.
     */
    boolean parser(Tile tile, int index, Object value);
}
