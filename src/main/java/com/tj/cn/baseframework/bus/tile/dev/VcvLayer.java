/*
 * Decodes and updates per-pixel float values packed in a tile's byte buffer, and maps each value
 * to a color through the field helper. Each record is size bytes: a flag byte, then the float's
 * bits, big-endian, in the next four bytes, so size must be at least five. analysis builds a full
 * color array from raw bytes. parser merges one new value into a tile's pixels and colors in
 * place.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;

public class VcvLayer implements ILayer {

    private static final String TAG = "VcvLayer";

    private String uuid;

    private int type;

    private int size;

    private VcvFieldHelper fieldHelper;

    public VcvLayer(String uuid, LayerTypeEnum layer,VcvFieldHelper fieldHelper) {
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
    public void setFieldHelper(IFieldHelper h) {
        // Only a VcvFieldHelper is accepted here; passing any other IFieldHelper throws
        // ClassCastException.
        this.fieldHelper = (VcvFieldHelper) h;
    }

    @Override
    public int[] analysis(byte[] pixels) {
        try {
            int[] ints = null;
            int length = pixels.length;
            // Only whole records count: a 23-byte buffer with size 5 gives 4 records, and the last
            // 3 bytes are ignored.
            int pcount = length / size;

            ints = new int[pcount];
            for (int index = 0; index < pcount; index++) {
                int byteIndex = index * size;
                int flag = pixels[byteIndex] & 0xff;
                // A zero flag marks an empty pixel, so its color stays 0 as set by the new array.
                if (flag != 0) {
                    int v1 = pixels[byteIndex + 1] & 0xff;
                    int v2 = pixels[byteIndex + 2] & 0xff;
                    int v3 = pixels[byteIndex + 3] & 0xff;
                    int v4 = pixels[byteIndex + 4] & 0xff;
                    // For example, bytes 3F 80 00 00 give the bits 0x3F800000, which is 1.0f.
                    int vcv = (v1 << 24) | (v2 << 16) | (v3 << 8) | v4;
                    float f = Float.intBitsToFloat(vcv);
                    ints[index] = fieldHelper.getColor(f);
                }
            }
            return ints;

        }catch (Exception e){
            Log.e(TAG, "analysis:" + e.getMessage());
            // Any failure, such as a null buffer or helper, returns null instead of a partly
            // filled array.
            return null;
        }
    }

    @Override
    public boolean parser(Tile tile, int pixIndex, Object value) {
        try {
            int[] colors = tile.getColors();
            byte[] pixels = tile.getPixels();

            int byteIndex = pixIndex * size;
            int flag = pixels[byteIndex] & 0xff;

            // An empty pixel compares as 0, so a negative value is never written into it.
            float vcv = 0;
            if (flag != 0) {
                int v1 = pixels[byteIndex + 1] & 0xff;
                int v2 = pixels[byteIndex + 2] & 0xff;
                int v3 = pixels[byteIndex + 3] & 0xff;
                int v4 = pixels[byteIndex + 4] & 0xff;
                int cev = (v1 << 24) | (v2 << 16) | (v3 << 8) | v4;
                vcv = Float.intBitsToFloat(cev);
            }

            float v = (Float) value;
            // The larger value is kept: an equal or bigger value overwrites the record, while a
            // smaller one leaves the tile unchanged and returns false.
            if (v >= vcv) {
                byte[] b = new byte[size];
                // 不管更新是甚么数据都标志为1
                int i = Float.floatToIntBits(v);
                b[0] = (byte) 0x01;
                b[1] = (byte) (i >> 24 & 0xff);
                b[2] = (byte) (i >> 16 & 0xff);
                b[3] = (byte) (i >> 8 & 0xff);
                b[4] = (byte) (i & 0xff);

                // 复制数据到tile pixels中
                System.arraycopy(b, 0, pixels, byteIndex, size);

                // colors is indexed by pixel while pixels is indexed by record start, so both must
                // describe the same pixel at pixIndex.
                colors[pixIndex] = fieldHelper.getColor(v);

                return true;
            }

            return false;

        } catch (Exception e) {
            Log.e(TAG, "parser:" + e.getMessage());

        }
        return false;
    }
}
