/*
 * Enumerates four kinds, each with an index, an integer code and a display name. They are looked
 * up by code through a map filled once when the enum class initialises, and unknown codes map to
 * NULL.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum CccTypeEnum {
    NULL(0, 0, "未知"),
    CRCS(1, 1, "铁科院"),
    TJKJ(2, 2, "示例企业"),
    OTHER(3, 3, "其他");


    private static HashMap<Integer, CccTypeEnum> mMap = new HashMap<>();

    static {
        CccTypeEnum[] ctes = CccTypeEnum.values();
        for (CccTypeEnum mode : ctes) {
            mMap.put(mode.code, mode);
        }
    }

    private int index;
    private int code;
    private String name;

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    CccTypeEnum(int index, int code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    public static CccTypeEnum int2Mode(int mode) {
        return mMap.containsKey(mode) ? mMap.get(mode) : NULL;
    }

    public static String[] getValues() {
        // Names are in declaration order, so position i matches the constant whose index is i.
        return new String[]{NULL.name,CRCS.name, TJKJ.name, OTHER.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
