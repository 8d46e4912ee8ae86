/*
 * Nine types keyed by code 1–9, each with a display name that toString also returns. int2Mode
 * resolves a code through a map built once in the static block and gives CoarseGravelSoil for any
 * unknown code, so codes 0 and 1 resolve to the same constant.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum FillerTypeEnum {
    CoarseGravelSoil(1, "粗砾土"),
    FineGravelSoil(2, "细砾土"),
    GradedCrushedStone(3, "级配碎石"),
    FineAggregate(4, "细粒料"),
    ImprovedSoil(5, "改良土"),
    SandySoil(6, "砂类土"),
    Gravel(7, "碎石类"),
    MiscellaneousFill(8, "杂填土"),
    OTHER(9, "其它");

    private static HashMap<Integer, FillerTypeEnum> mMap = new HashMap<>();

    static {
        FillerTypeEnum[] ftes = FillerTypeEnum.values();
        for (FillerTypeEnum mode : ftes) {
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

    FillerTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static FillerTypeEnum int2Mode(int mode) {
        return mMap.containsKey(mode) ? mMap.get(mode) : CoarseGravelSoil;
    }

    public static String[] getValues() {
        // Names are in code order: array position p belongs to code p+1, so position 8 is OTHER.
        return new String[]{CoarseGravelSoil.name, FineGravelSoil.name,
                GradedCrushedStone.name, FineAggregate.name,
                ImprovedSoil.name, SandySoil.name,
                Gravel.name, MiscellaneousFill.name, OTHER.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
