/*
 * Lists the tile layer kinds and maps numeric indexes back to them. Each kind carries an index,
 * the byte length of one cell record in that layer, and a display label.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import java.util.HashMap;

public enum LayerTypeEnum {
    PASSCOUNT(0, 4, "遍数"),
    DEPTH(1, 5, "厚度"),
    VCV(2, 5, "VCV"),
    TEMPERATURE(3, 5, "温度");


    private int index;
    private int size;
    private String msg;
    private static HashMap<Integer, LayerTypeEnum> mMap = new HashMap<>();

    /**
     * 定义映射关系
     */
    static {
        // The map is filled only after every constant exists. Its keys are the indexes as
        // constructed, so a later setIndex does not rekey it.
        LayerTypeEnum[] ltes = values();
        for (LayerTypeEnum mode : ltes) {
            mMap.put(mode.getIndex(), mode);
        }
    }

    public static LayerTypeEnum int2Mode(int mode) {
        // Unknown indexes fall back to PASSCOUNT instead of returning null.
        return mMap.containsKey(mode) ? mMap.get(mode) : PASSCOUNT;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    LayerTypeEnum(int index, int size, String msg) {
        this.index = index;
        this.size = size;
        this.msg = msg;
    }

    public static String[] toArray() {
        String[] ants = new String[LayerTypeEnum.values().length];
        for (int i = 0; i < ants.length; i++) {
            // Labels are looked up by position, so indexes must run from 0 to count-1 without
            // gaps, as the four constants here do.
            ants[i] = mMap.get(i).getMsg();
        }
        return ants;
    }
}
