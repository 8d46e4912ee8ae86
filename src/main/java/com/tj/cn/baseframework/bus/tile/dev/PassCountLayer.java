/*
 * Tracks how many times each cell of a tile has been passed over and colors it through a
 * PassCountFieldHelper. Each count is stored as a 4-byte big-endian int per cell in the tile's
 * pixel bytes. analysis converts a whole byte buffer into colors. parser increments one cell and
 * updates both the tile's pixel bytes and its color array, while parserCount reads a single cell's
 * count without changing it.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;

//遍数层
public class PassCountLayer implements ILayer {

    private static final String TAG = "PassCountLayer";

    private String uuid;
    private int size;
    private int type;
    private PassCountFieldHelper fieldHelper;

    public PassCountLayer(String uuid, LayerTypeEnum layer, PassCountFieldHelper fieldHelper) {
        this.uuid = uuid;
        this.type = layer.getIndex();
        this.size = layer.getSize();
        this.fieldHelper = fieldHelper;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public IFieldHelper getFieldHelper() {
        return fieldHelper;
    }

    @Override
    public void setFieldHelper(IFieldHelper fieldHelper) {
        // The cast accepts only a PassCountFieldHelper; other helpers throw ClassCastException
        // here.
        this.fieldHelper = (PassCountFieldHelper) fieldHelper;
    }

    @Override
    public int[] analysis(byte[] pixels) {
        int[] colors = null;
        try {
            // There is no flag byte, so every cell gets a color, including never-visited cells at
            // 0. Any exception yields null.
            colors = new int[pixels.length / size];
            for (int i = 0; i < colors.length; i++) {
                int index = i * size;
                int count = ((int) pixels[index] & 0xff) << 24 | ((int) pixels[index + 1] & 0xff) << 16 | ((int) pixels[index + 2] & 0xff) << 8 | ((int) pixels[index + 3] & 0xff);
                colors[i] = fieldHelper.getColor(count);
            }
        } catch (Exception ex) {
            Log.e(TAG, "analysis:" + ex.getMessage());
            colors = null;
        }
        return colors;
    }

    @Override
    public boolean parser(Tile tile, int index, Object obj) {
        boolean isSuccess = false;
        try {
            int[] colors = tile.getColors();
            byte[] pixels = tile.getPixels();
            int start = index * size;
            int count = ((int) pixels[start] & 0xff) << 24 | ((int) pixels[start + 1] & 0xff) << 16 | ((int) pixels[start + 2] & 0xff) << 8 | ((int) pixels[start + 3] & 0xff);
            // For example, bytes 00 00 01 02 read as 258, become 259, and are written back as 00
            // 00 01 03.
            count++;//每到一个点+1
            byte[] newCount = new byte[size];
            newCount[0] = (byte) (count >> 24 & 0xff);
            newCount[1] = (byte) (count >> 16 & 0xff);
            newCount[2] = (byte) (count >> 8 & 0xff);
            newCount[3] = (byte) (count & 0xff);
            System.arraycopy(newCount, 0, pixels, start, size);
            colors[index] = fieldHelper.getColor(count);
            isSuccess = true;
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return isSuccess;
    }

    public int parserCount(Tile tile, int index) {
        int count = 0;
        try {
            byte[] pixels = tile.getPixels();
            int start = index * size;
            count = ((int) pixels[start] & 0xff) << 24 | ((int) pixels[start + 1] & 0xff) << 16 | ((int) pixels[start + 2] & 0xff) << 8 | ((int) pixels[start + 3] & 0xff);

        } catch (Exception ex) {
            // An out-of-range index or a null pixel buffer is logged and reported as 0, the same
            // value as an unvisited cell.
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return count;
    }
}
