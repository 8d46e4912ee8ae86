/*
 * Stores one float per cell in a tile's pixel bytes and turns it into a colour through a
 * TempFieldHelper. Each cell spans size bytes taken from the layer type: byte 0 is a presence
 * flag, and bytes 1 to 4 hold the float's IEEE bits, most significant byte first. analysis decodes
 * a whole pixel array into colours, while parser writes one new value and its colour, keeping the
 * larger of the stored and the new value.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.TempFieldHelper;

public class TemperatureLayer implements ILayer {
    private static final String TAG = "TemperatureLayer";
    private String uuid;
    private int type;
    private int size;
    private TempFieldHelper fieldHelper;

    public TemperatureLayer(String uuid, LayerTypeEnum typeEnum, TempFieldHelper fieldHelper) {
        this.uuid = uuid;
        this.type = typeEnum.getIndex();
        this.size = typeEnum.getSize();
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
        // Any other IFieldHelper type throws ClassCastException here.
        this.fieldHelper = (TempFieldHelper) fieldHelper;
    }

    @Override
    public int[] analysis(byte[] pixels) {
        int[] colors = null;
        try {
            // len counts whole cells; for example, 500 bytes with size 5 gives 100 colours. Cells
            // with a zero flag keep colour 0, and any exception makes the method return null.
            int len = pixels.length / size;
            colors = new int[len];
            for (int i = 0; i < len; i++) {
                int index = i * size;
                //判断是否存在值
                int sign = pixels[index] & 0xff;
                if (sign == 0) {
                    continue;
                }
                int tmpV = 0;
                tmpV |= ((int) pixels[index + 1] & 0xff) << 24;
                tmpV |= ((int) pixels[index + 2] & 0xff) << 16;
                tmpV |= ((int) pixels[index + 3] & 0xff) << 8;
                tmpV |= ((int) pixels[index + 4] & 0xff);
                int intValue = tmpV;
                float floatValue = Float.intBitsToFloat(intValue);
                colors[i] = fieldHelper.getColor(floatValue);
            }
        } catch (Exception ex) {
            Log.e(TAG, "analysis:" + ex.getMessage());
            colors = null;
        }
        return colors;
    }

    @Override
    public boolean parser(Tile tile, int index, Object obj) {
        boolean isChange = false;
        try {
            int[] colors = tile.getColors();
            byte[] bytes = tile.getPixels();
            // index is a cell number, so its bytes start at index*size; an empty cell counts as 0.
            int startIndex = index * size;
            int sign = bytes[startIndex] & 0xff;
            float sourceData = 0;
            if (sign != 0) {
                int tmpSourceV = 0;
                tmpSourceV |= ((int) bytes[startIndex + 1] & 0xff) << 24;
                tmpSourceV |= ((int) bytes[startIndex + 2] & 0xff) << 16;
                tmpSourceV |= ((int) bytes[startIndex + 3] & 0xff) << 8;
                tmpSourceV |= ((int) bytes[startIndex + 4] & 0xff);
                int sourceV = tmpSourceV;
                sourceData = Float.intBitsToFloat(sourceV);
            }
            // obj must be a Float; anything else throws, the exception is logged, and the tile is
            // left unchanged.
            float curFloat = (float) obj;

            //将值进行转换：将Float转换为int
            if (curFloat >= sourceData) {
                byte[] tmpBytes = new byte[size];
                int tmpV = Float.floatToIntBits(curFloat);
                tmpBytes[0] = 1;
                tmpBytes[1] = (byte) (tmpV >> 24 & 0xFF);
                tmpBytes[2] = (byte) (tmpV >> 16 & 0xFF);
                tmpBytes[3] = (byte) (tmpV >> 8 & 0xFF);
                tmpBytes[4] = (byte) (tmpV & 0xFF);
                // Copies size bytes, so any bytes after the fifth are written as zero.
                System.arraycopy(tmpBytes, 0, bytes, startIndex, size);
                colors[index] = fieldHelper.getColor(curFloat);
                isChange = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return isChange;
    }
}
