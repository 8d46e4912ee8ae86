/*
 * Four names keyed by code 0–3 and looked up through a map built once in the static block.
 * int2Mode returns DK for any code that is not in the map.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DkNameEnum {
    DK(0, "正线"), ZDK(1, "ZDK"), YDK(2, "YDK"), DIK(3, "DIK");


    private static HashMap<Integer, DkNameEnum> mMap = new HashMap<>();

    static {
        DkNameEnum[] dnes = DkNameEnum.values();
        for (DkNameEnum mode : dnes) {
            mMap.put(mode.code, mode);
        }
    }

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    DkNameEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static DkNameEnum int2Mode(int mode) {
        return mMap.containsKey(mode) ? mMap.get(mode) : DK;
    }

    public static String[] getValues() {
        // Position in this array equals the code, so a selected position can be passed straight to
        // int2Mode.
        return new String[]{DK.name, ZDK.name, YDK.name, DIK.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
