/*
 * Three layers, each with an index 0–2, a code 1–3 and a display name. The map is keyed by index,
 * so int2Mode resolves indexes, while code2int scans the constants to resolve codes, and both
 * return DOWN when nothing matches.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum LayerTypeEnum {
    DOWN(0, 1, "基床以下"),
    CENTER(1, 2, "基床底层"),
    UP(2, 3, "基床表层");

    private static HashMap<Integer, LayerTypeEnum> mMap = new HashMap<>();

    static {
        LayerTypeEnum[] ltes = LayerTypeEnum.values();
        for (LayerTypeEnum mode : ltes) {
            mMap.put(mode.getIndex(), mode);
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


    LayerTypeEnum(int index, int code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    public static LayerTypeEnum int2Mode(int index) {
        return mMap.containsKey(index) ? mMap.get(index) : DOWN;
    }

    public static LayerTypeEnum code2int(int code) {
        // This is the default when no code matches: code 3 gives UP, but code 0 or 4 gives DOWN,
        // as int2Mode(3) also does.
        LayerTypeEnum layer = DOWN;
        for (LayerTypeEnum mode : LayerTypeEnum.values()) {
            if (mode.getCode() == code) {
                layer = mode;
                break;
            }
        }
        return layer;
    }

    public static String[] getValues() {
        return new String[]{DOWN.name, CENTER.name, UP.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
