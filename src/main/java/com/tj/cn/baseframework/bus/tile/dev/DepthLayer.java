/*
 * Decodes and encodes per-cell depth readings in a tile's byte buffer and turns each reading into
 * a display color through the DepthFieldHelper. Each cell record is size bytes long: a flag byte
 * (0 means empty, nonzero means filled) followed by a big-endian IEEE float. analysis builds a
 * whole color array from raw bytes. parser writes one float into the tile's pixels and refreshes
 * the matching color entry, so both buffers stay in step.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.DepthFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

public class DepthLayer implements ILayer {

    private static final String TAG = "DepthLayer";

    private String uuid;
    private int size;
    private int type;
    private DepthFieldHelper fieldHelper;

    /**
     * size comes from the enum and must be at least 5, since parser writes bytes 0 through 4 of
     * each record.
     */
    public DepthLayer(String uuid, LayerTypeEnum layer, DepthFieldHelper fieldHelper) {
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
        // The cast accepts only a DepthFieldHelper; any other helper throws ClassCastException
        // here.
        this.fieldHelper = (DepthFieldHelper) fieldHelper;
    }

    //解析存在像素值
    @Override
    public int[] analysis(byte[] pixels) {
        int[] colors = null;
        try {
            // Integer division drops a trailing partial record. Cells whose flag is 0 keep the
            // array's default 0, and any exception makes the method return null rather than a
            // partial array.
            colors = new int[pixels.length / size];
            boolean isHasValue = false;
            for (int i = 0; i < colors.length; i++) {
                int index = i * size;
                int sign = (int) pixels[index] & 0xff;
                if (sign == 0) {
                    isHasValue = false;
                } else {
                    isHasValue = true;
                }
                if (!isHasValue) {
                    continue;
                }

                // Bytes 1 to 4 hold the float bits most significant first, so 3F 80 00 00 gives
                // 1.0f.
                int depth = ((int) pixels[index + 1] & 0xff) << 24 | ((int) pixels[index + 2] & 0xff) << 16 | ((int) pixels[index + 3] & 0xff) << 8 | ((int) pixels[index + 4] & 0xff);
                float value = Float.intBitsToFloat(depth);
                colors[i] = fieldHelper.getColor(value);
            }
        } catch (Exception ex) {
            Log.e(TAG, "analysis:" + ex.getMessage());
            colors = null;
        }
        return colors;
    }

    //将当前值转换成像素值
    @Override
    public boolean parser(Tile tile, int index, Object obj) {
        boolean isSuccess = false;
        try {
            int[] colors = tile.getColors();
            byte[] pixels = tile.getPixels();
            int start = index * size;
            //float转成4byte
            byte[] newCount = new byte[size];
            // obj must be a Float; anything else throws, is logged, and makes the method return
            // false.
            float value = (float) obj;
            int bits = Float.floatToIntBits(value);
            //头部为是否为空的标志位（1：代表有值，0：代表没值）
            byte header = (byte) 0x01;
            newCount[0] = header;
            // For 1.0f, bits 0x3F800000 give the record 01 3F 80 00 00.
            newCount[1] = (byte) (bits >> 24 & 0xff);
            newCount[2] = (byte) (bits >> 16 & 0xff);
            newCount[3] = (byte) (bits >> 8 & 0xff);
            newCount[4] = (byte) (bits & 0xff);
            System.arraycopy(newCount, 0, pixels, start, size);
            colors[index] = fieldHelper.getColor(value);
            isSuccess = true;
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return isSuccess;
    }

}
