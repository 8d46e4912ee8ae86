/*
 * Three layers keyed by type 0–2, each with a display text that toString returns. fromInt reads a
 * map built once in the static block.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum LqLayerTypeEnum {
    Upper(0, "上面层"),
    Middle(1, "中面层"),
    Base(2, "下面层");

    static HashMap<Integer, LqLayerTypeEnum> hashMap = new HashMap<>();
    static {
        for(LqLayerTypeEnum lqLayerTypeEnum:LqLayerTypeEnum.values()){
            hashMap.put(lqLayerTypeEnum.type,lqLayerTypeEnum);
        }
    }

    private int type;
    private String info;
    LqLayerTypeEnum(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public static LqLayerTypeEnum fromInt(int value) {
        // Returns null, not a default, for any type outside 0–2.
        return hashMap.get(value);
    }

    public static String[] toArray() {
        final int length = LqLayerTypeEnum.values().length;
        String[] ants = new String[length];
        // Reads the map by position, so it depends on the types running from 0 to length−1 with no
        // gaps, and the result comes out in type order.
        for (int i = 0; i < length; i++) {
            ants[i] = hashMap.get(i).info;
        }
        return ants;
    }

    @Override
    public String toString() {
        return info;
    }
}
