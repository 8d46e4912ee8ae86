/*
 * Three groups keyed by code 1–3, each with a display name. int2Mode looks a code up in a map
 * built once in the static block and falls back to A for anything else, such as 0.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum FillerGroupEnum {
    A(1, "A组料"), B(2, "B组料"), C(3, "C组料");

    private static HashMap<Integer, FillerGroupEnum> mMap = new HashMap<>();

    static {
        FillerGroupEnum[] fges = FillerGroupEnum.values();
        for (FillerGroupEnum mode : fges) {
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

    FillerGroupEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static FillerGroupEnum int2Mode(int mode) {
        return mMap.containsKey(mode) ? mMap.get(mode) : A;
    }

    public static String[] getValues() {
        // Array position is the code minus one.
        return new String[]{A.name, B.name, C.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
